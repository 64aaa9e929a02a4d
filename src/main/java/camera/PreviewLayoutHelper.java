/*
 * Computes where the camera preview and the bottom bar go. The Callback both supplies every
 * measurement and receives the results. layout reads the container, preview and bar sizes from it
 * and sets the preview's FrameLayout params. It reports them through onPreviewLayout, then hands
 * the bottom bar's height to onBottomLayout. Only the static layout method does work, and the
 * class cannot be instantiated.
 */
package camera;

import android.content.res.Resources;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * Places the preview on screen: full container width at the preview's aspect ratio, below the
 * status and top bars when it fits, and gives the bottom bar the room left below it.
 */
public final class PreviewLayoutHelper {
    private PreviewLayoutHelper() {
    }

    /**
     * Both the source of sizes and the sink of results; layout always calls onPreviewLayout before
     * onBottomLayout.
     */
    public interface Callback {
        int getContainerWidth();

        int getContainerHeight();

        int getPreviewWidth();

        int getPreviewHeight();

        int getStatusBarHeight();

        int getNavigationBarHeight();

        int getTopBarHeight();

        int getModeBarHeight();

        int getShutterSize();

        int getBottomBarMinHeight();

        int getBottomBarMaxHeight();

        FrameLayout.LayoutParams getPreviewLayoutParams();

        void onPreviewLayout(FrameLayout.LayoutParams params, int scaledWidth, int scaledHeight, boolean changed);

        void onBottomLayout(int height, int bottomMargin);
    }

    public static void layout(Resources resources, Callback callback) {
        int containerWidth = callback.getContainerWidth();
        int containerHeight = callback.getContainerHeight();
        // Before the container is measured its size reads as zero, so the display size is used
        // instead.
        if (containerWidth <= 0 || containerHeight <= 0) {
            containerWidth = resources.getDisplayMetrics().widthPixels;
            containerHeight = resources.getDisplayMetrics().heightPixels;
        }
        // Camera sizes are landscape; the screen is portrait, so the long side runs down.
        int longSide = Math.max(callback.getPreviewWidth(), callback.getPreviewHeight());
        // Max(1) keeps a zero preview size from dividing by zero below.
        int shortSide = Math.max(1, Math.min(callback.getPreviewWidth(), callback.getPreviewHeight()));
        int scaledWidth = containerWidth;
        // Long math keeps width times long side from overflowing int. Example: 1080 wide with a
        // 1440x1080 preview gives 1080*1440/1080 = 1440 tall.
        int scaledHeight = (int) ((long) containerWidth * longSide / shortSide);
        int usable = containerHeight - callback.getNavigationBarHeight();
        int top = callback.getStatusBarHeight() + callback.getTopBarHeight();
        // If the preview doesn't fit below the bars it is pushed up: usable 2000 and height 1920
        // give top 80, and it is clamped to 0 when even that fails.
        if (top + scaledHeight > usable) {
            top = Math.max(0, usable - scaledHeight);
        }
        FrameLayout.LayoutParams params = callback.getPreviewLayoutParams();
        // Compared before the fields are overwritten, so the callback learns whether size or
        // position moved.
        boolean changed = params.width != scaledWidth || params.height != scaledHeight || params.topMargin != top;
        params.width = scaledWidth;
        params.height = scaledHeight;
        params.topMargin = top;
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        callback.onPreviewLayout(params, scaledWidth, scaledHeight, changed);
        int below = usable - top - scaledHeight;
        int minHeight = Math.max(callback.getBottomBarMinHeight(), callback.getShutterSize() + callback.getModeBarHeight());
        // The room below the preview, raised to fit shutter plus mode bar and capped at the bar's
        // maximum; 636 px below with min 400 and max 600 gives 600.
        int height = Math.min(callback.getBottomBarMaxHeight(), Math.max(minHeight, below));
        callback.onBottomLayout(height, 0);
    }
}
