package com.fenvaro.lib.cgallery.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.fenvaro.lib.cgallery.R;
import com.fenvaro.lib.cgallery.viewmodel.CategoryViewModel;

/**
 * Deleted photos and videos kept for a while; an item opens in the viewer's recycle-bin mode, where it can be recovered.
 */
public class RecycleBinFragment extends MediaListFragment {

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        observe(new ViewModelProvider(this).get(CategoryViewModel.class).getRecycledItems(null));
    }

    @Override
    protected int getTitle() {
        return R.string.cgallery_title_recycleBin;
    }

    @Override
    protected int getDetailMode() {
        return CategoryViewModel.RECYCLED;
    }
}
