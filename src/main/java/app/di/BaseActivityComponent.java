package app.di;

import app.album.SimpleAlbumActivityInjector;

import clean.CleanMediaActivityInjector;

import gallery.inject.GalleryDetailActivityInjector;

import libs.AlbumChildActivityInjector;
import libs.GalleryLibsActivityInjector;
import libs.GalleryLibsDetailActivityInjector;

import picker.GalleryPickerActivityInjector;

import select.SelectDetailActivityInjector;

/**
 * Gathers every per-activity injector. A new activity needs its injector listed here and a
 * matching override in ActivityComponent.
 */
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
        Yf.a_2,
        cg.a_2.a_3,
        dg.f_2.a_2,
        fg.a_2 {

}
