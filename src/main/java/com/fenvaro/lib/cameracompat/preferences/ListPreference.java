package com.fenvaro.lib.cameracompat.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;

import res.Styleable;

import util.CameraUtils;

/**
 * String list preference. entries and entryValues are parallel arrays. values lists the candidate
 * defaults in priority order.
 */
public class ListPreference extends CameraPreference<String> {

    public CharSequence[] entries;
    public CharSequence[] descriptions;
    public CharSequence[] entryValues;
    public CharSequence[] summaries;

    public final CharSequence[] values;
    public CharSequence[] initialEntryValues;
    public CharSequence[] initialEntries;
    public int entryCount;

    public ListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        final TypedArray array = context.obtainStyledAttributes(
                attrs, Styleable.ListPreference, 0, 0);

        final TypedValue value = array.peekValue(Styleable.ListPreference_defaultValues);
        // A reference to an array gives several candidate defaults. Anything else gives a single
        // candidate, the scalar default, which may be null.
        if(value != null && value.type == TypedValue.TYPE_REFERENCE) {
            values = array.getTextArray(Styleable.ListPreference_defaultValues);
        } else {
            values = new CharSequence[1];
            values[0] = mDefaultValue;
            Log.d("ListPreference",getKey()+" mDefaultValue:"+mDefaultValue);
        }

        setEntries(array.getTextArray(Styleable.ListPreference_entries));
        setEntryValues(array.getTextArray(Styleable.ListPreference_entryValues));
        // These keep the arrays as loaded. The setters later replace the references and leave
        // these untouched.
        initialEntryValues = entryValues;
        initialEntries = entries;
        entryCount = entries.length;


        setSummaries(array.getTextArray(Styleable.ListPreference_summaries));
        setDescriptions(array.getTextArray(Styleable.ListPreference_descriptions));
        array.recycle();
    }

    public CharSequence[] getEntries() {
        return entries;
    }

    /**
     * Returns -1 when no entry value matches.
     */
    public int indexOfValue(String value) {
        for (int i = 0, count = entryValues.length; i < count; i++) {
            if (CameraUtils.equal(entryValues[i],value)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The first candidate in values order that is also an entry value wins. For values
     * {"4:3","16:9"} and entryValues {"16:9","1:1"}, the result is "16:9". Returns null if none
     * match.
     */
    public final String findMatchingValue() {
        for (int i = 0; i < values.length; i++) {
            for (int j = 0; j < entryValues.length; ++j) {
                if (entryValues[j].equals(values[i])) {
                    return values[i].toString();
                }
            }
        }
        return null;
    }

    /**
     * -1 when the current value is null or not among the entry values.
     */
    public int getValueIndex() {
        return indexOfValue(getValue());
    }

    public CharSequence[] getEntryValues() {
        return entryValues;
    }

    public void setEntryValues(CharSequence[] entryValues) {
        this.entryValues = entryValues != null ? entryValues : new CharSequence[0];
    }

    public void setEntries(CharSequence[] entries) {
        this.entries = entries != null ? entries : new CharSequence[0];
        entryCount = this.entries.length;
    }

    public void setDescriptions(CharSequence[] descriptions) {
        this.descriptions = descriptions != null ? descriptions : new CharSequence[0];
    }

    public CharSequence[] getDescriptions() {
        return descriptions;
    }

    public void setSummaries(CharSequence[] summaries) {
        this.summaries = summaries != null ? summaries : new CharSequence[0];
    }

    /**
     * Sets the value of the key. This should be one of the entry values and
     * will be persisted. If {@code value} is not found in the list by
     * {@link #indexOfValue(String)}, a matching value will be found from the {@code values}
     * array.
     *
     * @param value The value to set for the key.
     */
    @Override
    public void setValue(String value) {
        commitValue(value, true);
    }

    /**
     * Sets and persists the value. When {@code binding} is true and the value is not one of
     * the entry values, a matching value from the {@code values} array is used instead.
     */
    public void commitValue(String value, boolean binding) {
        // A value not in the list is replaced by the first matching candidate. That can be null,
        // which is then cached and passed to persistString.
        if (binding && indexOfValue(value) < 0) {
            value = findMatchingValue();
        }
        mValue = value;
        // A value set counts as loaded, so getValue returns it rather than reading it back.
        mLoaded = true;
        persistString(value);
    }

    /**
     * Sets the value to the given index from the entry values.
     *
     * @param index The index of the value to set.
     */
    public void setValueIndex(int index) {
        // index must be within entryValues, or this throws.
        setValue(entryValues[index].toString());
    }

    @Override
    public String getValue() {
        if(!mLoaded) {
            // A stored string wins. Otherwise the first candidate present among the entry values
            // is used, which may be null.
            mValue = getPersistedString(findMatchingValue());;
            mLoaded = true;
        }
        return mValue;
    }

    @Override
    public String onGetDefaultValue(TypedArray array, int index) {
        // Null when the attribute is missing.
        return array != null ? array.getString(index) : null;
    }
}
