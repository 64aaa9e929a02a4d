package galleryui;

/** Animations of the gallery widgets. */
public final class ResourceAnims {
    public static final int switcherIn = android.R.anim.fade_in;
    public static final int switcherOut = android.R.anim.fade_out;

    private ResourceAnims() {
    }
}
