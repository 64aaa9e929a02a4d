/*
 * Stores the editor's settings (for now only the sticker catalog's version string) in one private
 * SharedPreferences file, behind a single instance built on first use. The instance keeps no
 * Context, only preferences opened from the application context, so any Context may be passed in.
 */
package com.fenvaro.lib.photos.editor.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The editor's own settings.
 */
public class EditorPreferences {
    private static final String NAME = "photo_editor_preferences";
    private static final String KEY_STICKER_JSON_VERSION = "sticker_json_version";
    /**
     * volatile, so the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile EditorPreferences instance;

    private final SharedPreferences prefs;

    private EditorPreferences(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static EditorPreferences getInstance(Context context) {
        if (instance == null) {
            synchronized (EditorPreferences.class) {
                if (instance == null) {
                    instance = new EditorPreferences(context);
                }
            }
        }
        return instance;
    }

    public String getStickerJsonVersion() {
        return prefs.getString(KEY_STICKER_JSON_VERSION, null);
    }

    public void setStickerJsonVersion(String version) {
        prefs.edit().putString(KEY_STICKER_JSON_VERSION, version).apply();
    }
}
