// Stand-in for the live-photo recorder (MediaCodec encoder on a GL texture; neither exists here):
// it makes no texture, so the camera screen's own 5 s latch turns live photo off, and a capture
// reports that no clip can be recorded.
package livephoto;

import android.content.Context;
import android.graphics.SurfaceTexture;

import com.fenvaro.media.matrix.proc.algorithms.Algorithm;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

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

    public LivePhotoRecorder(Context context, Callback callback) {
        this.callback = callback;
    }

    public void configure(int photoWidth, int photoHeight, int videoWidth, int videoHeight) {
    }

    public void setAlgorithms(List<Algorithm> algorithms) {
        this.algorithms = new ArrayList<>(algorithms);
    }

    public void capture(int orientation) {
        callback.onLivePhotoTakenError(new IllegalStateException("Live photo recording is not available"));
    }
}
