package com.fenvaro.photos.gallery.simple.widget;

import C.b_2;

import L.K0_2;
import L.Y_2;
import L.l0_2;
import L.m0_2;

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

    private m0_2 onApplyInsets(View view, m0_2 insets) {
        return applyBottomInset(insets);
    }

    private m0_2 applyBottomInset(m0_2 insets) {
        b_2 typeInsets = insets.f(m0_2.l_2.d());
        // For example, d = 130 and b = 0 give a bottom margin of 130 px.
        int bottom = typeInsets.d - typeInsets.b;
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // If the parent does not supply margin layout params, the inset is ignored.
        if (layoutParams instanceof MarginLayoutParams) {
            ((MarginLayoutParams) layoutParams).bottomMargin = bottom;
            setLayoutParams(layoutParams);
        }
        // Insets are returned unchanged so children still receive them.
        return insets;
    }

    private void setupForInsets(final Context context) {
        Y_2.z0(this, this::onApplyInsets);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (context instanceof Activity) {
                K0_2 controller = l0_2.a(((Activity) context).getWindow(), this);
                if (controller != null) {
                    controller.c(m0_2.l_2.d());
                }
            }
        } else {
            // Before Android R, these flags let content lay out behind the system bars.
            setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    public FitSystemWindowLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupForInsets(context);
    }
}
