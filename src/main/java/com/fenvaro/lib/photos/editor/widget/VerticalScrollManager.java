/*
 * Grid layout manager whose vertical scrolling can be turned off at runtime through
 * setScrollEnabled, while every other grid behaviour stays the same.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

public class VerticalScrollManager extends GridLayoutManager {


    public VerticalScrollManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public VerticalScrollManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private boolean scrollEnabled = true;//是否可以滑动

    /**
     * RecyclerView checks this before it scrolls vertically, so returning false stops vertical
     * scrolling until it is enabled again.
     */
    @Override
    public boolean canScrollVertically() {
        //不允许滑动时让父类不可以上下滑动
        return scrollEnabled && super.canScrollVertically();
    }

    public void setScrollEnabled(boolean b) {//提供个可以让外部修改的接口
        scrollEnabled = b;
    }
}
