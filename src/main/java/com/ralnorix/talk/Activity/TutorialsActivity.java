/*
 * Walks the user through a set of tutorial images, fading out each one as it is tapped. Taps on
 * the first three images start one shared fade animation and record in animtion_pos which image it
 * belongs to. The animation listener reads that tag to decide what to hide or reveal. While a fade
 * runs, every image is disabled, so another tap cannot change animtion_pos mid-fade; all images
 * are enabled again when the fade ends.
 */
package com.ralnorix.talk.Activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.ralnorix.talk.R;

public class TutorialsActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView Tut_one,Tut_two,Tut_three,Tut_Four;
    Animation animationFadeIn;
 /**
  * Holds "1", "2" or "3" for the image last tapped, or empty before any tap; both listener
  * callbacks match on this tag.
  */
 String animtion_pos="";
    ImageView IV_Back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.trans_gray));
        }
        setContentView(R.layout.activity_tutorials);
        Tut_one=findViewById(R.id.iv_one);
        Tut_one.setOnClickListener(this);
        Tut_two=findViewById(R.id.iv_two);
        Tut_two.setOnClickListener(this);
        Tut_three=findViewById(R.id.iv_three);
        Tut_three.setOnClickListener(this);
        IV_Back=findViewById(R.id.back);
        IV_Back.setOnClickListener(this);
        Tut_Four=findViewById(R.id.iv_four);
        Tut_Four.setOnClickListener(this);
        // One Animation object serves all images, so a single listener handles every fade and
        // tells them apart only by animtion_pos.
        animationFadeIn = AnimationUtils.loadAnimation(this, R.anim.fade);
        animationFadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // For image three, Tut_Four is shown as the fade begins, so it appears while image
                // three is still fading out.
                if (animtion_pos.equalsIgnoreCase("3"))
                {
                    Tut_Four.setVisibility(View.VISIBLE);
                }
                Tut_one.setEnabled(false);
                Tut_two.setEnabled(false);
                Tut_three.setEnabled(false);
                Tut_Four.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Image one's fade hides it and Tut_Four, image two's hides only itself, and image
                // three's hides itself and keeps Tut_Four visible.
                switch (animtion_pos)
                {
                    case "1":
                        Tut_one.setVisibility(View.GONE);
                        Tut_Four.setVisibility(View.GONE);
                        break;
                    case "2":
                        Tut_two.setVisibility(View.GONE);
                        break;
                    case "3":
                        Tut_three.setVisibility(View.GONE);
                        Tut_Four.setVisibility(View.VISIBLE);
                        break;

                }
                Tut_one.setEnabled(true);
                Tut_two.setEnabled(true);
                Tut_three.setEnabled(true);
                Tut_Four.setEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.iv_one:
                Tut_one.startAnimation(animationFadeIn);
                // Made invisible just after the fade starts; the view is still drawn while its
                // animation runs, and the listener changes it to GONE at the end.
                Tut_one.setVisibility(View.INVISIBLE);
                // Set after startAnimation but still seen by the listener, because the animation
                // begins on a later frame.
                animtion_pos="1";
                break;
            case R.id.iv_two:
                Tut_two.startAnimation(animationFadeIn);
                animtion_pos="2";
                break;
            case R.id.iv_three:
                Tut_three.startAnimation(animationFadeIn);
                animtion_pos="3";
                break;
            case R.id.back:
                finish();
                break;

        }
    }
}
