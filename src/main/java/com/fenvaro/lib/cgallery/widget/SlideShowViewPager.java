/*
 * Advances the pager one page every INTERVAL milliseconds by re-posting a single Runnable on the
 * view's own message queue while slideShowing stays true. startSlideShow arms it and stopSlideShow
 * clears the flag and drops any pending post. A touch-down seen by onInterceptTouchEvent stops the
 * show, and so does detaching from the window. Reaching the last page ends it from inside the
 * Runnable.
 */
package com.fenvaro.lib.cgallery.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvaro.lib.cgallery.widget.pager3.ViewPager3;

/**
 * The viewer's pager with a slide show: it turns to the next page every few seconds until the
 * last page or a touch.
 */
public class SlideShowViewPager extends ViewPager3 {
    /**
     * Delay between page turns in milliseconds, used for the first post and for each re-post.
     */
    private static final long INTERVAL = 3000;
    private boolean slideShowing;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // Returns without re-posting, so the chain ends once the flag is off or no adapter is
            // set.
            if (!slideShowing || getAdapter() == null) return;
            int page = getCurrentItem() + 1;
            // Example: with 5 pages and page 4 shown, page becomes 5, so the show ends instead of
            // scrolling past the end.
            if (page >= getAdapter().getItemCount()) {
                slideShowing = false;
                return;
            }
            setCurrentItem(page, true);
            postDelayed(this, INTERVAL);
        }
    };

    public SlideShowViewPager(@NonNull Context context) {
        super(context);
    }

    public SlideShowViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void startSlideShow() {
        slideShowing = true;
        // Removing first keeps at most one pending post, so calling start twice does not turn
        // pages twice as fast.
        removeCallbacks(next);
        postDelayed(next, INTERVAL);
    }

    public void stopSlideShow() {
        slideShowing = false;
        removeCallbacks(next);
    }

    public boolean isSlideShowing() {
        return slideShowing;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Only the touch-down stops the show; the event still goes on to the pager, so the touch
        // scrolls as usual.
        if (slideShowing && e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            stopSlideShow();
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears the pending post so no page turn runs on a detached view.
        stopSlideShow();
        super.onDetachedFromWindow();
    }
}
