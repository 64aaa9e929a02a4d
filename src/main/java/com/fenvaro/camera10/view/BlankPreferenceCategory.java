/*
 * Preference category that uses item_blank_category as its layout instead of the default category
 * row. Every constructor chains to the four-argument one and then sets the layout again, which
 * repeats the same assignment with the same result.
 */
package com.fenvaro.camera10.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.PreferenceCategory;

import hd.camera.sticker.filter.R;

public class BlankPreferenceCategory extends PreferenceCategory {

    public BlankPreferenceCategory(Context context, AttributeSet attrs) {
        this(context, attrs,0);
        initLayout(context);
    }

    public BlankPreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr,0);
        initLayout(context);
    }

    public BlankPreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayout(context);
    }

    private void initLayout(Context context) {
        setLayoutResource(R.layout.item_blank_category);
    }
}
