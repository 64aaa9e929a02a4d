package com.fenvaro.lib.cgallery.fragments;

import android.app.Activity;
import android.content.Intent;

import androidx.core.app.SharedElementCallback;
import androidx.fragment.app.Fragment;

/**
 * A fragment told when the activity is re-entered from a shared-element transition (the viewer
 * closing), so it can map the shared element back to its grid.
 */
public interface ReenterListener {
    /** Called by the activity; by default handed on as forwardActivityResult. */
    default void onActivityReenter(int resultCode, Intent data) {
        forwardActivityResult(resultCode, data);
    }

    default void forwardActivityResult(int resultCode, Intent data) {
    }

    SharedElementCallback getSharedElementCallback();

    /** Called by the host before it handles Back, while the fragment is still attached. */
    default void beforeBackPressed(Activity activity) {
    }

    /** A nested fragment that also listens, or null. */
    default Fragment getChildFragment() {
        return null;
    }
}
