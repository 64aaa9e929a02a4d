package com.gallery.lib.core.manager;

/**
 * Callbacks of a media reload.
 */
public final class MediaLoader {
    private MediaLoader() {
    }

    public interface Callback {
        /** The reload has finished. */
        void stopRefreshing();
    }
}
