/*
 * Wraps the private video_preferences SharedPreferences file behind one lazily created,
 * process-wide instance. Writes use apply, so the in-memory values change at once and reach disk
 * in the background.
 */
package lib.media.video.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The video player's settings and its "last played" record.
 */
public class PreferencesHelper {
    private static volatile PreferencesHelper instance;
    private final SharedPreferences preferences;

    private PreferencesHelper(Context context) {
        preferences = context.getSharedPreferences("video_preferences", Context.MODE_PRIVATE);
    }

    public static PreferencesHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (PreferencesHelper.class) {
                // The application context is kept so the singleton holds no activity. The second
                // null check inside the lock stops two threads from each building an instance.
                if (instance == null) instance = new PreferencesHelper(context.getApplicationContext());
            }
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
