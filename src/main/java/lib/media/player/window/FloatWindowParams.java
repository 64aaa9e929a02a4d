/*
 * Holds values built through Builder, which FloatWindow copies into its
 * WindowManager.LayoutParams. A setter left uncalled leaves its field at 0, the window type and
 * size included.
 */
package lib.media.player.window;

/**
 * Type, position and size of a float window, in pixels.
 */
public class FloatWindowParams {
    /**
     * Package-private, so FloatWindow in the same package reads these fields without getters.
     */
    final int windowType;
    final int x;
    final int y;
    final int width;
    final int height;

    /**
     * Copies the builder's fields, so later changes to the builder leave a built instance
     * unchanged.
     */
    private FloatWindowParams(Builder b) {
        windowType = b.windowType;
        x = b.x;
        y = b.y;
        width = b.width;
        height = b.height;
    }

    public static class Builder {
        private int windowType;
        private int x;
        private int y;
        private int width;
        private int height;

        public Builder setWindowType(int windowType) {
            this.windowType = windowType;
            return this;
        }

        public Builder setX(int x) {
            this.x = x;
            return this;
        }

        public Builder setY(int y) {
            this.y = y;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public FloatWindowParams build() {
            return new FloatWindowParams(this);
        }
    }
}
