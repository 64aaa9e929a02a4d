// Stand-in for the live-photo recorder (MediaCodec encoder on a GL texture; neither exists here):
// it makes its texture when it is created and hands it to the screen, keeps the photo size
// configure gives, and a capture makes the live photo's still on its own thread: a JPEG of that
// size drawn as the camera stand-in draws the main back camera's frames (no clip is recorded).
package livephoto;

import android.content.Context;
import android.graphics.SurfaceTexture;

import com.fenvaro.lib.cameracompat.HostCamera;
import com.fenvaro.media.matrix.proc.algorithms.Algorithm;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import media.save.CameraSize;

public class LivePhotoRecorder {
    public interface Callback {
        void onLivePhotoTakenError(Exception e);

        boolean addExif(File source, File target);

        void onTextureReleased();

        void onLivePhotoTaken(byte[] data, int width, int height);

        void onTextureCreated(SurfaceTexture texture);
    }

    private final Callback callback;
    private List<Algorithm> algorithms = new ArrayList<>();
    private volatile CameraSize photoSize;

    public LivePhotoRecorder(Context context, Callback callback) {
        this.callback = callback;
        callback.onTextureCreated(new SurfaceTexture(false));
    }

    public void configure(int photoWidth, int photoHeight, int videoWidth, int videoHeight) {
        photoSize = new CameraSize(photoWidth, photoHeight);
    }

    public void setAlgorithms(List<Algorithm> algorithms) {
        this.algorithms = new ArrayList<>(algorithms);
    }

    public void capture(int orientation) {
        CameraSize size = photoSize;
        new Thread(() -> callback.onLivePhotoTaken(HostCamera.frame(size, (byte) 90, 0), size.getWidth(),
                size.getHeight()), "LivePhotoRecorder").start();
    }
}
