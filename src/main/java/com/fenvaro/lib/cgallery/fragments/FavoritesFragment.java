/*
 * Fills the list screen of MediaListFragment with the favourites delivered by a fragment-scoped
 * CategoryViewModel, and supplies the screen's title and the mode the viewer opens items in.
 * Observing starts only after the base class has set up its view.
 */
package com.fenvaro.lib.cgallery.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.fenvaro.lib.cgallery.R;
import com.fenvaro.lib.cgallery.viewmodel.CategoryViewModel;

/**
 * The favourite photos and videos; an item opens in the viewer's favourites mode.
 */
public class FavoritesFragment extends MediaListFragment {

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        observe(new ViewModelProvider(this).get(CategoryViewModel.class).getFavorites(null));
    }

    @Override
    protected int getTitle() {
        return R.string.cgallery_action_favorites;
    }

    @Override
    protected int getDetailMode() {
        return CategoryViewModel.FAVORITES;
    }
}
