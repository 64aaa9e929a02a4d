package cvapi;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.lifecycle.LifecycleOwner;

import com.fenvaro.camera10.view.DocumentsShapeView;

import kotlin.coroutines.Continuation;

/**
 * The on-demand "mediacv" module: live document edge detection on preview frames and still image
 * processing.
 */
public interface MediacvApi {
    void initMediacvModel(Context context, LifecycleOwner owner, TextureListener listener);

    void setDestinationSize(int width, int height);

    void bindDetectorView(DocumentsShapeView view);

    Object process(Bitmap bitmap, Continuation<? super Object> continuation);

    void release();
}
