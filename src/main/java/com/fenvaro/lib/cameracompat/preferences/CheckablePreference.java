/*
 * Boolean camera preference that reads its stored value lazily on the first getValue and copies it
 * into the checked field whenever the data store changes.
 */
package com.fenvaro.lib.cameracompat.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

public class CheckablePreference extends CameraPreference<Boolean> {

    public boolean checked = false;
    public CheckablePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Boolean getValue() {
        if(!mLoaded) {
            // Falls back to the XML default, which onGetDefaultValue makes false when the
            // attribute is absent.
            mValue = getPersistedBoolean(mDefaultValue);
            mLoaded = true;
        }
        return mValue;
    }

    @Override
    public Boolean onGetDefaultValue(TypedArray array, int index) {
        return array != null ? array.getBoolean(index, false) : false;
    }

    @Override
    public void refreshAfterDataStoreChanged() {
        checked = getValue();
    }
}
