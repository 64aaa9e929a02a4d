/*
 * process decodes the JPEG and passes the bitmap through the effects in list order, each step
 * taking the previous result. It then encodes according to the format and hands the result to the
 * callback on whichever thread ran process. process itself never uses the executor; execute is
 * what puts work on the single processing thread, where jobs run one at a time in queue order.
 */
package imaging;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import process.Effect;

/**
 * Runs a captured JPEG through an effect chain on its own thread and hands back a JPEG or RGBA
 * pixels. Rotation, mirror and blend (the watermark) are geometry and are done here; the other
 * effects belong to the image library and leave the pixels here as they are.
 */
public class ImageProcessor {
    public enum OutputFormat {RGBA, JPEG}

    public interface Callback {
        void onRgbaResult(byte[] data, int width, int height);

        void onJpegResult(byte[] data, int width, int height);
    }

    private final Callback callback;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * The context is not kept.
     */
    public ImageProcessor(Context context, Callback callback) {
        this.callback = callback;
    }

    public void execute(Runnable runnable) {
        // Once release has run, new work is dropped instead of rejected with an exception.
        if (!executor.isShutdown()) {
            executor.execute(runnable);
        }
    }

    public void process(byte[] data, ArrayList<Effect> effects, OutputFormat format) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        // Data that does not decode returns without calling either callback.
        if (bitmap == null) {
            return;
        }
        for (Effect effect : effects) {
            bitmap = apply(bitmap, effect);
        }
        if (format == OutputFormat.RGBA) {
            // getByteCount is width times height times 4 for ARGB_8888, so a 1000 by 750 image
            // gives 3,000,000 bytes.
            ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
            bitmap.copyPixelsToBuffer(buffer);
            callback.onRgbaResult(buffer.array(), bitmap.getWidth(), bitmap.getHeight());
        } else {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            callback.onJpegResult(out.toByteArray(), bitmap.getWidth(), bitmap.getHeight());
        }
    }

    private static Bitmap apply(Bitmap bitmap, Effect effect) {
        switch (effect.getType()) {
            case ROTATION: {
                // Multiples of 360, including 0 and -360, leave the bitmap as it is; a 90 rotation
                // swaps width and height.
                if (effect.getRotation() % 360 == 0) {
                    return bitmap;
                }
                Matrix matrix = new Matrix();
                matrix.postRotate(effect.getRotation());
                return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            case MIRROR: {
                if (!effect.isMirror()) {
                    return bitmap;
                }
                Matrix matrix = new Matrix();
                // A horizontal flip; createBitmap moves the flipped result back to the origin.
                matrix.postScale(-1, 1);
                return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            case BLEND: {
                Bitmap overlay = effect.getBlendBitmap();
                if (overlay == null) {
                    return bitmap;
                }
                // Canvas needs a mutable bitmap, so an immutable one is first copied into a
                // mutable ARGB_8888 bitmap.
                Bitmap result = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
                // Scaled alike both ways into the photo's bottom-right corner, so the stamp keeps its proportions.
                float scale = Math.min(result.getWidth() / (float) overlay.getWidth(),
                        result.getHeight() / (float) overlay.getHeight());
                Matrix matrix = new Matrix();
                matrix.setScale(scale, scale);
                // Example: a 4000 by 3000 photo and a 400 by 100 stamp give a scale of min(10, 30)
                // = 10, so the stamp is drawn 4000 by 1000 at (0, 2000).
                matrix.postTranslate(result.getWidth() - overlay.getWidth() * scale,
                        result.getHeight() - overlay.getHeight() * scale);
                new Canvas(result).drawBitmap(overlay, matrix, null);
                return result;
            }
            default:
                return bitmap;
        }
    }

    public void release() {
        // Jobs already queued still run, but no new ones are accepted.
        executor.shutdown();
    }
}
