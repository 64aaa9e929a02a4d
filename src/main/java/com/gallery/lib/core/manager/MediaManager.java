package com.gallery.lib.core.manager;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.fenvaro.lib.cgallery.datas.bean.AlbumItem;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.repository.MediaRepository;
import com.gallery.lib.core.SelectionController;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The gallery screens' media actions: copy and move into albums, delete the current selection,
 * favourites, the private vault, reload. The work runs off the main thread on
 * {@link MediaRepository}; the lists follow through its change events.
 */
public class MediaManager implements MediaScannerConnection.OnScanCompletedListener {
    private static final MediaManager INSTANCE = new MediaManager();
    private SelectionController selection;

    public static MediaManager getInstance() {
        return INSTANCE;
    }

    private static MediaRepository repository() {
        return MediaRepository.getInstance();
    }

    private static void run(Runnable work) {
        Schedulers.io().scheduleDirect(work);
    }

    /** The selection that {@link #deleteSelected} acts on: the one last put in selection mode. */
    public void setSelection(SelectionController selection) {
        this.selection = selection;
    }

    public void copyToAlbum(final String albumName, final MediaItem item) {
        run(new Runnable() {
            @Override
            public void run() {
                repository().copyToAlbum(albumName, item);
            }
        });
    }

    public void moveToAlbum(final String albumName, final MediaItem item) {
        run(new Runnable() {
            @Override
            public void run() {
                repository().moveToAlbum(albumName, item);
            }
        });
    }

    public void copyToAlbum(final AlbumItem album, final List<MediaItem> items) {
        run(new Runnable() {
            @Override
            public void run() {
                for (MediaItem item : items) {
                    repository().copyToAlbum(album, item);
                }
            }
        });
    }

    public void moveToAlbum(final AlbumItem album, final List<MediaItem> items) {
        run(new Runnable() {
            @Override
            public void run() {
                for (MediaItem item : items) {
                    repository().moveToAlbum(album, item);
                }
            }
        });
    }

    /** Adds copies of the items to the album. */
    public void addToAlbum(AlbumItem album, List<MediaItem> items) {
        copyToAlbum(album, new ArrayList<>(items));
    }

    /** Deletes the selected items: into the recycle bin, or for good when toRecycleBin is false. */
    public void deleteSelected(final boolean toRecycleBin) {
        if (selection == null) return;
        final List<MediaItem> items = selection.getSelectedItems();
        run(new Runnable() {
            @Override
            public void run() {
                MediaRepository repository = repository();
                repository.setDeleteToRecycleBin(toRecycleBin);
                repository.delete(items.toArray(new MediaItem[0]));
            }
        });
    }

    public void addToFavorites(final List<MediaItem> items) {
        run(new Runnable() {
            @Override
            public void run() {
                for (MediaItem item : items) {
                    item.setFavorite(true);
                    repository().updateFavorite(item);
                }
            }
        });
    }

    public void moveToPrivate(final List<MediaItem> items) {
        run(new Runnable() {
            @Override
            public void run() {
                for (MediaItem item : items) {
                    repository().moveToPrivate(item);
                }
            }
        });
    }

    /** Reloads every list, then tells the callback on the main thread. */
    public void refresh(final MediaLoader.Callback callback) {
        run(new Runnable() {
            @Override
            public void run() {
                repository().notifyChanged();
                AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        callback.stopRefreshing();
                    }
                });
            }
        });
    }

    /** A file the app wrote was scanned into MediaStore: the lists reload. */
    @Override
    public void onScanCompleted(String path, Uri uri) {
        repository().notifyChanged();
    }
}
