/*
 * Frame layout that keeps a child container above the navigation bar. When window insets arrive,
 * it sets the bottom margin of the view found under ViewIds.BOTTOM_CONTAINER, not its own, to the
 * navigation bar's bottom inset minus its top inset. The listener is installed and insets
 * requested in the constructor, but the target is looked up only once inflation finishes, so
 * insets dispatched before then change nothing. On Android 11 and later with an Activity context
 * it asks for the navigation bars to be shown; on older versions it sets legacy layout flags
 * instead.
 */
package com.fenvaro.photos.gallery.simple.widget;

import androidx.core.graphics.Insets;

import androidx.core.view.WindowInsetsControllerCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import res.ViewIds;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SelectDetailFitSystemLayout extends FrameLayout {
    /**
     * Null until onFinishInflate, and it stays null if no child has that id; insets are then
     * passed on without any margin change.
     */
    private ViewGroup insetTarget;

    public SelectDetailFitSystemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private WindowInsetsCompat onApplyInsets(View view, WindowInsetsCompat insets) {
        return applyBottomInset(insets);
    }

    private WindowInsetsCompat applyBottomInset(WindowInsetsCompat insets) {
        // For example, bottom = 130 and top = 20 give a 110 px margin on the target view, not on this
        // layout.
        Insets typeInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
        int bottom = typeInsets.bottom - typeInsets.top;
        if (insetTarget != null) {
            ViewGroup.LayoutParams layoutParams = insetTarget.getLayoutParams();
            if (layoutParams instanceof MarginLayoutParams) {
                ((MarginLayoutParams) layoutParams).bottomMargin = bottom;
                insetTarget.setLayoutParams(layoutParams);
            }
        }
        return insets;
    }

    private void setupForInsets(final Context context) {
        ViewCompat.setOnApplyWindowInsetsListener(this, this::onApplyInsets);
        // Asks for a fresh inset dispatch so the listener runs even if the window's insets were
        // already applied.
        ViewCompat.requestApplyInsets(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (context instanceof Activity) {
                WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(((Activity) context).getWindow(), this);
                if (controller != null) {
                    controller.show(WindowInsetsCompat.Type.navigationBars());
                }
            }
        } else {
            setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // findViewById searches this layout and its descendants, so the container may be nested at
        // any depth.
        insetTarget = findViewById(ViewIds.BOTTOM_CONTAINER);
    }

    public SelectDetailFitSystemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupForInsets(context);
    }
}
