/*
 * Caps a view group's height from its own layout callbacks for as long as a lifecycle lives.
 * bindHeightToLifecycle reads two dimension resources, registers a layout listener that hands
 * every layout pass to resizeGroupHeight, and removes that listener when the lifecycle is
 * destroyed.
 */
package net.fenvaro.android.xmlparser.utils;

import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import resources.DimenIds;

public abstract class AdsUtils {

    // Sets the container's height once its laid-out height exceeds the threshold.
    private static void resizeGroupHeight(int adMinHeight, ViewGroup adParentView, int mediaMinHeight, View length3, int length1, int length2, int i, int rightWidth, int oldRight, int oldLeft, int oldTop, int oldHeight){
        // Here rightWidth is the new bottom and length2 the new top, so their difference is the
        // laid-out height. For example, top 0 and bottom 300 with adMinHeight 250 gives 300 > 250,
        // so the height becomes mediaMinHeight.
        if(rightWidth - length2 >adMinHeight) {
            ViewGroup.LayoutParams layoutParams = adParentView.getLayoutParams();
            layoutParams.height = mediaMinHeight;
            adParentView.setLayoutParams(layoutParams);
        }
    }


    public static void bindHeightToLifecycle(Lifecycle lifecycle, ViewGroup view) {
        // getDimensionPixelOffset converts the dimension to whole pixels by truncating.
        int adMinHeight = view.getResources().getDimensionPixelOffset(DimenIds.adMinHeight);
        int mediaMinHeight = view.getResources().getDimensionPixelOffset(DimenIds.mediaMinHeight);
        // The listener is held in one variable so that the same instance can be removed later.
        final View.OnLayoutChangeListener layoutChangeListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldHeight) -> resizeGroupHeight(adMinHeight,view, mediaMinHeight, v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldHeight);
        view.addOnLayoutChangeListener(layoutChangeListener);
        lifecycle.addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(LifecycleOwner owner) {
                // Unregisters on destroy so the listener stops resizing the view after the
                // lifecycle ends.
                view.removeOnLayoutChangeListener(layoutChangeListener);

            }
        });
    }
}
