package com.fenvaro.photos.gallery.simple.widget;

import C.b_2;

import L.K0_2;
import L.Y_2;
import L.l0_2;
import L.m0_2;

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
     * Null until inflation finishes, or if no child has the bottom container id; insets arriving
     * then change no margin.
     */
    private ViewGroup insetTarget;

    public SelectDetailFitSystemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private m0_2 onApplyInsets(View view, m0_2 insets) {
        return applyBottomInset(insets);
    }

    private m0_2 applyBottomInset(m0_2 insets) {
        // For example, d = 130 and b = 20 give a 110 px margin on the target view, not on this
        // layout.
        b_2 typeInsets = insets.f(m0_2.l_2.d());
        int bottom = typeInsets.d - typeInsets.b;
        if (insetTarget != null) {
            ViewGroup.LayoutParams layoutParams = insetTarget.getLayoutParams();
            if (layoutParams instanceof MarginLayoutParams) {
                ((MarginLayoutParams) layoutParams).bottomMargin = bottom;
                insetTarget.setLayoutParams(layoutParams);
            }
        }
        // Insets are passed on unchanged for the children.
        return insets;
    }

    private void setupForInsets(final Context context) {
        Y_2.z0(this, this::onApplyInsets);
        Y_2.j0(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // A context that is not an Activity skips the controller call on Android R and later.
            if (context instanceof Activity) {
                K0_2 controller = l0_2.a(((Activity) context).getWindow(), this);
                if (controller != null) {
                    controller.c(m0_2.l_2.d());
                }
            }
        } else {
            setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        insetTarget = findViewById(ViewIds.BOTTOM_CONTAINER);
    }

    public SelectDetailFitSystemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupForInsets(context);
    }
}
