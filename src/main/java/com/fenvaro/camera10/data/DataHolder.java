/*
 * Keeps one process-wide map of objects by string key so separate screens can hand objects to each
 * other. Callers get the single lazily created instance, put a value, then read or remove it by
 * the same key. When the instance observes a lifecycle, that owner's destruction empties the whole
 * map.
 */
package com.fenvaro.camera10.data;

import android.util.ArrayMap;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * 用于传递对象数据
 */
public class DataHolder implements DefaultLifecycleObserver {

    private static volatile DataHolder instance;

    private final ArrayMap<String, Object> store = new ArrayMap<>();

    public static DataHolder getInstance() {
        if (instance == null) {
            synchronized (DataHolder.class) {
                if (instance == null) {
                    instance = new DataHolder();
                }
            }
        }
        return instance;
    }

    public Object remove(String key) {
        return store.remove(key);
    }

    public Object getData(String key) {
        return store.get(key);
    }

    public void put(String key, Object value) {
        store.put(key, value);
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(owner);
        store.clear();
    }
}
