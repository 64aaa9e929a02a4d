/*
 * Each call to load reads the asset on a new thread and parses it with fastjson into
 * BackgroundCategory objects, each holding a list of BackgroundItem. The finished list is posted
 * to the main looper for the callback. A missing asset, a read error or a parse error is only
 * logged, and the callback is not called in that case.
 */
package com.fenvaro.lib.photos.editor.background;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvaro.lib.photos.editor.sticker.StickerLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the background catalog from the assets (editor/background.json); the callback gets the
 * groups with their backgrounds on the main thread.
 */
public class BackgroundLoader {
    public interface Callback {
        void onBackgroundsLoaded(List<BackgroundCategory> categories);
    }

    private final Context context;
    private final Callback callback;

    public BackgroundLoader(Context context, Callback callback) {
        // The application context is kept, so the worker thread holds no reference to the caller's
        // activity.
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    public void load() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try (InputStream in = context.getAssets().open("editor/background.json")) {
                final List<BackgroundCategory> categories = parse(StickerLoader.readAll(in));
                // The list is built completely before the post, so the callback only ever sees a
                // finished result.
                main.post(() -> callback.onBackgroundsLoaded(categories));
            } catch (IOException | RuntimeException e) {
                android.util.Log.w("BackgroundLoader", "no background catalog", e);
            }
        }, "BackgroundLoader").start();
    }

    /**
     * Needs no context and no thread, only the JSON text.
     */
    static List<BackgroundCategory> parse(String json) {
        List<BackgroundCategory> categories = new ArrayList<>();
        // A missing groups key gives an empty list; text that is not a JSON object throws, and
        // load catches that as a RuntimeException.
        JSONArray groups = JSON.parseObject(json).getJSONArray("groups");
        for (int i = 0; groups != null && i < groups.size(); i++) {
            JSONObject g = groups.getJSONObject(i);
            BackgroundCategory category = new BackgroundCategory();
            // getIntValue yields 0 when the id is missing.
            category.setId(g.getIntValue("id"));
            category.setName(g.getString("name"));
            category.setIcon(g.getString("icon"));
            JSONArray items = g.getJSONArray("backgrounds");
            for (int j = 0; items != null && j < items.size(); j++) {
                JSONObject b = items.getJSONObject(j);
                BackgroundItem item = new BackgroundItem();
                item.setId(b.getIntValue("id"));
                item.setName(b.getString("name"));
                item.setIcon(b.getString("icon"));
                item.setHighRes(b.getString("highRes"));
                // The group name comes from the enclosing group object, not from the item's own
                // fields.
                item.setGroupName(category.getName());
                item.setType(b.getString("type"));
                category.getBackgrounds().add(item);
            }
            categories.add(category);
        }
        return categories;
    }
}
