package resources;

import hd.camera.sticker.filter.R;

/** Layouts of the gallery's detail bars. */
public final class Layouts {
    public static final int detailBottomControlBar = R.layout.gallery_detail_bottom_control_bar;

    private Layouts() {
    }
}
