/*
 * Builds the settings sheet from the preferences and writes each change straight back. The
 * orientation is stored as the string form of the checked radio index. The equalizer checkbox
 * appears only when setShowAdvanced(true) was called before the view was built; it saves its flag
 * and then applies it to the player.
 */
package com.fenvaro.video.ui.widget.player.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvaro.video.ui.widget.player.VideoPlayerManager;

import lib.media.video.R;
import lib.media.video.util.PreferencesHelper;

/**
 * Player settings kept in the preferences: the screen orientation ("0" sensor, "1" portrait,
 * "2" landscape) and, among the advanced ones, the equalizer.
 */
public class SettingsFragment extends VideoDialogFragment {
    public static final String SETTINGS_TAG = "settings";
    /**
     * Read only in onCreateView and not stored in the arguments, so a recreated sheet has it
     * false.
     */
    private boolean showAdvanced;

    public static SettingsFragment newInstance(boolean landscape) {
        SettingsFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_LANDSCAPE, landscape);
        fragment.setArguments(args);
        return fragment;
    }

    public void setShowAdvanced(boolean showAdvanced) {
        this.showAdvanced = showAdvanced;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PreferencesHelper preferences = PreferencesHelper.getInstance(requireContext());
        LinearLayout content = new LinearLayout(inflater.getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(32, 16, 32, 16);

        addLabel(content, R.string.video_settings_orientation);
        RadioGroup orientation = new RadioGroup(inflater.getContext());
        String[] items = getResources().getStringArray(R.array.video_orientation_entries);
        int checked = 0;
        try {
            // The stored string is the radio index, e.g. "2" checks the third entry; a number
            // beyond the entries checks nothing.
            checked = Integer.parseInt(preferences.getString("screen_orientation", "0"));
        } catch (NumberFormatException ignored) {
            // An unknown value shows as "follow the sensor".
        }
        for (int i = 0; i < items.length; i++) {
            RadioButton button = new RadioButton(inflater.getContext());
            button.setId(View.generateViewId());
            button.setText(items[i]);
            orientation.addView(button);
            // Checked before the listener is attached, so building the sheet writes nothing back.
            if (i == checked) orientation.check(button.getId());
        }
        orientation.setOnCheckedChangeListener((g, id) ->
                preferences.putString("screen_orientation", String.valueOf(g.indexOfChild(g.findViewById(id)))));
        content.addView(orientation);

        if (showAdvanced) {
            CheckBox eq = new CheckBox(inflater.getContext());
            eq.setText(R.string.video_settings_eq);
            eq.setChecked(preferences.getBoolean("is_eq_enable", false));
            eq.setOnCheckedChangeListener((b, on) -> {
                // The preference is written first and the player switched second, so the saved
                // flag matches what the player was told.
                preferences.putBoolean("is_eq_enable", on);
                VideoPlayerManager.getInstance(requireContext()).setEqEnabled(requireContext(), on);
            });
            content.addView(eq);
        }
        return content;
    }
}
