package media.save;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Picture aspect ratios, long side over short side.
 */
public enum AspectRatio {
    SixteenNine(16, 9, "16:9"),
    FourThree(4, 3, "4:3"),
    OneOne(1, 1, "1:1"),
    EighteenNine(18, 9, "18:9"),
    TwentyNine(20, 9, "20:9");

    private final int longSide;
    private final int shortSide;
    private final String name;

    AspectRatio(int longSide, int shortSide, String name) {
        this.longSide = longSide;
        this.shortSide = shortSide;
        this.name = name;
    }

    public String getName(Context context) {
        return name;
    }

    /**
     * The ratio of a size, sides in either order, within 1%; null when none matches.
     */
    public static AspectRatio of(int width, int height) {
        if (width <= 0 || height <= 0) {
            return null;
        }
        float ratio = (float) Math.max(width, height) / Math.min(width, height);
        for (AspectRatio r : values()) {
            if (Math.abs(ratio - (float) r.longSide / r.shortSide) < 0.01f * ratio) {
                return r;
            }
        }
        return null;
    }

    /**
     * The ratio of the device's screen, or 16:9 when it matches none.
     */
    public static AspectRatio fromContext(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        AspectRatio ratio = of(metrics.widthPixels, metrics.heightPixels);
        return ratio != null ? ratio : SixteenNine;
    }

    public static AspectRatio fromString(String text) {
        for (AspectRatio r : values()) {
            if (r.name.equals(text) || r.name().equals(text)) {
                return r;
            }
        }
        return null;
    }
}
