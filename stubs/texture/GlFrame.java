// Stand-in for the GL texture frame type of the native effect library (no GL here): a texture
// name and size that can be released.
package texture;

public class GlFrame {
    private final int textureName;
    private final int width;
    private final int height;
    private boolean released;

    public GlFrame(int textureName, int width, int height) {
        this.textureName = textureName;
        this.width = width;
        this.height = height;
    }

    public int textureName() {
        return textureName;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public void release() {
        released = true;
    }

    public boolean isReleased() {
        return released;
    }
}
