/*
 * Moves catalog DAO calls off the caller's thread by posting every insert and load to one static
 * single-thread executor shared by all instances. Tasks therefore run one at a time in submission
 * order, so a load submitted after an insert sees that insert's rows. Results come back through
 * Callback.
 */
package com.fenvaro.lib.photos.editor.data;

import android.content.Context;

import com.fenvaro.lib.photos.editor.background.Background;
import com.fenvaro.lib.photos.editor.background.BackgroundGroup;
import com.fenvaro.lib.photos.editor.sticker.Sticker;
import com.fenvaro.lib.photos.editor.sticker.StickerGroup;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The editor catalog for the screens: writes and reads run on one background thread, in order.
 */
public class EditorRepository {
    /**
     * Static, so every repository and every screen feed the same queue and share its ordering.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * onLoaded runs on the executor thread, so code that touches views must switch to the main
     * thread itself.
     */
    public interface Callback<T> {
        void onLoaded(T result);
    }

    private final StickerDao dao;

    public EditorRepository(Context context) {
        dao = EditorDataManager.getInstance(context).getStickerDao();
    }

    /**
     * No result or completion is reported for inserts; a caller learns of the new rows only by a
     * later load.
     */
    public void insertStickerCategories(final List<? extends StickerGroup> categories) {
        EXECUTOR.execute(() -> dao.insertStickerGroups(categories));
    }

    public void insertStickers(final List<Sticker> stickers) {
        EXECUTOR.execute(() -> dao.insertStickers(stickers));
    }

    public void insertBackgroundCategories(final List<? extends BackgroundGroup> categories) {
        EXECUTOR.execute(() -> dao.insertBackgroundGroups(categories));
    }

    public void insertBackgrounds(final List<? extends Background> backgrounds) {
        EXECUTOR.execute(() -> dao.insertBackgrounds(backgrounds));
    }

    /** Reads the sticker groups on the background thread and answers on the same thread. */
    public void loadStickerGroups(final Callback<List<StickerGroup>> callback) {
        EXECUTOR.execute(() -> callback.onLoaded(dao.getStickerGroups()));
    }

    public void loadBackgrounds(final Callback<List<com.fenvaro.lib.photos.editor.background.BackgroundItem>> callback) {
        EXECUTOR.execute(() -> callback.onLoaded(dao.getBackgrounds()));
    }

    /**
     * A null groupName is bound as SQL NULL, and groupName = NULL never matches, so the callback
     * then gets an empty list.
     */
    public void loadStickers(final String groupName, final Callback<List<Sticker>> callback) {
        EXECUTOR.execute(() -> callback.onLoaded(dao.getStickers(groupName)));
    }
}
