package com.fenvaro.lib.cgallery.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.paging.PagedList;

import com.fenvaro.lib.cgallery.datas.bean.AlbumItem;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.repository.MediaRepository;

import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Flowable;

/**
 * The albums, and the media of one album, as streams that follow the media data.
 */
public class AlbumViewModel extends AndroidViewModel {

    public AlbumViewModel(@NonNull Application application) {
        super(application);
        // The gallery screens hand their context over first (DataManager); a screen that doesn't
        // gets the repository going here.
        if (MediaRepository.getInstance().getContext() == null) {
            MediaRepository.init(application);
        }
    }

    public Flowable<PagedList<AlbumItem>> getAlbums(final int mediaType) {
        return PagedLists.paged(new Callable<List<AlbumItem>>() {
            @Override
            public List<AlbumItem> call() {
                return MediaRepository.getInstance().queryAlbums(mediaType);
            }
        });
    }

    public Flowable<PagedList<MediaItem>> getMediaItems(final int mediaType, final AlbumItem album) {
        return PagedLists.paged(new Callable<List<MediaItem>>() {
            @Override
            public List<MediaItem> call() {
                return MediaRepository.getInstance().queryMedia(mediaType, album.getId());
            }
        });
    }
}
