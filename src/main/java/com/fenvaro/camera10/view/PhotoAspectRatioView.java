/*
 * Shows one ImageView per icon of an IconListPreference and marks the preference's current index
 * as selected. On a tap it stores the new index and hides itself. It then passes the preference
 * key and the chosen summary to PhotoMenu.Callback.
 */
package com.fenvaro.camera10.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenvaro.camera10.view.main.PhotoMenu;
import com.fenvaro.lib.cameracompat.preferences.IconListPreference;

/**
 * The picture ratio choices, one icon each; picking one sends its picture size ("WxH").
 */
public class PhotoAspectRatioView extends LinearLayout {
    private PhotoMenu.Callback callback;
    private IconListPreference preference;

    public PhotoAspectRatioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setPhotoCallback(PhotoMenu.Callback callback) {
        this.callback = callback;
    }

    public void setIconListPreference(IconListPreference preference) {
        this.preference = preference;
        // Rebuilding from scratch drops the icons of any previous preference.
        removeAllViews();
        int[] icons = preference.getIconIds();
        CharSequence[] summaries = preference.summaries;
        // Icons and summaries are separate arrays; an icon with no summary at its index is shown,
        // but tapping it does nothing (see select).
        int count = icons == null ? 0 : icons.length;
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            final int index = i;
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(icons[i]);
            icon.setPadding(pad, pad, pad, pad);
            icon.setSelected(i == preference.getValueIndex());
            icon.setOnClickListener(v -> select(index));
            addView(icon);
        }
    }

    private void select(int index) {
        // Ignores taps when there is no preference or no matching summary.
        if (preference == null || preference.summaries == null || index >= preference.summaries.length) {
            return;
        }
        preference.setValueIndex(index);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
        // Hides before notifying, so the callback sees the view already gone.
        setVisibility(GONE);
        if (callback != null) {
            callback.onValueChange(preference.getKey(), preference.summaries[index]);
        }
    }
}
