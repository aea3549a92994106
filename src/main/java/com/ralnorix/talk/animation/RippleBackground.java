/*
 * One repeating animator moves a phase from 0 to 1 every three seconds; each tick stores it and
 * redraws, and onDraw paints rings from that phase before the children are drawn.
 */
package com.ralnorix.talk.animation;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A layout behind which rings grow from the centre and fade, over and over, once started: the
 * "searching" look.
 */
public class RippleBackground extends RelativeLayout {

    private static final int RINGS = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float phase;

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Layouts skip onDraw by default; without this the rings would never appear.
        setWillNotDraw(false);
        paint.setColor(0xFF1E88E5);
    }

    public void startRippleAnimation() {
        // A second start is ignored, so only one animator runs.
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(3000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(animation -> {
            phase = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            // Cancelling on detach stops the endless animator from redrawing the view; a later
            // start makes a new one.
            animator.cancel();
            animator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animator == null) {
            return;
        }
        float max = Math.min(getWidth(), getHeight()) / 2f;
        for (int i = 0; i < RINGS; i++) {
            // Rings are a third of a cycle apart: at phase 0.5 they sit at 0.5, 0.83 and 0.17 of
            // the radius, with alpha 80, 26 and 133.
            float f = (phase + (float) i / RINGS) % 1f;
            paint.setAlpha((int) (160 * (1f - f)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, max * f, paint);
        }
    }
}
