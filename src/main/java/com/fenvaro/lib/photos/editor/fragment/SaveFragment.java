/*
 * Shows a saving message with a percentage and takes the save callbacks as a SaveProgressListener.
 * The starting percentage comes from the "progress" argument, and onSaved hands the saved image's
 * uri to the activity when the activity is an EditorHost.
 */
package com.fenvaro.lib.photos.editor.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenvaro.lib.photos.editor.controller.EditorHost;
import com.fenvaro.lib.photos.editor.controller.SaveProgressListener;

import hd.camera.sticker.filter.R;

/**
 * Save progress over the editor; once saved, the editor ends with the saved image.
 */
public class SaveFragment extends Fragment implements SaveProgressListener {
    private TextView progressText;

    public static SaveFragment newInstance(int progress) {
        SaveFragment fragment = new SaveFragment();
        Bundle args = new Bundle();
        args.putInt("progress", progress);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.editor_fragment_save, container, false);
        progressText = view.findViewById(R.id.editor_save_progress);
        // Shows the starting value right away; without arguments it shows 0.
        onProgress(getArguments() != null ? getArguments().getInt("progress") : 0);
        return view;
    }

    @Override
    public void onProgress(int progress) {
        // Progress that arrives before the view exists is dropped, and only the argument value is
        // shown on creation.
        if (progressText != null) {
            progressText.setText(getString(R.string.editor_saving, progress));
        }
    }

    @Override
    public void onSaved(Uri uri) {
        // A null uri or an activity that is not an EditorHost leaves the editor open.
        if (getActivity() instanceof EditorHost && uri != null) {
            ((EditorHost) getActivity()).finishWithResult(uri);
        }
    }
}
