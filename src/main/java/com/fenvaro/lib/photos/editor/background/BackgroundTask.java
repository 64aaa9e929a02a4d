/*
 * A preview-mode processing task. run decodes the picture at the uri through EditedImage.decode,
 * with 1024 as its size argument. onResult then hands the bitmap and its uri to the background
 * layer before passing the result on to the base class.
 */
package com.fenvaro.lib.photos.editor.background;

import android.graphics.Bitmap;
import android.net.Uri;

import com.fenvaro.lib.photos.editor.layer.BackgroundLayer;
import com.fenvaro.lib.photos.editor.layer.EditedImage;
import com.fenvaro.photos.imageprocs.ProcessMode;
import com.fenvaro.photos.imageprocs.ProcessingService;
import com.fenvaro.photos.imageprocs.task.ProcessingTask;

/**
 * Loads a background picture and hands it to the background layer.
 */
public class BackgroundTask extends ProcessingTask<Bitmap> {
    private final BackgroundLayer layer;
    private final Uri uri;

    public BackgroundTask(BackgroundLayer layer, Uri uri) {
        super(ProcessMode.Preview);
        this.layer = layer;
        this.uri = uri;
    }

    @Override
    public Bitmap run(ProcessingService service) {
        return EditedImage.decode(layer.getContext(), uri, 1024);
    }

    @Override
    protected void onResult(Bitmap result) {
        // The layer gets the image before super.onResult runs, so the base class's handling sees
        // the layer already updated.
        layer.setImage(uri, result);
        super.onResult(result);
    }
}
