// Stand-in for the GL converter that turns the camera's external texture into frames (no GL or
// EGL here): when activated it makes the SurfaceTexture the camera draws into, on its own thread
// as the GL thread would, and reports each frame the texture receives.
package texture;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;

public class ExtTextureConverter {
    public interface Callback {
        void onSurfaceTextureCreated(SurfaceTexture surfaceTexture);

        void onSurfaceTextureReleased(SurfaceTexture texture);

        void onFrameAvailable(GlFrame frame);
    }

    private final Callback callback;
    private final HandlerThread thread;
    private final Handler handler;
    private SurfaceTexture surfaceTexture;
    private int width;
    private int height;

    public ExtTextureConverter(Object renderContext, Callback callback, int inputBuffers, int outputBuffers, String name) {
        this.callback = callback;
        thread = new HandlerThread(name);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public void setActive(boolean active) {
        handler.post(() -> {
            if (active && surfaceTexture == null) {
                surfaceTexture = new SurfaceTexture(0);
                surfaceTexture.setOnFrameAvailableListener(t -> callback.onFrameAvailable(new GlFrame(0, width, height)));
                callback.onSurfaceTextureCreated(surfaceTexture);
            } else if (!active && surfaceTexture != null) {
                releaseTexture();
            }
        });
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        handler.post(() -> {
            if (surfaceTexture != null) {
                surfaceTexture.setDefaultBufferSize(width, height);
            }
        });
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Redraws the last frame with the current effects. */
    public void refresh() {
        handler.post(() -> {
            if (surfaceTexture != null) {
                callback.onFrameAvailable(new GlFrame(0, width, height));
            }
        });
    }

    private void releaseTexture() {
        SurfaceTexture texture = surfaceTexture;
        surfaceTexture = null;
        callback.onSurfaceTextureReleased(texture);
        texture.release();
    }

    public void release() {
        handler.post(() -> {
            if (surfaceTexture != null) {
                releaseTexture();
            }
            thread.quitSafely();
        });
    }
}
