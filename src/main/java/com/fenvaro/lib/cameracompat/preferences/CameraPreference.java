package com.fenvaro.lib.cameracompat.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.preference.PreferenceDataStore;

import java.util.Set;

import res.Styleable;

import util.CameraUtils;

/**
 * Holds one setting of type T, read from XML attributes. Its value is saved through a
 * PreferenceDataStore under the key, or under the alias set by setTrueKey.
 */
public class CameraPreference<T> {

    private final String mKey;
    private final String mTitle;
    private int mSingleIconId;
    private PreferenceDataStore mPreferenceDataStore;
    private final Context mContext;
    private boolean mEnable;
    private boolean mPersistent = false;
    private String mTrueKey;
    private boolean mIsAliasKey;
    protected final T mDefaultValue;
    protected T mValue;
    protected boolean mLoaded = false;

    public CameraPreference(Context context, AttributeSet attrs) {
        mContext = context;
        final TypedArray array = context.obtainStyledAttributes(
                attrs, Styleable.CameraPreference, 0, 0);

        mKey = CameraUtils.checkNotNull(array.getString(Styleable.CameraPreference_key));
        mTitle = array.getString(Styleable.CameraPreference_title);
        mSingleIconId = array.getResourceId(Styleable.CameraPreference_singleIcon, 0);
        // The XML default of true overrides the field's initial false, so a preference persists
        // unless the tag turns it off.
        mPersistent = array.getBoolean(Styleable.CameraPreference_persistent,true);

        // This runs inside the base constructor, before any subclass fields are set. Overrides of
        // onGetDefaultValue must use only the array and index they are given.
        mDefaultValue = onGetDefaultValue(array, Styleable.CameraPreference_defaultValue);
        mEnable = array.getBoolean(Styleable.CameraPreference_enable, true);
        // Every attribute must be read before this; the array can't be used after recycling.
        array.recycle();
    }

    public int getSingleIcon() {
        return mSingleIconId;
    }

    public String getKey() {
        return mKey;
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean isEnable() {
        return mEnable;
    }

    /**
     * The base class only falls back to the default and never reads the store. Subclasses override
     * this to load the persisted value on first access.
     */
    public T getValue() {
        if (!mLoaded) {
            mValue = mDefaultValue;
            mLoaded = true;
        }
        return mValue;
    }

    /**
     * The next getValue call loads the value again instead of returning the cached one.
     */
    public void reloadValue() {
        mLoaded = false;
    }

    /**
     * Persisting is chosen by the runtime type. A null or any other type only updates the cached
     * value. A Set is assumed to hold Strings; the cast is unchecked.
     */
    public void setValue(T v) {
        mValue = v;
        if (v instanceof Boolean) {
            persistBoolean((Boolean) v);
        } else if (v instanceof Integer) {
            persistInt((Integer) v);
        } else if (v instanceof Float) {
            persistFloat((Float) v);
        } else if (v instanceof Long) {
            persistLong((Long) v);
        } else if (v instanceof String) {
            persistString((String) v);
        } else if (v instanceof Set) {
            persistStringSet((Set<String>) v);
        }
    }

    /**
     * Called from the base constructor. The base version gives null, so the default is null unless
     * a subclass overrides this.
     */
    public T onGetDefaultValue(TypedArray array, int index) {
        return null;
    }

    public boolean isPersistent() {
        return mPersistent;
    }

    public void setPersistent(boolean persistent) {
        mPersistent = persistent;
    }

    /**
     * Every persist and getPersisted method checks this first. When it is false, writes return
     * false and reads return the caller's default.
     */
    public boolean shouldPersist() {
        return isPersistent();
    }


    /**
     * Retrieve the current {@link PreferenceDataStore} to use when storing the values.
     * <p>
     * If a {@link PreferenceDataStore} has been supplied by
     * {@link #setPreferenceDataStore(PreferenceDataStore)}, then that
     * {@link PreferenceDataStore} is returned, otherwise the store from CameraDataStores is returned.
     *
     * @return The {@link PreferenceDataStore} to be used by this preference.
     */

    public PreferenceDataStore getPreferenceDataStore() {
        // Until setPreferenceDataStore is called this falls back to the store from
        // CameraDataStores.
        if (mPreferenceDataStore == null) {
            return CameraDataStores.obtain(mContext);
        } else {
            return mPreferenceDataStore;
        }
    }

    /**
     * Sets the data store on this preference to the given
     * {@link PreferenceDataStore} and refreshes the state that depends on it.
     *
     * @param dataStore The {@link PreferenceDataStore} that the values should be put in.
     * @see PreferenceDataStore
     */
    public void setPreferenceDataStore(PreferenceDataStore dataStore) {
        mPreferenceDataStore = dataStore;
        // The store is assigned before the hook runs, so subclasses read from the new store.
        refreshAfterDataStoreChanged();
    }

    public void refreshAfterDataStoreChanged() {

    }

    /**
     * Returns the key used for storing persistent values.
     *
     * @return The key used for storing persistent values.
     */
    public String getPersistKey() {
        // The alias applies only after setTrueKey got a non-empty string.
        if (mIsAliasKey && mTrueKey != null) {
            return mTrueKey;
        } else {
            return getKey();
        }
    }

    /**
     * Store a boolean primitive in the persistent store. Ignored if this
     * Preference isn't {@link #isPersistent() persistent}.
     *
     * @param value The value to be persisted
     * @return False if this preference isn't persisted, otherwise true.
     */
    public boolean persistBoolean(boolean value) {
        if (!shouldPersist()) {
            return false;
        }

        // Using !value as the default makes an absent key never match, so it is always written.
        // For example, persisting true with no stored key reads false, and true is written.
        if (value == getPersistedBoolean(!value)) {
            // It's already there, so the same as persisting
            return true;
        }

        PreferenceDataStore dataStore = getPreferenceDataStore();
        if (dataStore != null) {
            dataStore.putBoolean(getPersistKey(), value);
        }

        // This is true even when no data store exists and nothing was written.
        return true;
    }

    /**
     * Get a boolean from the persistent storage. Returns the default value if
     * {@link #shouldPersist() persistence} is undefined or if the Preference is not
     * persisted.
     *
     * @param defaultReturnValue The value to return if nothing is persisted
     * @return The currently persisted value or the default value if unavailable
     */
    public boolean getPersistedBoolean(boolean defaultReturnValue) {
        if (!shouldPersist()) {
            return defaultReturnValue;
        }
        PreferenceDataStore dataStore = getPreferenceDataStore();
        return dataStore != null ? dataStore.getBoolean(getPersistKey(), defaultReturnValue)
                : defaultReturnValue;
    }

    /**
     * Store a float primitive in the persistent store. Ignored if this
     * Preference isn't {@link #isPersistent() persistent}.
     *
     * @param value The value to be persisted
     * @return False if this preference isn't persisted, otherwise true.
     */
    public boolean persistFloat(float value) {
        if (!shouldPersist()) {
            return false;
        }

        // NaN equals no float, so an absent key always leads to a write. Persisting NaN itself
        // also always writes.
        if (value == getPersistedFloat(Float.NaN)) {
            // It's already there, so the same as persisting
            return true;
        }

        PreferenceDataStore dataStore = getPreferenceDataStore();
        if (dataStore != null) {
            dataStore.putFloat(getPersistKey(), value);
        }

        return true;
    }

    /**
     * Get a float from the persistent storage. Returns the default value if
     * {@link #shouldPersist() persistence} is undefined or if the Preference is not
     * persisted.
     *
     * @param defaultReturnValue The value to return if nothing is persisted
     * @return The currently persisted value or the default value if unavailable
     */
    public float getPersistedFloat(float defaultReturnValue) {
        if (!shouldPersist()) {
            return defaultReturnValue;
        }
        PreferenceDataStore dataStore = getPreferenceDataStore();
        return dataStore != null ? dataStore.getFloat(getPersistKey(), defaultReturnValue)
                : defaultReturnValue;
    }

    /**
     * Store an int primitive in the persistent store. Ignored if this
     * Preference isn't {@link #isPersistent() persistent}.
     *
     * @param value The value to be persisted
     * @return False if this preference isn't persisted, otherwise true.
     */
    public boolean persistInt(int value) {
        if (!shouldPersist()) {
            return false;
        }

        // ~value differs from value in every bit, so an absent key never matches. For example, 5
        // reads back the default -6, and 5 is written.
        if (value == getPersistedInt(~value)) {
            // It's already there, so the same as persisting
            return true;
        }

        PreferenceDataStore dataStore = getPreferenceDataStore();
        if (dataStore != null) {
            dataStore.putInt(getPersistKey(), value);
        }

        return true;
    }

    /**
     * Get an int from the persistent storage. Returns the default value if
     * {@link #shouldPersist() persistence} is undefined or if the Preference is not persisted.
     *
     * @param defaultReturnValue The value to return if nothing is persisted
     * @return The currently persisted value or the default value if unavailable
     */
    public int getPersistedInt(int defaultReturnValue) {
        if (!shouldPersist()) {
            return defaultReturnValue;
        }
        PreferenceDataStore dataStore = getPreferenceDataStore();
        return dataStore != null ? dataStore.getInt(getPersistKey(), defaultReturnValue)
                : defaultReturnValue;
    }

    /**
     * Store a long primitive in the persistent store. Ignored if this
     * Preference isn't {@link #isPersistent() persistent}.
     *
     * @param value The value to be persisted
     * @return False if this preference isn't persisted, otherwise true.
     */
    public boolean persistLong(long value) {
        if (!shouldPersist()) {
            return false;
        }

        // The same complement trick as persistInt, so an absent key is never taken as already
        // stored.
        if (value == getPersistedLong(~value)) {
            // It's already there, so the same as persisting
            return true;
        }

        PreferenceDataStore dataStore = getPreferenceDataStore();
        if (dataStore != null) {
            dataStore.putLong(getPersistKey(), value);
        }

        return true;
    }

    /**
     * Get a long from the persistent storage. Returns the default value if
     * {@link #shouldPersist() persistence} is undefined or if the Preference is not
     * persisted.
     *
     * @param defaultReturnValue The value to return if nothing is persisted
     * @return The currently persisted value or the default value if unavailable
     */
    public long getPersistedLong(long defaultReturnValue) {
        if (!shouldPersist()) {
            return defaultReturnValue;
        }
        PreferenceDataStore dataStore = getPreferenceDataStore();
        return dataStore != null ? dataStore.getLong(getPersistKey(), defaultReturnValue)
                : defaultReturnValue;
    }

    /**
     * Store a String in the persistent store. Ignored if this
     * preference isn't {@link #shouldPersist() persistent}.
     *
     * @param value The value to be persisted
     * @return False if this preference isn't persisted, otherwise true.
     */
    public boolean persistString(String value) {
        if (!shouldPersist()) {
            return false;
        }

        // With a null default, persisting null while the key is absent counts as already stored,
        // and nothing is written.
        if (TextUtils.equals(value, getPersistedString(null))) {
            // It's already there, so the same as persisting
            return true;
        }

        PreferenceDataStore dataStore = getPreferenceDataStore();
        if (dataStore != null) {
            dataStore.putString(getPersistKey(), value);
        }

        return true;
    }

    /**
     * Get a String from the persistent storage. Returns the default value if
     * {@link #shouldPersist() persistence} is undefined or if the Preference is not
     * persisted.
     *
     * @param defaultReturnValue The value to return if nothing is persisted
     * @return The currently persisted value or the default value if unavailable
     */
    public String getPersistedString(String defaultReturnValue) {
        if (!shouldPersist()) {
            return defaultReturnValue;
        }

        PreferenceDataStore dataStore = getPreferenceDataStore();
        return dataStore != null ? dataStore.getString(getPersistKey(), defaultReturnValue)
                : defaultReturnValue;
    }

    /**
     * Store a set of Strings in the persistent store. Ignored if the
     * Preference isn't {@link #shouldPersist() persistent}.
     *
     * @param values The values to be persisted
     * @return False if this preference isn't persisted, otherwise true.
     */
    public boolean persistStringSet(Set<String> values) {
        if (!shouldPersist()) {
            return false;
        }

        // values must be non-null. A null default means an absent key never matches, so it gets
        // written.
        if (values.equals(getPersistedStringSet(null))) {
            // It's already there, so the same as persisting
            return true;
        }

        PreferenceDataStore dataStore = getPreferenceDataStore();
        if (dataStore != null) {
            dataStore.putStringSet(getPersistKey(), values);
        }

        return true;
    }

    /**
     * Get a set of Strings from the persistent storage. Returns the default
     * value if {@link #shouldPersist() persistence} is undefined or if the
     * Preference is not persisted.
     *
     * @param defaultReturnValue The value to return if nothing is persisted
     * @return The currently persisted value or the default value if unavailable
     */
    public Set<String> getPersistedStringSet(Set<String> defaultReturnValue) {
        if (!shouldPersist()) {
            return defaultReturnValue;
        }

        PreferenceDataStore dataStore = getPreferenceDataStore();
        return dataStore != null ? dataStore.getStringSet(getPersistKey(), defaultReturnValue)
                : defaultReturnValue;
    }

    public void setTrueKey(String trueKey) {
        mTrueKey = trueKey;
        // A null or empty key clears the alias, so getPersistKey goes back to getKey.
        mIsAliasKey = !TextUtils.isEmpty(trueKey);
    }
}
