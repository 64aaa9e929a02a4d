package exif;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The EXIF block of a JPEG: its orientation as read, and the GPS position to write when the
 * picture is saved.
 */
public class ExifData {
    private final int orientation;
    private Double latitude;
    private Double longitude;

    public ExifData(int orientation) {
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setGpsLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public boolean hasGpsLocation() {
        return latitude != null && longitude != null;
    }

    /**
     * Copies src to dst with this data's GPS position written into dst.
     */
    public void save(String src, String dst) throws IOException {
        File target = new File(dst);
        if (!new File(src).getCanonicalPath().equals(target.getCanonicalPath())) {
            Files.copy(new File(src).toPath(), target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        if (hasGpsLocation()) {
            ExifInterface exif = new ExifInterface(dst);
            exif.setLatLong(latitude, longitude);
            exif.saveAttributes();
        }
    }

    /**
     * The JPEG with this data's GPS position written in; the bytes unchanged when there is none or
     * they are not a JPEG the EXIF writer takes.
     */
    public byte[] applyTo(byte[] jpeg) {
        if (!hasGpsLocation()) {
            return jpeg;
        }
        File temp = null;
        try {
            temp = File.createTempFile("exif", ".jpg");
            try (FileOutputStream out = new FileOutputStream(temp)) {
                out.write(jpeg);
            }
            save(temp.getPath(), temp.getPath());
            return Files.readAllBytes(temp.toPath());
        } catch (IOException e) {
            return jpeg;
        } finally {
            if (temp != null) {
                temp.delete();
            }
        }
    }
}
