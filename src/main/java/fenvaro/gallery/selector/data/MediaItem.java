package fenvaro.gallery.selector.data;

/**
 * One image or video offered by the media selector: its MediaStore id, file path, MIME type and
 * frame size (0 while unknown).
 */
public class MediaItem {
    private final long id;
    private final String path;
    private final String mimeType;
    private int width;
    private int height;

    public MediaItem(long id, String path, String mimeType, int width, int height) {
        this.id = id;
        this.path = path;
        this.mimeType = mimeType;
        this.width = width;
        this.height = height;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
