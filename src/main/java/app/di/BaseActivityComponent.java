/*
 * Gathers the per-activity injector interfaces and Hilt's activity component, view-model factory
 * and fragment-builder entry points into one abstract type with no members of its own;
 * AppComponent.ActivityComponent extends it and supplies the inject methods,
 * getHiltInternalFactoryFactory() and fragmentComponentBuilder().
 */
package app.di;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponent;

import app.album.SimpleAlbumActivityInjector;

import clean.CleanMediaActivityInjector;

import gallery.inject.GalleryDetailActivityInjector;

import libs.AlbumChildActivityInjector;
import libs.GalleryLibsActivityInjector;
import libs.GalleryLibsDetailActivityInjector;

import picker.GalleryPickerActivityInjector;

import select.SelectDetailActivityInjector;

public abstract class BaseActivityComponent
        implements
        SimpleAlbumActivityInjector,
        CleanMediaActivityInjector,
        GalleryDetailActivityInjector,
        AlbumChildActivityInjector,
        GalleryLibsActivityInjector,
        GalleryLibsDetailActivityInjector,
        GalleryPickerActivityInjector,
        SelectDetailActivityInjector,
        ActivityComponent,
        DefaultViewModelFactories.ActivityEntryPoint,
        FragmentComponentManager.FragmentComponentBuilderEntryPoint,
        GeneratedComponent {

}
