package com.fenvaro.photos.imageprocs.history;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * The edit histories of the images, one per uri, made on first use.
 */
public class HistoryStore {
    private final Map<Uri, EditHistory> histories = new HashMap<>();

    public synchronized EditHistory getHistory(Uri uri) {
        EditHistory history = histories.get(uri);
        if (history == null) {
            history = new EditHistory(uri);
            histories.put(uri, history);
        }
        return history;
    }
}
