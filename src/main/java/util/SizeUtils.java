package util;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import limit.SizeLimit;
import media.save.CameraSize;

/**
 * Size text ("4000x3000") and size list helpers for the camera screen.
 */
public final class SizeUtils {
    private SizeUtils() {
    }

    /** The video sizes the app offers. */
    public static final List<CameraSize> VIDEO_SIZES = Arrays.asList(new CameraSize(3840, 2160),
            new CameraSize(1920, 1080), new CameraSize(1280, 720), new CameraSize(640, 480));

    public static CameraSize parse(String text) {
        int x = text.indexOf('x');
        return new CameraSize(Integer.parseInt(text.substring(0, x).trim()), Integer.parseInt(text.substring(x + 1).trim()));
    }

    public static String toText(CameraSize size) {
        return size.getWidth() + "x" + size.getHeight();
    }

    public static String join(List sizes) {
        StringBuilder builder = new StringBuilder();
        for (Object size : sizes) {
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(toText((CameraSize) size));
        }
        return builder.toString();
    }

    /** Keeps the sizes with a known aspect ratio, at most one per width and height. */
    public static List filterSizes(List sizes, Context context) {
        List<CameraSize> result = new ArrayList<>();
        for (Object o : sizes) {
            CameraSize size = (CameraSize) o;
            if (size.aspectRatio != null && !result.contains(size)) {
                result.add(size);
            }
        }
        return result;
    }

    /** Drops sizes above the limit. */
    public static List limitSizes(List sizes, SizeLimit limit) {
        List<CameraSize> result = new ArrayList<>();
        for (Object o : sizes) {
            CameraSize size = (CameraSize) o;
            if (limit == null || (long) size.getWidth() * size.getHeight() <= limit.getMaxPixels()) {
                result.add(size);
            }
        }
        return result;
    }

    /**
     * Scale for the dehaze input so it fits in a quarter of the RAM (in MiB) with room for the
     * several working copies dehazing makes: 1 when it fits.
     */
    public static float getDehazeScale(Context context, long totalMemoryMb, Bitmap bitmap) {
        long budget = Math.max(1L, totalMemoryMb) * 1024L * 1024L / 4L;
        long needed = (long) bitmap.getWidth() * bitmap.getHeight() * 4L * 6L;
        if (needed <= budget) {
            return 1.0f;
        }
        return (float) Math.sqrt((double) budget / needed);
    }
}
