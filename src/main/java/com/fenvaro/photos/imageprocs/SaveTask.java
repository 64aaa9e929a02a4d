package com.fenvaro.photos.imageprocs;

import android.graphics.Bitmap;
import android.net.Uri;

import com.fenvaro.lib.photos.editor.SaveRenderer;
import com.fenvaro.lib.photos.editor.SimplePhotoEditor;
import com.fenvaro.photos.imageprocs.task.ProcessingTask;

/**
 * Saves the edit: a fresh editor is built from the editor JSON, rendered at the saver's size and
 * written by the saver. The result is the saved image's uri.
 */
public class SaveTask extends ProcessingTask<Uri> {
    private final String json;
    private final SimplePhotoEditor editor;
    private final SaveRenderer renderer;
    private final ImageSaver saver;

    public SaveTask(String json, SimplePhotoEditor editor, SaveRenderer renderer, ImageSaver saver) {
        super(ProcessMode.Save);
        this.json = json;
        this.editor = editor;
        this.renderer = renderer;
        this.saver = saver;
    }

    @Override
    public Uri run(ProcessingService service) throws Exception {
        publishProgress(10);
        editor.readJson(json);
        publishProgress(50);
        Bitmap bitmap = renderer.render();
        publishProgress(80);
        Uri uri = saver.save(service, bitmap);
        publishProgress(100);
        return uri;
    }
}
