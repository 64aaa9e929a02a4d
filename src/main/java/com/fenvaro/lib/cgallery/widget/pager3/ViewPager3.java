/*
 * Turns a RecyclerView into a horizontal pager: a horizontal LinearLayoutManager lays the pages in
 * a row and a PagerSnapHelper settles each fling on one page. A scroll listener passes scroll
 * states and offsets to the registered callbacks, and on every scroll it hands each child's offset
 * to the page transformer. When scrolling goes idle, the first fully visible page becomes the
 * current item. currentItem is first set on a layout that finds items, and selectPage notifies
 * only when the page changes.
 */
package com.fenvaro.lib.cgallery.widget.pager3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal pager that is itself the RecyclerView: one page a screen, snapped, with page
 * callbacks and a page transformer, and every RecyclerView member open to its callers.
 */
public class ViewPager3 extends RecyclerView {
    private final LinearLayoutManager layoutManager;
    /**
     * Kept in registration order; each dispatch loops over a copy, so a callback may register or
     * unregister during the call without a ConcurrentModificationException.
     */
    private final List<OnPageChangeCallback> callbacks = new ArrayList<>();
    private PageTransformer transformer;
    /**
     * NO_POSITION until a page is selected; getCurrentItem reports that state as 0.
     */
    private int currentItem = NO_POSITION;

    public interface PageTransformer {
        void transformPage(@NonNull View page, float position);
    }

    public abstract static class OnPageChangeCallback {
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageSelected(int position) {
        }

        public void onPageScrollStateChanged(int state) {
        }
    }

    public ViewPager3(@NonNull Context context) {
        this(context, null);
    }

    public ViewPager3(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(layoutManager);
        new PagerSnapHelper().attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                for (OnPageChangeCallback callback : new ArrayList<>(callbacks)) {
                    callback.onPageScrollStateChanged(newState);
                }
                // Only the idle state settles the current page, so a fling past several pages
                // reports just the one it stops on.
                if (newState == SCROLL_STATE_IDLE) {
                    updateCurrentItem();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                transformPages();
                int first = layoutManager.findFirstVisibleItemPosition();
                View page = layoutManager.findViewByPosition(first);
                // Skipped until layout has given the view a width, which avoids dividing by zero.
                if (page != null && getWidth() > 0) {
                    // Example: width 1080 with the first visible page's left at -270 gives an
                    // offset of 270 and a positionOffset of 0.25 for that page.
                    int offset = -page.getLeft();
                    for (OnPageChangeCallback callback : new ArrayList<>(callbacks)) {
                        callback.onPageScrolled(first, offset / (float) getWidth(), offset);
                    }
                }
            }
        });
    }

    public void registerOnPageChangeCallback(OnPageChangeCallback callback) {
        callbacks.add(callback);
    }

    public void unregisterOnPageChangeCallback(OnPageChangeCallback callback) {
        callbacks.remove(callback);
    }

    public void setPageTransformer(PageTransformer transformer) {
        this.transformer = transformer;
    }

    public int getCurrentItem() {
        // Clamped so that callers get 0, not NO_POSITION, before any page is selected.
        return Math.max(currentItem, 0);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        // As ViewPager2: nothing to show selects nothing, and the page is kept within the list.
        if (getAdapter() == null || getAdapter().getItemCount() <= 0) return;
        // Example: with 3 items, item 7 becomes 2 and item -1 becomes 0.
        item = Math.max(0, Math.min(item, getAdapter().getItemCount() - 1));
        if (smoothScroll) {
            smoothScrollToPosition(item);
        } else {
            scrollToPosition(item);
            // A jump does not pass through the idle scroll state, so the settled page is read on a
            // later pass of the message queue instead of by the scroll listener.
            post(this::updateCurrentItem);
        }
        // Selects the target at once, so onPageSelected fires before a smooth scroll ends; the
        // idle check then selects the page where the scroll actually stopped, if that differs.
        selectPage(item);
    }

    public View findViewByPosition(int position) {
        return layoutManager.findViewByPosition(position);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // On the first layout that has items, selects the first page shown, or 0 when no item is
        // visible yet.
        if (currentItem == NO_POSITION && getAdapter() != null && getAdapter().getItemCount() > 0) {
            selectPage(layoutManager.findFirstVisibleItemPosition() < 0 ? 0 : layoutManager.findFirstVisibleItemPosition());
        }
        transformPages();
    }

    private void updateCurrentItem() {
        int position = layoutManager.findFirstCompletelyVisibleItemPosition();
        if (position != NO_POSITION) {
            selectPage(position);
        }
    }

    private void selectPage(int position) {
        // Selecting the same page again notifies no one.
        if (position == currentItem) return;
        currentItem = position;
        for (OnPageChangeCallback callback : new ArrayList<>(callbacks)) {
            callback.onPageSelected(position);
        }
    }

    private void transformPages() {
        if (transformer == null || getWidth() == 0) return;
        for (int i = 0; i < getChildCount(); i++) {
            View page = getChildAt(i);
            // The position is the page's left edge measured in view widths: 0 for the page in
            // place, negative to the left, positive to the right; for example, left 540 on a width
            // of 1080 gives 0.5.
            transformer.transformPage(page, page.getLeft() / (float) getWidth());
        }
    }
}
