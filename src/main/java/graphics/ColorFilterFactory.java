package graphics;

import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

/** Tints an icon with one colour, keeping its alpha (SRC_IN). */
public final class ColorFilterFactory {
    private ColorFilterFactory() {
    }

    public static ColorFilter create(int color) {
        return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}
