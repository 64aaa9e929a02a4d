package media.gallery.lib.core;

import android.content.Context;

import com.fenvaro.lib.cgallery.repository.MediaRepository;

/**
 * Called once storage access has been granted: the media data can now be read, so it is loaded
 * afresh.
 */
public class GalleryPermissions {
    public static void onGranted(Context context) {
        MediaRepository.init(context);
        MediaRepository.getInstance().notifyChanged();
    }
}
