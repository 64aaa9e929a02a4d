/*
 * Shows one edited image fitted and centred in the view, and turns crop results and white-balance
 * taps into edit steps submitted to the host. Whenever the image loads or its history changes,
 * onImageChanged drops any rendered preview, resets the view's rects if the bitmap size changed,
 * and refreshes the histograms on the curve view. onRendered supplies a preview that draw shows in
 * place of the edited bitmap until the next change or a cancel. The saved form is just the uri;
 * readJson reloads it at 4096 and detaches it.
 */
package com.fenvaro.lib.photos.editor.layer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.JsonWriter;
import android.view.MotionEvent;

import com.alibaba.fastjson.JSONArray;
import com.fenvaro.lib.photos.editor.PhotoEditor;
import com.fenvaro.lib.photos.editor.control.CropParamsListener;
import com.fenvaro.lib.photos.editor.controller.CropControl;
import com.fenvaro.lib.photos.editor.controller.EditorHost;
import com.fenvaro.lib.photos.editor.controller.ImageSource;
import com.fenvaro.lib.photos.editor.widget.CurveView;
import com.fenvaro.photos.imagefilters.CropFilter;
import com.fenvaro.photos.imagefilters.Pixels;
import com.fenvaro.photos.imagefilters.WhiteBalanceFilter;
import com.fenvaro.photos.imageprocs.RenderTarget;
import com.fenvaro.photos.imageprocs.history.EditStep;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * The single image being edited, with its history applied, filling the editor view. The crop
 * overlay's result becomes a crop step; in white-balance mode a tap picks the neutral colour.
 */
public class CropLayer extends com.fenvaro.photos.imageprocs.Layer implements ImageSource, CropControl,
        CropParamsListener, RenderTarget {
    /**
     * Long-side cap for images loaded through the public setImage.
     */
    private static final int PREVIEW_SIZE = 1024;
    private final PhotoEditor photoEditor;
    private EditedImage image;
    /**
     * Cleared on every image change and on cancel, so a render made for an older state is never
     * drawn over a newer one.
     */
    private Bitmap preview;
    private CurveView curveControl;
    private boolean showOriginal;
    /**
     * The last size pushed to the view; it starts at zero, so the first loaded bitmap always sets
     * the view's rects.
     */
    private int imageWidth;
    private int imageHeight;

    public CropLayer(Context context, PhotoEditor editor) {
        super(context, editor);
        this.photoEditor = editor;
    }

    public void setCurveControl(CurveView curveView) {
        this.curveControl = curveView;
    }

    public void setImage(Uri uri) {
        setImage(uri, PREVIEW_SIZE);
    }

    private void setImage(Uri uri, int size) {
        // The old image is detached so its history no longer re-renders it.
        if (image != null) {
            image.detach();
        }
        image = new EditedImage(context, uri, size);
        // The change callback is set before attach; attach itself does not run it, hence the
        // explicit call at the end.
        image.setOnChange(this::onImageChanged);
        image.load();
        EditorHost host = photoEditor.getHost();
        image.attach(host == null ? null : host.getHistory(uri));
        onImageChanged();
    }

    private void onImageChanged() {
        preview = null;
        Bitmap bitmap = getSource();
        // The rects are reset only when the size changes, such as after a crop, so edits that keep
        // the size leave the view's rects alone.
        if (bitmap != null && (bitmap.getWidth() != imageWidth || bitmap.getHeight() != imageHeight)) {
            imageWidth = bitmap.getWidth();
            imageHeight = bitmap.getHeight();
            if (photoEditor.getView() != null) {
                RectF rect = new RectF(0, 0, imageWidth, imageHeight);
                photoEditor.getView().setRects(rect, rect, false);
            }
        }
        if (curveControl != null && bitmap != null) {
            curveControl.setHistograms(histograms(bitmap));
        }
        invalidate();
    }

    /** Red, green and blue histograms, 256 bins each, back to back. */
    static int[] histograms(Bitmap bitmap) {
        // 3 * 256 bins. For example, a pixel with red 255, green 0 and blue 128 increments
        // result[255], result[256] and result[640].
        int[] result = new int[768];
        for (int c : Pixels.read(bitmap)) {
            result[Color.red(c)]++;
            result[256 + Color.green(c)]++;
            result[512 + Color.blue(c)]++;
        }
        return result;
    }

    /** The edited image (the original while the original is shown). */
    public Bitmap getSource() {
        if (image == null) {
            return null;
        }
        // Returns null until an image is set.
        return showOriginal ? image.getOriginal() : image.getBitmap();
    }

    @Override
    public List<Uri> getUris() {
        // Empty until an image is set, otherwise just that image's uri.
        return image == null ? Collections.<Uri>emptyList() : Collections.singletonList(image.getUri());
    }

    @Override
    public void showOriginalImage() {
        showOriginal = true;
        invalidate();
    }

    @Override
    public void showEditedImage() {
        showOriginal = false;
        invalidate();
    }

    @Override
    public void onRendered(int what, Bitmap bitmap) {
        preview = bitmap;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas, RectF viewRect) {
        // The preview is used only while the edited image is shown; showing the original bypasses
        // it.
        Bitmap bitmap = preview != null && !showOriginal ? preview : getSource();
        if (bitmap != null) {
            // Fit-centre: a 2000x1000 bitmap in a 1000x1000 view gets scale min(0.5, 1) = 0.5 and
            // is drawn at 1000x500, starting 250 from the top.
            float scale = Math.min(viewRect.width() / bitmap.getWidth(), viewRect.height() / bitmap.getHeight());
            float w = bitmap.getWidth() * scale / 2;
            float h = bitmap.getHeight() * scale / 2;
            RectF target = new RectF(viewRect.centerX() - w, viewRect.centerY() - h, viewRect.centerX() + w, viewRect.centerY() + h);
            canvas.drawBitmap(bitmap, null, target, new Paint(Paint.FILTER_BITMAP_FLAG));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event, RectF viewRect) {
        // Outside white-balance mode the layer consumes no touches. Inside it, every event returns
        // true, so the whole gesture stays with this layer.
        if (!editor.isWBalanceMode() || image == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // The tap samples the edited bitmap even while the original is shown.
            Bitmap bitmap = image.getBitmap();
            if (bitmap == null) {
                return true;
            }
            // Inverts the mapping used in draw. With the 2000x1000 bitmap in a 1000x1000 view,
            // left is 0 and top is 250, so a tap at (500, 500) samples pixel (1000, 500). Clamping
            // keeps taps in the empty margins on the nearest edge pixel.
            float scale = Math.min(viewRect.width() / bitmap.getWidth(), viewRect.height() / bitmap.getHeight());
            float left = viewRect.centerX() - bitmap.getWidth() * scale / 2;
            float top = viewRect.centerY() - bitmap.getHeight() * scale / 2;
            int x = (int) ((event.getX() - left) / scale);
            int y = (int) ((event.getY() - top) / scale);
            x = Math.max(0, Math.min(bitmap.getWidth() - 1, x));
            y = Math.max(0, Math.min(bitmap.getHeight() - 1, y));
            submit(new EditStep(image.getUri(), WhiteBalanceFilter.class,
                    WhiteBalanceFilter.fromNeutral(bitmap.getPixel(x, y)), false));
        }
        return true;
    }

    private void submit(EditStep step) {
        // Without a host, the step is dropped.
        EditorHost host = photoEditor.getHost();
        if (host != null) {
            host.submitSteps(Collections.singletonList(step));
        }
    }

    @Override
    public void onParameterChanged(CropFilter.Parameter parameter) {
        invalidate();
    }

    @Override
    public void onCropApplied(RectF viewRect, RectF cropRect, com.fenvaro.photos.imageprocs.params.RotateParams rotateParams) {
        if (image == null) {
            return;
        }
        // The settings are built from the overlay's view and crop rects, and the rotation is
        // replaced only when one is given. The image changes only when the host's history changes.
        CropFilter.Settings settings = new CropFilter.Settings();
        settings.update(viewRect, cropRect);
        if (rotateParams != null) {
            settings.rotate = rotateParams;
        }
        submit(new EditStep(image.getUri(), CropFilter.class, settings, false));
    }

    @Override
    public void onCancel() {
        // Drops the preview so the edited bitmap is shown again.
        preview = null;
        invalidate();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        invalidate();
    }

    @Override
    public void writeJson(JsonWriter writer) throws IOException {
        // Writes nothing while no image is set.
        if (image != null) {
            writer.value(image.getUri().toString());
        }
    }

    @Override
    public void readJson(JSONArray data) {
        // The image is loaded at 4096 for saving rather than at the preview size.
        setImage(Uri.parse(data.getString(0)), 4096);
        // The save editor renders the history once; it does not follow later edits.
        image.detach();
    }
}
