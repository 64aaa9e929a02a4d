/*
 * Base of the player's sheets. The landscape flag in the arguments decides where the untitled
 * dialog window sits and how large it is, which onStart applies. addLabel gives subclasses one
 * style of text row.
 */
package com.fenvaro.video.ui.widget.player.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * The player's dialogs: a sheet at the right side in landscape, at the bottom in portrait.
 */
abstract class VideoDialogFragment extends DialogFragment {
    static final String ARG_LANDSCAPE = "landscape";

    protected boolean isLandscape() {
        // False when no arguments were set.
        return getArguments() != null && getArguments().getBoolean(ARG_LANDSCAPE);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() != null ? getDialog().getWindow() : null;
        if (window == null) return;
        // 320 dp converted to pixels, e.g. 640 at density 2.
        int size = (int) (getResources().getDisplayMetrics().density * 320);
        if (isLandscape()) {
            window.setGravity(Gravity.END);
            window.setLayout(size, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Also the base of the sheets' buttons, which add a click listener to the returned label; the
     * padding is in pixels.
     */
    protected TextView addLabel(LinearLayout parent, int text) {
        TextView label = new TextView(parent.getContext());
        label.setText(text);
        label.setTextSize(16);
        label.setPadding(0, 16, 0, 8);
        parent.addView(label);
        return label;
    }
}
