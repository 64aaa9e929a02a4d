package com.fenvaro.lib.cgallery.datas.bean;

import android.content.Context;
import android.text.format.Formatter;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The rows of the details dialog, each a map with a "title" and a "summery" (the key the dialog's
 * adapter binds): name and date, then folder and size, then the dimensions when known.
 */
public class MediaDetails {
    private final MediaItem item;

    public MediaDetails(MediaItem item) {
        this.item = item;
    }

    private static Map<String, Object> row(String title, String summary) {
        Map<String, Object> map = new HashMap<>();
        map.put("title", title);
        map.put("summery", summary);
        return map;
    }

    public Map<String, Object> getPrimaryInfo() {
        String name = item.getDisplayName();
        if (name == null && item.getPath() != null) {
            name = new File(item.getPath()).getName();
        }
        long time = item.getDateTaken() > 0 ? item.getDateTaken() : item.getDateModified() * 1000;
        return row(name, DateFormat.getDateTimeInstance().format(new Date(time)));
    }

    public Map<String, Object> getSecondaryInfo() {
        String path = item.getPath();
        String folder = path == null ? "" : new File(path).getParent();
        return row(folder, String.valueOf(item.getFileSize()));
    }

    /** The dimensions and size in readable units, or null when the dimensions are unknown. */
    public Map<String, Object> getExtraInfo(Context context) {
        if (item.getWidth() <= 0 || item.getHeight() <= 0) {
            return null;
        }
        return row(item.getWidth() + " x " + item.getHeight(),
                Formatter.formatFileSize(context, item.getFileSize()));
    }
}
