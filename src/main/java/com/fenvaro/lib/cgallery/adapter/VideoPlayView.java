package com.fenvaro.lib.cgallery.adapter;

import android.view.View;

/**
 * A viewer page that plays a video: it hides its controls in full screen and names the view that
 * the return transition lands on.
 */
public interface VideoPlayView {
    void setFullScreenMode(boolean fullScreen);

    View getSharedView();
}
