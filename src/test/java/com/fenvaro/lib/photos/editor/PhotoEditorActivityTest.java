package com.fenvaro.lib.photos.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.fenvaro.lib.photos.editor.layer.CropLayer;
import com.fenvaro.photos.imageprocs.Layer;
import com.fenvaro.photos.imageprocs.LayerStack;
import com.fenvaro.photos.imageprocs.ProcessingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ListIterator;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PhotoEditorActivityTest {
    private Application app;
    private ProcessingService service;

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 600000);
        Intent bind = new Intent(app, ProcessingService.class);
        service = Robolectric.buildService(ProcessingService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ProcessingService.class), service.onBind(bind));
    }

    /** A w x h PNG: red rises to the right, green downwards, blue 100. */
    static Uri image(String name, int w, int h) throws Exception {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                image.setRGB(x, y, (x * 255 / w) << 16 | (y * 255 / h) << 8 | 100);
            }
        }
        File file = new File(ApplicationProvider.getApplicationContext().getCacheDir(), name);
        ImageIO.write(image, "png", file);
        return Uri.fromFile(file);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    PhotoEditorActivity open(Intent intent) {
        ActivityController<PhotoEditorActivity> controller = Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup();
        idle();
        return controller.get();
    }

    static <T extends Layer> T layer(PhotoEditorActivity activity, Class<T> type) {
        LayerStack stack = ReflectionHelpers.getField(activity, "layerStack");
        ListIterator<Layer> it = stack.listIterator();
        while (it.hasNext()) {
            Layer layer = it.next();
            if (type.isInstance(layer)) {
                return type.cast(layer);
            }
        }
        return null;
    }

    @Test
    public void opensOneImageInACropLayer() throws Exception {
        Uri uri = image("one.png", 40, 30);
        PhotoEditorActivity activity = open(new Intent(Intent.ACTION_EDIT, uri));
        CropLayer crop = layer(activity, CropLayer.class);
        assertNotNull(crop);
        assertEquals(uri, activity.getImageSource().getUris().get(0));
        Bitmap source = crop.getSource();
        assertEquals(40, source.getWidth());
        assertEquals(30, source.getHeight());
        System.out.println("pixel " + Integer.toHexString(source.getPixel(39, 0)));
    }
}
