/*
 * Reads the sticker catalog JSON on a background thread and hands the parsed groups to a Callback
 * on the main thread. load runs readCatalog, which prefers the downloaded file under the editor
 * root and otherwise opens the bundled asset. parse then turns the text into StickerCategory
 * objects with their Sticker lists. If reading or parsing fails, load retries once with the asset
 * alone. If that also fails, both errors are only logged and the callback is never called.
 */
package com.fenvaro.lib.photos.editor.sticker;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvaro.lib.photos.editor.EditorPaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the sticker catalog: the downloaded sticker.json when there is one, else the one in the
 * assets (editor/sticker.json). The callback gets the groups with their stickers on the main
 * thread.
 */
public class StickerLoader {
    public interface Callback {
        void onStickersLoaded(List<StickerCategory> categories);
    }

    /**
     * Used both when no downloaded copy exists and as the second attempt after the first read or
     * parse fails.
     */
    static final String ASSET = "editor/sticker.json";
    private final Context context;
    /**
     * Invoked on the main thread, at most once per load call.
     */
    private final Callback callback;

    public StickerLoader(Context context, Callback callback) {
        // Keeping only the application context means the background thread holds no Activity.
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    public void load() {
        // Created here, so results reach the main looper whichever thread load is called from.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                final List<StickerCategory> categories = parse(readCatalog());
                main.post(() -> callback.onStickersLoaded(categories));
            } catch (IOException | RuntimeException e) {
                android.util.Log.w("StickerLoader", "no sticker catalog", e);
                // The retry reads the bundled asset directly, skipping the downloaded file that
                // may have caused the failure.
                try (InputStream in = context.getAssets().open(ASSET)) {
                    final List<StickerCategory> fallback = parse(readAll(in));
                    main.post(() -> callback.onStickersLoaded(fallback));
                } catch (IOException | RuntimeException e2) {
                    android.util.Log.w("StickerLoader", "no asset sticker catalog", e2);
                }
            }
        }, "StickerLoader").start();
    }

    private String readCatalog() throws IOException {
        // The downloaded copy is looked for at the editor root plus /sticker/sticker.json.
        File downloaded = new File(EditorPaths.getRootDir(context) + "/sticker/sticker.json");
        try (InputStream in = downloaded.exists() ? new FileInputStream(downloaded) : context.getAssets().open(ASSET)) {
            return readAll(in);
        }
    }

    /**
     * Reads to end of stream in 4096-byte chunks and decodes everything as UTF-8 at once, so no
     * multi-byte character is split across chunks. It does not close the stream; every caller here
     * uses try-with-resources.
     */
    public static String readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Malformed JSON throws a RuntimeException, while a missing groups or stickers array gives an
     * empty list. Missing numbers and booleans become 0 or false through getIntValue and
     * getBooleanValue, and missing strings become null.
     */
    static List<StickerCategory> parse(String json) {
        List<StickerCategory> categories = new ArrayList<>();
        JSONObject root = JSON.parseObject(json);
        String version = root.getString("versioncode");
        JSONArray groups = root.getJSONArray("groups");
        for (int i = 0; groups != null && i < groups.size(); i++) {
            JSONObject g = groups.getJSONObject(i);
            StickerCategory category = new StickerCategory();
            category.setId(g.getIntValue("id"));
            category.setName(g.getString("name"));
            category.setIcon(g.getString("icon"));
            category.setIconUrl(g.getString("iconUrl"));
            category.setNetType(g.getIntValue("netType"));
            category.setPaid(g.getBooleanValue("paid"));
            category.setPayment(g.getIntValue("payment"));
            // Groups and stickers all get the file-wide versioncode; there is no per-group
            // version.
            category.setVersionCode(version);
            JSONArray stickers = g.getJSONArray("stickers");
            for (int j = 0; stickers != null && j < stickers.size(); j++) {
                JSONObject s = stickers.getJSONObject(j);
                Sticker sticker = new Sticker();
                sticker.setId(s.getIntValue("id"));
                sticker.setName(s.getString("name"));
                // Sticker groupName and netType are copied from the group, so the group's fields
                // must be set before this loop.
                sticker.setGroupName(category.getName());
                sticker.setType(s.getString("type"));
                sticker.setIcon(s.getString("icon"));
                sticker.setIconUrl(s.getString("iconUrl"));
                sticker.setHighRes(s.getString("highRes"));
                sticker.setHighResUrl(s.getString("highResUrl"));
                sticker.setNetType(category.getNetType());
                sticker.setVersionCode(version);
                category.getStickers().add(sticker);
            }
            // For example, a group listing 12 sticker objects gets count 12, whatever else the
            // JSON holds.
            category.setCount(category.getStickers().size());
            categories.add(category);
        }
        return categories;
    }
}
