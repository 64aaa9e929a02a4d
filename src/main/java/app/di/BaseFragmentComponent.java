/*
 * Collects the fragment injector interfaces together with Hilt's fragment component and fragment
 * view-model entry point into one abstract type that has no members of its own.
 * AppComponent.FragmentComponent extends it and implements its inject methods: fourteen set the
 * shared AdController through helper classes and eight have empty bodies.
 * getHiltInternalFactoryFactory(), required by the fragment entry point, is answered by deferring
 * to the owning activity component, so fragments and their activity use one view-model key map.
 */
package app.di;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponent;

import app.album.AlbumFragmentInjector;
import app.album.AlbumListFragmentInjector;

import app.gallery.label.LabelCategoryFragmentInjector;

import browse.BrowseChildFragmentInjector;
import browse.BrowseFragmentInjector;

import collection.CollectionFragmentInjector;

import files.FilesChildFragmentInjector;
import files.FilesDetailFragmentInjector;
import files.FilesFragmentInjector;
import files.FilesListFragmentInjector;

import folder.FolderFragmentInjector;

import gallery.inject.DetailComponentInjector;
import gallery.inject.DetailFragmentInjector;
import gallery.inject.DetailViewerInjector;

import libs.LibsFragmentInjector;

import lock.PinSetupFragmentInjector;

import media.MediaFragmentInjector;
import media.MediaGridFragmentInjector;
import media.MediaListFragmentInjector;

import picker.PickerFragmentInjector;

import select.SelectFragmentInjector;

import tools.ToolsFragmentInjector;

public abstract class BaseFragmentComponent implements AlbumListFragmentInjector,
        AlbumFragmentInjector,
        DetailComponentInjector,
        DetailFragmentInjector,
        DetailViewerInjector,
        LabelCategoryFragmentInjector,
        BrowseChildFragmentInjector,
        BrowseFragmentInjector,
        FilesChildFragmentInjector,
        FilesFragmentInjector,
        FilesListFragmentInjector,
        FilesDetailFragmentInjector,
        LibsFragmentInjector,
        CollectionFragmentInjector,
        MediaFragmentInjector,
        MediaListFragmentInjector,
        MediaGridFragmentInjector,
        PickerFragmentInjector,
        PinSetupFragmentInjector,
        FolderFragmentInjector,
        SelectFragmentInjector,
        ToolsFragmentInjector,
        FragmentComponent,
        DefaultViewModelFactories.FragmentEntryPoint,
        GeneratedComponent {

}
