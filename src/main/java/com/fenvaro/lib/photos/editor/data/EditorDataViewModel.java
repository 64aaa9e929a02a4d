/*
 * Gives a screen one EditorRepository that lives as long as its ViewModel, built from the
 * Application so that no activity is held.
 */
package com.fenvaro.lib.photos.editor.data;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

/**
 * Keeps the catalog repository for a screen.
 */
public class EditorDataViewModel extends AndroidViewModel {
    private final EditorRepository repository;

    public EditorDataViewModel(Application application) {
        super(application);
        repository = new EditorRepository(application);
    }

    public EditorRepository getRepository() {
        return repository;
    }
}
