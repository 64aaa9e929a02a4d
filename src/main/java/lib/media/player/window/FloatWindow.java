/*
 * Wraps a content view in a FrameLayout that the WindowManager adds as its own window. It is
 * placed from a FloatWindowParams with top-left gravity, so x and y are offsets from the screen's
 * top-left corner. show and close keep a showing flag, so the view is added or removed at most
 * once, and size or position changes reach the window manager only while it is shown. A touch is
 * taken from the children once it moves past the touch slop. Each move then shifts the window by
 * the finger's raw distance from where it went down.
 */
package lib.media.player.window;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * A view shown over other apps through the WindowManager, movable by dragging.
 */
public class FloatWindow extends FrameLayout {
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams layoutParams;
    private boolean showing;
    private boolean dragEnable = true;
    private float downX;
    private float downY;
    private int startX;
    private int startY;

    public FloatWindow(Context context, View content, FloatWindowParams params) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = params.windowType;
        layoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input and focus stay with the window beneath. No layout limits
        // lets the window sit partly off screen.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.x = params.x;
        layoutParams.y = params.y;
        layoutParams.width = params.width;
        layoutParams.height = params.height;
    }

    public void show() {
        if (!showing) {
            windowManager.addView(this, layoutParams);
            showing = true;
        }
    }

    public void close() {
        if (showing) {
            windowManager.removeViewImmediate(this);
            showing = false;
        }
    }

    public boolean isShowing() {
        return showing;
    }

    public void setDragEnable(boolean dragEnable) {
        this.dragEnable = dragEnable;
    }

    public int getWindowWidth() {
        return layoutParams.width;
    }

    public int getWindowHeight() {
        return layoutParams.height;
    }

    public int getWindowX() {
        return layoutParams.x;
    }

    public void updateSize(int width, int height) {
        layoutParams.width = width;
        layoutParams.height = height;
        if (showing) windowManager.updateViewLayout(this, layoutParams);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!dragEnable) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are screen-based, so they stay steady while the window moves
                // under the finger.
                downX = ev.getRawX();
                downY = ev.getRawY();
                startX = layoutParams.x;
                startY = layoutParams.y;
                // Returning false lets a tap still reach the content's children.
                return false;
            case MotionEvent.ACTION_MOVE:
                // A move past the touch slop becomes a drag of the whole window.
                int slop = android.view.ViewConfiguration.get(getContext()).getScaledTouchSlop();
                return Math.abs(ev.getRawX() - downX) > slop || Math.abs(ev.getRawY() - downY) > slop;
            default:
                return false;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With dragging off, touches are handled as in a plain FrameLayout.
        if (!dragEnable) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                startX = layoutParams.x;
                startY = layoutParams.y;
                return true;
            case MotionEvent.ACTION_MOVE:
                // The offset is taken from the start position, not from the last event. A down at
                // raw (100, 200) with the window at (50, 80), followed by a move to (130, 260),
                // puts the window at (80, 140).
                layoutParams.x = startX + (int) (ev.getRawX() - downX);
                layoutParams.y = startY + (int) (ev.getRawY() - downY);
                if (showing) windowManager.updateViewLayout(this, layoutParams);
                return true;
            default:
                // Up and cancel are consumed too, and the window stays where the last move put it.
                return true;
        }
    }
}
