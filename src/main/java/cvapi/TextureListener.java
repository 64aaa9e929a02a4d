package cvapi;

import android.graphics.SurfaceTexture;

/**
 * Receives the texture a document detector reads preview frames from.
 */
public interface TextureListener {
    void onTextureAvailable(SurfaceTexture texture);
}
