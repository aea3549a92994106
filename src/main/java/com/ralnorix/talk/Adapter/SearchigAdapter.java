/*
 * Supplies a two-page pager. Page 0 is an inflated blank layout, and page 1 is the video chat
 * layout with its ripple animation started as soon as the page is built. Each page view is itself
 * the pager's key object, added to the container on creation and removed on destruction.
 */
package com.ralnorix.talk.Adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnorix.talk.R;
import com.ralnorix.talk.animation.RippleBackground;

public class SearchigAdapter extends PagerAdapter {
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View v = null;
        if (position == 0){
            v = LayoutInflater.from(container.getContext()).inflate(R.layout.blanklayout, container, false);

        }else if (position == 1){
            v = LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_video_chat, container, false);

            // The ripple is started each time page 1 is instantiated, because the pager builds a
            // new view whenever it recreates a destroyed page.
            RippleBackground rippleBG = v.findViewById(R.id.ripp_bg);
            rippleBG.startRippleAnimation();
        }

        container.addView(v);

        return v;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView ((View)object);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
