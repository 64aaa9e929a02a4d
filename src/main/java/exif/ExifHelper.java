package exif;

import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Reads the EXIF data of JPEG bytes.
 */
public final class ExifHelper {
    private ExifHelper() {
    }

    public static ExifData read(byte[] jpeg) {
        try {
            ExifInterface exif = new ExifInterface(new ByteArrayInputStream(jpeg));
            return new ExifData(exif.getRotationDegrees());
        } catch (IOException | RuntimeException e) {
            return new ExifData(0);
        }
    }

    /**
     * Degrees the picture must turn clockwise to stand upright.
     */
    public static int getRotation(ExifData data) {
        return data == null ? 0 : data.getOrientation();
    }
}
