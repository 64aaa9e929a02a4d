package res;

/** View ids of the select-detail screen. */
public final class ViewIds {
    /** The bottom bar that SelectDetailFitSystemLayout lifts above the navigation bar. */
    public static final int BOTTOM_CONTAINER = R.id.select_detail_bottom_container;

    private ViewIds() {
    }
}
