/*
 * Shows one picker item full size, with a check box for its picked state. The state starts from
 * the arguments, is overridden by the saved instance state, follows each toggle of the box, and is
 * read back by the host through getResultIntent.
 */
package com.fenvaro.lib.cgallery.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.fenvaro.lib.cgallery.R;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;

/**
 * One picker item shown full size with its check box. The host returns getResultIntent() on Back.
 */
public class PickerZoomFragment extends Fragment {
    private MediaItem item;
    private boolean picked;
    private CheckBox checkBox;

    /**
     * canCheck false hides the check box, so the item can only be looked at.
     */
    public static PickerZoomFragment newInstance(MediaItem item, boolean picked, boolean canCheck) {
        PickerZoomFragment fragment = new PickerZoomFragment();
        Bundle args = new Bundle();
        args.putParcelable("args-item", item);
        args.putBoolean("key-item-picked", picked);
        args.putBoolean("key-item_can_check", canCheck);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        item = args.getParcelable("args-item");
        picked = args.getBoolean("key-item-picked");
        if (savedInstanceState != null) {
            // A state saved before re-creation wins over the argument, so a toggle survives
            // rotation.
            picked = savedInstanceState.getBoolean("key-item-picked", picked);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cgallery_fragment_picker_zoom, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ImageView image = view.findViewById(R.id.cgallery_zoom_image);
        checkBox = view.findViewById(R.id.cgallery_zoom_check);
        checkBox.setChecked(picked);
        // The box is shown when the argument is missing, since the default here is true.
        checkBox.setVisibility(getArguments().getBoolean("key-item_can_check", true) ? View.VISIBLE : View.GONE);
        // The field follows every toggle, so getResultIntent and onSaveInstanceState always see
        // the box's current state.
        checkBox.setOnCheckedChangeListener((button, checked) -> picked = checked);
        if (item != null) {
            // Glide is tied to the image view, so the load stops when the view goes away;
            // fitCenter shows the whole picture.
            Glide.with(image).load(item.getUri()).fitCenter().into(image);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("key-item-picked", picked);
    }

    /**
     * Built from the field, not the check box, so it works even when no view was ever created.
     */
    public Intent getResultIntent() {
        Intent intent = new Intent();
        intent.putExtra("args-item", item);
        intent.putExtra("key-item-picked", picked);
        return intent;
    }
}
