/*
 * An immutable snapshot of the status bar height at the top, the navigation bar height at the
 * bottom and the consumed flag, as WindowInsetsModel publishes them; toString prints all three.
 */
package common;

/**
 * The system bar sizes of the window, and whether the insets were already consumed.
 */
public class WindowInsets {
    private final int statusBarHeight;
    private final int navigationBarHeight;
    private final boolean consumed;

    /**
     * Values are stored as given, and no range is checked.
     */
    public WindowInsets(int statusBarHeight, int navigationBarHeight, boolean consumed) {
        this.statusBarHeight = statusBarHeight;
        this.navigationBarHeight = navigationBarHeight;
        this.consumed = consumed;
    }

    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    public int getNavigationBarHeight() {
        return navigationBarHeight;
    }

    public boolean isConsumed() {
        return consumed;
    }

    @Override
    public String toString() {
        return "WindowInsets{status=" + statusBarHeight + ", navigation=" + navigationBarHeight + ", consumed=" + consumed + "}";
    }
}
