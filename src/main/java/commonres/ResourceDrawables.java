package commonres;

import hd.camera.sticker.filter.R;

/** Drawables shared by the gallery screens. */
public final class ResourceDrawables {
    public static final int placeholder = R.drawable.gallery_placeholder;

    private ResourceDrawables() {
    }
}
