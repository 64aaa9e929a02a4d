/*
 * Decodes a sticker's full image on the processing service in Preview mode and puts it into an
 * ImageItem. run calls loadBitmap, which reads the local file when the sticker is marked
 * downloaded and has a localPath, and otherwise the asset named by highRes. onResult then points
 * the item's source Uri at the same place, sets the bitmap and notifies the panel if one was
 * given.
 */
package com.fenvaro.lib.photos.editor.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fenvaro.lib.photos.editor.layer.item.ImageItem;
import com.fenvaro.photos.imageprocs.ProcessMode;
import com.fenvaro.photos.imageprocs.ProcessingService;
import com.fenvaro.photos.imageprocs.task.ProcessingTask;

import java.io.InputStream;

/**
 * Loads a sticker's picture (a downloaded file, or one shipped in the assets) into its item.
 */
public class StickerTask extends ProcessingTask<Bitmap> {
    private final Context context;
    private final Sticker sticker;
    private final ImageItem item;
    private final StickerPanel panel;

    public StickerTask(Context context, Sticker sticker, ImageItem item, StickerPanel panel) {
        super(ProcessMode.Preview);
        this.context = context.getApplicationContext();
        this.sticker = sticker;
        this.item = item;
        this.panel = panel;
    }

    public static Bitmap loadBitmap(Context context, Sticker sticker) throws java.io.IOException {
        if (sticker.isDownloaded() && sticker.getLocalPath() != null) {
            return BitmapFactory.decodeFile(sticker.getLocalPath());
        }
        // highRes is used as-is as the asset path, so a shipped sticker's highRes must be relative
        // to the assets root.
        try (InputStream in = context.getAssets().open(sticker.getHighRes())) {
            return BitmapFactory.decodeStream(in);
        }
    }

    @Override
    public Bitmap run(ProcessingService service) throws Exception {
        return loadBitmap(context, sticker);
    }

    @Override
    protected void onResult(Bitmap result) {
        // Repeats the test in loadBitmap, so the source Uri names the same file that was decoded.
        item.setSourceUri(sticker.isDownloaded() && sticker.getLocalPath() != null
                ? android.net.Uri.fromFile(new java.io.File(sticker.getLocalPath()))
                : android.net.Uri.parse("file:///android_asset/" + sticker.getHighRes()));
        item.setBitmap(result);
        if (panel != null) {
            panel.onStickerPlaced(sticker);
        }
        super.onResult(result);
    }
}
