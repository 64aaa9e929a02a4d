/*
 * Holds child preferences in insertion order, which during inflation is XML order. findPreference
 * searches depth first, checking each child before descending into it, while removePreference
 * touches only direct children.
 */
package com.fenvaro.lib.cameracompat.preferences;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A camera preference holding other preferences, in XML order.
 */
public class PreferenceGroup extends CameraPreference<String> {
    private final List<CameraPreference> children = new ArrayList<>();

    public PreferenceGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addChild(CameraPreference preference) {
        children.add(preference);
    }

    public int size() {
        return children.size();
    }

    public CameraPreference get(int index) {
        return children.get(index);
    }

    /**
     * Searches this group and the groups inside it.
     */
    public CameraPreference findPreference(String key) {
        for (CameraPreference child : children) {
            // The key argument must not be null; a child with a null key simply does not match.
            if (key.equals(child.getKey())) {
                return child;
            }
            // Depth first: a match inside an earlier nested group wins over a later direct child
            // with the same key.
            if (child instanceof PreferenceGroup) {
                CameraPreference found = ((PreferenceGroup) child).findPreference(key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Removes the direct child with this key; returns whether one was removed.
     */
    public boolean removePreference(String key) {
        for (int i = 0; i < children.size(); i++) {
            if (key.equals(children.get(i).getKey())) {
                // Only the first matching direct child is removed; nested groups are not searched.
                children.remove(i);
                return true;
            }
        }
        return false;
    }
}
