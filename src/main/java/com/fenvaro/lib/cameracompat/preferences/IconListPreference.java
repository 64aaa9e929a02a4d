/*
 * Extends the list preference with four parallel arrays of resource ids, each read from an XML
 * array resource named by an attribute. The constructor passes each attribute's resource id
 * through loadResourceIds and leaves a field null when its attribute is absent.
 */
package com.fenvaro.lib.cameracompat.preferences;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import res.Styleable;

public class IconListPreference extends ListPreference {

    public int[] iconIds;

    public int[] secondIconIds;
    public int[] thirdIconIds;

    public int[] fourthIconIds;
    /**
     * Reads the icon arrays declared in XML.
     *
     * @param context The Context used to resolve attributes and resources.
     * @param attrs   The attributes of the XML tag that is inflating the preference.
     */
    public IconListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        final TypedArray array = context.obtainStyledAttributes(
                attrs, Styleable.IconListPreference, 0, 0);

        Resources resources = context.getResources();
        iconIds = loadResourceIds(resources, array.getResourceId(Styleable.IconListPreference_icons, 0));
        secondIconIds = loadResourceIds(resources, array.getResourceId(Styleable.IconListPreference_secondIcons, 0));
        thirdIconIds = loadResourceIds(resources, array.getResourceId(Styleable.IconListPreference_thirdIcons, 0));
        fourthIconIds = loadResourceIds(resources, array.getResourceId(Styleable.IconListPreference_fourthIcons, 0));
        array.recycle();
    }

    public void setIconIds(int[] iconIds) {
        this.iconIds = iconIds;
    }

    public int[] getIconIds() {
        return iconIds;
    }

    public final int[] loadResourceIds(Resources res, int id) {
        // An id of 0 is the getResourceId default for an absent attribute, so null is returned
        // rather than an empty array, and callers must null-check.
        if (id == 0) {
            return null;
        } else {
            int[] result;
            TypedArray ta = res.obtainTypedArray(id);
            int n = ta.length();
            result = new int[n];
            for (int i = 0; i < n; i++) {
                // An item that is not a resource reference yields 0, so an array of icon, plain
                // string, icon gives {icon id, 0, icon id}.
                result[i] = ta.getResourceId(i, 0);
            }
            ta.recycle();
            return result;
        }

    }
}
