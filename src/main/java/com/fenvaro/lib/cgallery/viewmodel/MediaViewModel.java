package com.fenvaro.lib.cgallery.viewmodel;

import android.app.Application;
import android.content.ContentResolver;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.PagedList;

import com.fenvaro.lib.cgallery.datas.bean.AlbumItem;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.repository.MediaRepository;
import com.fenvaro.lib.cgallery.repository.PositionCallback;

import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * All media, or one album's, as streams of paged lists that follow the media data. With a pair,
 * the position of its item in each new list is reported before the list is delivered.
 */
public class MediaViewModel extends AndroidViewModel {
    private final CompositeDisposable disposables = new CompositeDisposable();

    public MediaViewModel(@NonNull Application application) {
        super(application);
        // The gallery screens hand their context over first (DataManager); a screen that doesn't
        // gets the repository going here.
        if (MediaRepository.getInstance().getContext() == null) {
            MediaRepository.init(application);
        }
    }

    public Flowable<PagedList<MediaItem>> getAllMedia(int mediaType, int albumId) {
        return getAllMedia(null, mediaType, albumId);
    }

    public Flowable<PagedList<MediaItem>> getAllMedia(final Pair<MediaItem, PositionCallback> target,
                                                      final int mediaType, final int albumId) {
        return PagedLists.paged(new Callable<List<MediaItem>>() {
            @Override
            public List<MediaItem> call() {
                List<MediaItem> items = MediaRepository.getInstance().queryMedia(mediaType, albumId);
                PagedLists.reportPosition(items, target);
                return items;
            }
        });
    }

    public Flowable<PagedList<MediaItem>> getAlbumMedia(int mediaType, AlbumItem album) {
        return getAlbumMedia(mediaType, album, null);
    }

    /** Without an album, all media. */
    public Flowable<PagedList<MediaItem>> getAlbumMedia(int mediaType, AlbumItem album,
                                                        Pair<MediaItem, PositionCallback> target) {
        return getAllMedia(target, mediaType, album == null ? 0 : album.getId());
    }

    /** Emits the item of a MediaStore Uri, or null when it is not known (yet). */
    public LiveData<MediaItem> loadMediaItem(ContentResolver resolver, final Uri uri) {
        final MutableLiveData<MediaItem> data = new MutableLiveData<>();
        disposables.add(Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                final MediaItem item = MediaRepository.getInstance().queryItem(uri);
                AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        data.setValue(item);
                    }
                });
            }
        }));
        return data;
    }

    @Override
    protected void onCleared() {
        disposables.clear();
    }
}
