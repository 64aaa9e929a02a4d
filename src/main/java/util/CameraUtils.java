package util;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import com.fenvaro.lib.cameracompat.CameraParameters;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import media.save.CameraSize;

/**
 * Camera maths and small checks shared by the controller, focus, preferences and camera screen.
 */
public final class CameraUtils {
    private CameraUtils() {
    }

    public static int clamp(int value, int min, int max) {
        return value > max ? max : Math.max(value, min);
    }

    public static Rect rectFToRect(RectF rectF) {
        Rect rect = new Rect();
        rectF.round(rect);
        return rect;
    }

    /**
     * Maps the preview rect onto the driver's -1000..1000 square.
     */
    public static Matrix getTransformMatrix(Rect previewRect) {
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(previewRect), new RectF(-1000, -1000, 1000, 1000), Matrix.ScaleToFit.FILL);
        return matrix;
    }

    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    public static boolean equal(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    /**
     * Rotation of the preview on screen: front cameras (facing 1) are mirrored, so their sensor
     * rotation is compensated the other way.
     */
    public static int getDisplayOrientation(int degrees, int sensorOrientation, int facing) {
        if (facing == 1) {
            int result = (sensorOrientation + degrees) % 360;
            return (360 - result) % 360;
        }
        return (sensorOrientation - degrees + 360) % 360;
    }

    /**
     * Rotation to write into the JPEG for a device orientation (-1 unknown counts as 0).
     */
    public static int getJpegRotation(int orientation, int sensorOrientation, int facing) {
        if (orientation == -1) {
            orientation = 0;
        }
        if (facing == 1) {
            return (sensorOrientation - orientation + 360) % 360;
        }
        return (sensorOrientation + orientation) % 360;
    }

    /**
     * Rounds an orientation to 0/90/180/270, switching only past a 5-degree margin beyond the
     * 45-degree boundary so it does not flicker.
     */
    public static int roundOrientation(int orientation, int orientationHistory) {
        boolean changeOrientation;
        if (orientationHistory == -1) {
            changeOrientation = true;
        } else {
            int dist = Math.abs(orientation - orientationHistory);
            dist = Math.min(dist, 360 - dist);
            changeOrientation = dist >= 45 + 5;
        }
        if (changeOrientation) {
            return ((orientation + 45) / 90 * 90) % 360;
        }
        return orientationHistory;
    }

    public static String createTitle(long dateTaken) {
        return new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.US).format(new Date(dateTaken));
    }

    /**
     * mm:ss, or hh:mm:ss with showHours or past an hour; withMillis adds tenths of a second.
     */
    public static String formatDuration(long millis, boolean withMillis, boolean showHours) {
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        String text = hours > 0 || showHours
                ? String.format(Locale.US, "%02d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
        return withMillis ? text + "." + (millis % 1000) / 100 : text;
    }

    /**
     * The preview size whose ratio is closest to targetRatio (within 0.05 first), preferring the
     * one nearest the screen's short side.
     */
    public static CameraSize getOptimalPreviewSize(Activity activity, List sizes, double targetRatio) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int target = Math.min(metrics.widthPixels, metrics.heightPixels);
        CameraSize best = null;
        double bestDiff = Double.MAX_VALUE;
        for (Object o : sizes) {
            CameraSize size = (CameraSize) o;
            double ratio = (double) Math.max(size.getWidth(), size.getHeight()) / Math.min(size.getWidth(), size.getHeight());
            double want = targetRatio >= 1 ? targetRatio : 1 / targetRatio;
            if (Math.abs(ratio - want) > 0.05) {
                continue;
            }
            double diff = Math.abs(Math.min(size.getWidth(), size.getHeight()) - target);
            if (diff < bestDiff) {
                best = size;
                bestDiff = diff;
            }
        }
        if (best == null) {
            for (Object o : sizes) {
                CameraSize size = (CameraSize) o;
                double ratio = (double) size.getWidth() / size.getHeight();
                double diff = Math.abs(ratio - targetRatio);
                if (diff < bestDiff) {
                    best = size;
                    bestDiff = diff;
                }
            }
        }
        return best;
    }

    public static boolean isFlashSupported(CameraParameters parameters) {
        List<CameraParameters.FlashMode> modes = parameters.getSupportedFlashModes();
        return modes != null && modes.size() > 1;
    }

    public static boolean isFocusAreaSupported(CameraParameters parameters) {
        return parameters.isSupported(CameraParameters.Feature.FOCUS_AREA)
                && parameters.supports(CameraParameters.FocusMode.AUTO);
    }
}
