package input;

import model.Rotation;

/**
 * Receives the RGBA frames of an input adapter; isReady tells whether the consumer takes a frame
 * now (frames are skipped otherwise).
 */
public interface FrameCallback {
    boolean isReady();

    void onFrame(byte[] image, int width, int height, Rotation rotation);
}
