/*
 * Exposes the favourite, private and recycled media as LiveData lists that are queried again each
 * time the repository's change stream emits. Each getter calls load with a category code. load
 * subscribes to PagedLists.lists, which runs the query off the main thread and delivers the result
 * on it, and keeps the subscription until the view model is cleared. When a pair is given, its
 * callback gets the item's position before the new list is set.
 */
package com.fenvaro.lib.cgallery.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.repository.MediaRepository;
import com.fenvaro.lib.cgallery.repository.PositionCallback;

import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

/**
 * The favourites, the private vault and the recycle bin as lists that follow the media data. With a
 * pair, the position of its item in each new list is reported first.
 */
public class CategoryViewModel extends AndroidViewModel {
    /**
     * Category codes are compared in load; any value other than FAVORITES or PRIVATE queries the
     * recycle bin.
     */
    public static final int FAVORITES = 4;
    public static final int PRIVATE = 5;
    public static final int RECYCLED = 6;
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Initialises the repository with the application only when no context is set yet, so an
     * earlier init is kept.
     */
    public CategoryViewModel(@NonNull Application application) {
        super(application);
        // The gallery screens hand their context over first (DataManager); a screen that doesn't
        // gets the repository going here.
        if (MediaRepository.getInstance().getContext() == null) {
            MediaRepository.init(application);
        }
    }

    public LiveData<List<MediaItem>> getFavorites(Pair<MediaItem, PositionCallback> target) {
        return load(FAVORITES, target);
    }

    public LiveData<List<MediaItem>> getPrivateItems(Pair<MediaItem, PositionCallback> target) {
        return load(PRIVATE, target);
    }

    public LiveData<List<MediaItem>> getRecycledItems(Pair<MediaItem, PositionCallback> target) {
        return load(RECYCLED, target);
    }

    /**
     * Each call makes a new LiveData and a new subscription, and both last until onCleared;
     * calling a getter twice leaves two live queries.
     */
    private LiveData<List<MediaItem>> load(final int category, final Pair<MediaItem, PositionCallback> target) {
        final MutableLiveData<List<MediaItem>> data = new MutableLiveData<>();
        disposables.add(PagedLists.lists(new Callable<List<MediaItem>>() {
            @Override
            public List<MediaItem> call() {
                MediaRepository repository = MediaRepository.getInstance();
                List<MediaItem> items = category == FAVORITES ? repository.queryFavorites()
                        : category == PRIVATE ? repository.queryPrivate() : repository.queryRecycled();
                // This runs inside the query on the io scheduler, so the callback fires off the
                // main thread and before the list reaches data.
                PagedLists.reportPosition(items, target);
                return items;
            }
        }).subscribe(new Consumer<List<MediaItem>>() {
            @Override
            public void accept(List<MediaItem> items) {
                // setValue is allowed here because lists delivers its results on the main thread.
                data.setValue(items);
            }
        }));
        return data;
    }

    @Override
    protected void onCleared() {
        disposables.clear();
    }
}
