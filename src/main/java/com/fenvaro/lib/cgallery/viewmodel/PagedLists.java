/*
 * Builds the streams the gallery view models read. lists re-runs a query on the io scheduler at
 * each emission of the repository's change stream and hands the result to the main thread. paged
 * wraps each result in a PagedList backed by ListDataSource, which pages over the list already in
 * memory, so scrolling makes no new query. reportPosition is meant to be called inside a query, so
 * the position is known before the list is delivered.
 */
package com.fenvaro.lib.cgallery.viewmodel;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.paging.PagedList;
import androidx.paging.PositionalDataSource;

import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.repository.MediaRepository;
import com.fenvaro.lib.cgallery.repository.PositionCallback;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * Turns repository queries into streams of paged lists: queried again off the main thread at
 * every change of the media data, delivered on the main thread.
 */
public final class PagedLists {
    private static final int PAGE_SIZE = 60;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Posts PagedList notifications to the main looper.
     */
    private static final Executor MAIN_EXECUTOR = new Executor() {
        @Override
        public void execute(Runnable command) {
            MAIN.post(command);
        }
    };
    /**
     * Runs loads on the calling thread; the source only reads a list in memory, so no background
     * hop is made.
     */
    private static final Executor DIRECT = new Executor() {
        @Override
        public void execute(Runnable command) {
            command.run();
        }
    };

    private PagedLists() {
    }

    static <T> Flowable<List<T>> lists(final Callable<List<T>> query) {
        return MediaRepository.getInstance().observeChanges()
                .observeOn(Schedulers.io())
                .map(new Function<Long, List<T>>() {
                    @Override
                    public List<T> apply(Long version) throws Exception {
                        return query.call();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    static <T> Flowable<PagedList<T>> paged(Callable<List<T>> query) {
        return lists(query).map(new Function<List<T>, PagedList<T>>() {
            @Override
            public PagedList<T> apply(List<T> items) {
                return toPagedList(items);
            }
        });
    }

    /** Reports where the pair's item is in the list (0 when it isn't there). */
    static void reportPosition(List<MediaItem> items, Pair<MediaItem, PositionCallback> target) {
        // Nothing is reported without a pair, an item and a callback.
        if (target == null || target.first == null || target.second == null) {
            return;
        }
        // Stays 0 when no item matches, so the first item is reported; if several items match, the
        // first match wins.
        int position = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isSameMedia(target.first)) {
                position = i;
                break;
            }
        }
        target.second.onPosition(position);
    }

    public static <T> PagedList<T> toPagedList(List<T> items) {
        PagedList.Config config = new PagedList.Config.Builder()
                .setPageSize(PAGE_SIZE)
                .setEnablePlaceholders(true)
                .build();
        return new PagedList.Builder<>(new ListDataSource<>(items), config)
                .setFetchExecutor(DIRECT)
                .setNotifyExecutor(MAIN_EXECUTOR)
                .build();
    }

    /** Pages over a list already in memory. */
    private static class ListDataSource<T> extends PositionalDataSource<T> {
        private final List<T> items;

        ListDataSource(List<T> items) {
            this.items = items;
        }

        @Override
        public void loadInitial(@NonNull LoadInitialParams params, @NonNull LoadInitialCallback<T> callback) {
            int total = items.size();
            // These library helpers fit the requested start and size to total, so subList stays in
            // range; an empty list gives start 0 and size 0.
            int start = computeInitialLoadPosition(params, total);
            int size = computeInitialLoadSize(params, start, total);
            callback.onResult(items.subList(start, start + size), start, total);
        }

        @Override
        public void loadRange(@NonNull LoadRangeParams params, @NonNull LoadRangeCallback<T> callback) {
            // The end is clamped to the list size; e.g. with 130 items, start 120 and size 60, end
            // is 130 and the last 10 items are returned.
            int end = Math.min(items.size(), params.startPosition + params.loadSize);
            callback.onResult(items.subList(params.startPosition, end));
        }
    }
}
