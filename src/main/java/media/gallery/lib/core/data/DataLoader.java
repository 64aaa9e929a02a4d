package media.gallery.lib.core.data;

import androidx.fragment.app.Fragment;

/**
 * Hooks through which {@link DataManager} reaches a gallery screen.
 */
public final class DataLoader {
    private DataLoader() {
    }

    public interface Listener {
        /** A fragment was attached to the screen's fragment manager. */
        void onFragmentAttached(Fragment fragment);

        /** The media data changed after the screen asked to be told. */
        void onDataChanged();
    }
}
