/*
 * Animates a temporary ImageView copy of a source image from the source's place to a target view
 * inside a given decor ViewGroup, shrinking and fading it on the way. When the animation ends, the
 * copy is removed and the listener, if any, gets the tag passed to startAnimation. Positions are
 * window coordinates made relative to the decor.
 */
package com.fenvaro.lib.cgallery.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Flies a copy of a tapped thumbnail from where it sits to a target view (the picked counter)
 * over the window's decor, then reports the tag it was given.
 */
public class FlyAnimator {
    private static final long DURATION = 400;
    private final ViewGroup decor;

    public interface OnAnimationEndListener {
        void onAnimationEnd(Object tag);
    }

    public FlyAnimator(ViewGroup decor) {
        this.decor = decor;
    }

    public void startAnimation(ImageView from, View to, final OnAnimationEndListener listener, final Object tag) {
        int[] decorAt = new int[2];
        int[] fromAt = new int[2];
        int[] toAt = new int[2];
        decor.getLocationInWindow(decorAt);
        from.getLocationInWindow(fromAt);
        to.getLocationInWindow(toAt);
        final ImageView copy = new ImageView(from.getContext());
        copy.setImageDrawable(from.getDrawable());
        copy.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The copy takes the source's size, at least 1 px each way, so a source that has not been
        // laid out still gives a view.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Math.max(from.getWidth(), 1), Math.max(from.getHeight(), 1));
        decor.addView(copy, params);
        copy.setX(fromAt[0] - decorAt[0]);
        copy.setY(fromAt[1] - decorAt[1]);
        // The end x and y centre the copy's unscaled box on the target. For example, a source 200
        // wide and a target 40 wide give an offset of (40 - 200) / 2 = -80, so the copy's centre
        // lands on the target's centre, where the 0.2 scale about that centre shrinks it.
        copy.animate()
                .x(toAt[0] - decorAt[0] + (to.getWidth() - params.width) / 2f)
                .y(toAt[1] - decorAt[1] + (to.getHeight() - params.height) / 2f)
                .scaleX(0.2f).scaleY(0.2f).alpha(0.3f)
                .setDuration(DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The copy is removed first, so the listener sees the decor without it.
                        decor.removeView(copy);
                        if (listener != null) {
                            listener.onAnimationEnd(tag);
                        }
                    }
                });
    }
}
