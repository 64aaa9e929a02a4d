/*
 * Hosts a preference fragment built from the camera_settings XML in the activity's content view.
 */
package com.fenvaro.camera10.activity;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.fenvaro.camera10.view.prefs.PreferenceRecommend;

import hd.camera.sticker.filter.R;

/**
 * The camera settings; every row writes the key the camera screen reads.
 */
public class SettingActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation, so a restored fragment is not added twice.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingFragment())
                    .commitNow();
        }
    }

    public static class SettingFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.camera_settings, rootKey);
        }

        /**
         * Refreshes the recommend row's badge each time the screen comes back; findPreference
         * returns null if the XML has no such key, which the check guards.
         */
        @Override
        public void onResume() {
            super.onResume();
            PreferenceRecommend recommend = findPreference("pref_recommend");
            if (recommend != null) {
                recommend.updateBadge();
            }
        }
    }
}
