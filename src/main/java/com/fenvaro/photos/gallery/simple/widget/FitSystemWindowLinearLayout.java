/*
 * Linear layout that lifts itself above the navigation bar. It listens for window insets and sets
 * its own bottom margin to the navigation bar's bottom inset minus its top inset. At construction,
 * on Android 11 and later with an Activity context, it asks for the navigation bars to be shown.
 * On older versions it instead sets flags that let the window's content lay out behind the system
 * bars.
 */
package com.fenvaro.photos.gallery.simple.widget;

import androidx.core.graphics.Insets;

import androidx.core.view.WindowInsetsControllerCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class FitSystemWindowLinearLayout extends LinearLayout {
    public FitSystemWindowLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private WindowInsetsCompat onApplyInsets(View view, WindowInsetsCompat insets) {
        return applyBottomInset(insets);
    }

    private WindowInsetsCompat applyBottomInset(WindowInsetsCompat insets) {
        Insets typeInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
        // For example, bottom = 130 and top = 0 give a bottom margin of 130 px.
        int bottom = typeInsets.bottom - typeInsets.top;
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // The margin is set only when the parent supplies margin parameters; under any other
        // layout parameters the insets change nothing. They are returned unconsumed so children
        // still receive them.
        if (layoutParams instanceof MarginLayoutParams) {
            ((MarginLayoutParams) layoutParams).bottomMargin = bottom;
            setLayoutParams(layoutParams);
        }
        return insets;
    }

    private void setupForInsets(final Context context) {
        ViewCompat.setOnApplyWindowInsetsListener(this, this::onApplyInsets);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (context instanceof Activity) {
                WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(((Activity) context).getWindow(), this);
                if (controller != null) {
                    controller.show(WindowInsetsCompat.Type.navigationBars());
                }
            }
        } else {
            // Before Android 11 these legacy flags let content extend under the system bars while
            // keeping inset values stable as the bars hide and show.
            setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    public FitSystemWindowLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupForInsets(context);
    }
}
