/*
 * Runs PhotoEditorActivity under Robolectric on PNGs generated with java.awt and drives its
 * category panels by clicking views found by their text. It then checks the layers in the private
 * layerStack, their bitmaps, the edit history, the Room-backed sticker catalog and the MediaStore
 * row of a saved image. setUp() routes binding to ProcessingService to a locally built instance.
 * Much of the work runs on other threads, so the helpers mix main-looper idling with real sleeps:
 * settle() after each step, waitFor() for a condition, and off() for database reads kept off the
 * main thread.
 */
package com.fenvaro.lib.photos.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.test.core.app.ApplicationProvider;

import com.fenvaro.lib.photos.editor.data.EditorDataManager;
import com.fenvaro.lib.photos.editor.data.StickerDao;
import com.fenvaro.lib.photos.editor.layer.BackgroundLayer;
import com.fenvaro.lib.photos.editor.layer.CollageLayer;
import com.fenvaro.photos.imagefilters.transform.Flip;
import com.fenvaro.lib.photos.editor.layer.CropLayer;
import com.fenvaro.lib.photos.editor.layer.ImageLayer;
import com.fenvaro.lib.photos.editor.layer.MaskLayer;
import com.fenvaro.lib.photos.editor.layer.StickerLayer;
import com.fenvaro.lib.photos.editor.layer.TextLayer;
import com.fenvaro.lib.photos.editor.layer.item.TextItem;
import com.fenvaro.photos.imageprocs.Layer;
import com.fenvaro.photos.imageprocs.LayerStack;
import com.fenvaro.photos.imageprocs.ProcessingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.ListIterator;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import hd.camera.sticker.filter.R;

@RunWith(RobolectricTestRunner.class)
public class PhotoEditorActivityTest {
    private Application app;

    /**
     * Stores a 600000 ms screen-off timeout in system settings, then builds ProcessingService and
     * registers its binder under its component name, so the activity's bindService call connects
     * to this instance.
     */
    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 600000);
        Intent bind = new Intent(app, ProcessingService.class);
        ProcessingService service = Robolectric.buildService(ProcessingService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ProcessingService.class), service.onBind(bind));
    }

    /** A w x h PNG: red rises to the right, green downwards, blue 100. */
    static Uri image(String name, int w, int h) throws Exception {
        // For a 20 x 20 image, pixel (15, 3) gets red 15 * 255 / 20 = 191 and green 3 * 255 / 20 =
        // 38 by integer division, the rgb(191, 38, 100) the compare check expects.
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

    /** Runs the main looper (animations included) until the condition holds: work also runs on other threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds, each advancing the looper 50 ms and sleeping 10 ms, gives at most 10 s
        // of looper time and about 2 s of real time before the final assertion fails.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Database reads off the main thread, as Room wants. */
    static <T> T off(java.util.concurrent.Callable<T> call) {
        try {
            // Submits the call to a new single-thread executor and blocks on get(); any failure,
            // including one the call throws, surfaces as an AssertionError.
            return java.util.concurrent.Executors.newSingleThreadExecutor().submit(call).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Twenty rounds of 100 ms looper time with a 5 ms sleep give 2 s of simulated time for
     * animations and posted work, plus short pauses for background threads.
     */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }

    PhotoEditorActivity open(Intent intent) throws InterruptedException {
        PhotoEditorActivity activity = Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    /**
     * Reads the private layerStack field by reflection and returns the first layer of the
     * requested type in iteration order, or null when there is none.
     */
    static <T extends Layer> T layer(PhotoEditorActivity activity, Class<T> type) {
        LayerStack stack = ReflectionHelpers.getField(activity, "layerStack");
        for (ListIterator<Layer> it = stack.listIterator(); it.hasNext(); ) {
            Layer layer = it.next();
            if (type.isInstance(layer)) {
                return type.cast(layer);
            }
        }
        return null;
    }

    /** Clicks the item with this label in the panel container. */
    static void click(Activity activity, int containerId, String label) throws InterruptedException {
        View view = find(activity.findViewById(containerId), label);
        assertNotNull(label, view);
        view.performClick();
        settle();
    }

    /**
     * Searches depth-first in child order and returns the first TextView whose text equals label
     * exactly, or null if none matches.
     */
    static View find(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A touch gesture on the editor view through the given points (view coordinates). */
    static void drag(View view, float... xy) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            // Index 0 is always the down event, so a single point yields only ACTION_DOWN;
            // otherwise the last pair is the up and any pairs between are moves, 40 ms apart since
            // i rises by 2.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : (i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE);
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20L, action, xy[i], xy[i + 1], 0));
        }
        settle();
    }

    /**
     * Equal red, green and blue channels; alpha is not checked.
     */
    static boolean gray(int c) {
        return Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c);
    }

    @Test
    public void opensOneImageInACropLayer() throws Exception {
        Uri uri = image("one.png", 40, 30);
        PhotoEditorActivity activity = open(new Intent(Intent.ACTION_EDIT, uri));
        CropLayer crop = layer(activity, CropLayer.class);
        assertEquals(uri, activity.getImageSource().getUris().get(0));
        assertEquals(40, crop.getSource().getWidth());
        assertEquals(30, crop.getSource().getHeight());
        View editor = activity.findViewById(R.id.editor_editorView);
        // The editor view takes the image's 40:30 proportions, within 0.02.
        assertEquals(4f / 3f, (float) editor.getWidth() / editor.getHeight(), 0.02f);
        androidx.recyclerview.widget.RecyclerView layers = activity.findViewById(R.id.editor_historyList);
        // The history list shows two entries for a single opened image.
        assertEquals(2, layers.getAdapter().getItemCount());
        // The list's ItemTouchHelper is its first item decoration; its private mCallback is read
        // by reflection so move and swipe can be driven directly.
        androidx.recyclerview.widget.ItemTouchHelper.Callback drag = ReflectionHelpers.getField(layers.getItemDecorationAt(0), "mCallback");
        assertTrue(drag.onMove(layers, layers.findViewHolderForAdapterPosition(0), layers.findViewHolderForAdapterPosition(1)));
        drag.onSwiped(layers.findViewHolderForAdapterPosition(1), 0);
        // After the move and the swipe, the first layer in the stack is still the crop layer.
        assertTrue(((LayerStack) ReflectionHelpers.getField(activity, "layerStack")).get(0) instanceof CropLayer);
        activity.findViewById(R.id.editor_historyExpandBtn).performClick();
        // The expand button hides the history list.
        assertEquals(View.GONE, layers.getVisibility());
    }

    @Test
    public void draggingALayerRedrawsTheEditorInTheNewOrder() throws Exception {
        PhotoEditorActivity activity = open(new Intent(Intent.ACTION_EDIT, image("d.png", 20, 20)));
        androidx.recyclerview.widget.RecyclerView layers = activity.findViewById(R.id.editor_historyList);
        androidx.recyclerview.widget.ItemTouchHelper.Callback drag = ReflectionHelpers.getField(layers.getItemDecorationAt(0), "mCallback");
        View editor = activity.findViewById(R.id.editor_editorView);
        // Clearing the invalidated flag first means the later check sees only invalidations caused
        // by the move.
        shadowOf(editor).clearWasInvalidated();
        assertTrue(drag.onMove(layers, layers.findViewHolderForAdapterPosition(0), layers.findViewHolderForAdapterPosition(1)));
        settle();
        assertTrue(((LayerStack) ReflectionHelpers.getField(activity, "layerStack")).get(0) instanceof CropLayer);
        assertTrue(shadowOf(editor).wasInvalidated());
    }

    @Test
    public void filterThenUndoRedoAndHoldToCompare() throws Exception {
        PhotoEditorActivity activity = open(new Intent(Intent.ACTION_EDIT, image("f.png", 20, 20)));
        CropLayer crop = layer(activity, CropLayer.class);
        click(activity, R.id.editor_categoryFragment, "Filter");
        click(activity, R.id.editor_category_content, "Mono");
        // Pixel (15, 3) starts as rgb(191, 38, 100), so it reads gray only after Mono; Mono and
        // Sepia each add a history entry.
        assertTrue(gray(crop.getSource().getPixel(15, 3)));
        click(activity, R.id.editor_category_content, "Sepia");
        assertEquals(2, activity.getHistory(crop.getUris().get(0)).getCount());

        // Undo leaves a non-gray pixel, and redo brings back the sepia pixel, whose red exceeds
        // its blue.
        activity.findViewById(R.id.editor_historyUndoBtn).performClick();
        assertFalse(gray(crop.getSource().getPixel(15, 3)));
        activity.findViewById(R.id.editor_historyRedoBtn).performClick();
        int sepia = crop.getSource().getPixel(15, 3);
        assertTrue(Color.red(sepia) > Color.blue(sepia));

        View compare = activity.findViewById(R.id.editor_original_comparsion);
        // While the compare view is held down, the crop source shows the original pixel; releasing
        // it restores the filtered pixel.
        compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(Color.rgb(191, 38, 100), crop.getSource().getPixel(15, 3));
        compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(sepia, crop.getSource().getPixel(15, 3));
    }

    @Test
    public void effectWhiteBalanceTextureAndCornerChangeTheImage() throws Exception {
        PhotoEditorActivity activity = open(new Intent(Intent.ACTION_EDIT, image("e.png", 20, 20)));
        CropLayer crop = layer(activity, CropLayer.class);
        int before = crop.getSource().getPixel(10, 10);
        click(activity, R.id.editor_categoryFragment, "Effect");
        click(activity, R.id.editor_category_content, "Invert");
        // Pixel (10, 10) of a 20 x 20 image is rgb(127, 127, 100), so inverting it gives rgb(128,
        // 128, 155), written here as 255 minus each channel.
        assertEquals(Color.rgb(255 - Color.red(before), 255 - Color.green(before), 155), crop.getSource().getPixel(10, 10));
        click(activity, R.id.editor_category_content, "Done");
        click(activity, R.id.editor_categoryFragment, "Corner");
        // 50% corners leave pixel (0, 0) fully transparent while the centre stays opaque.
        click(activity, R.id.editor_category_content, "50%");
        assertEquals(0, Color.alpha(crop.getSource().getPixel(0, 0)));
        assertEquals(255, Color.alpha(crop.getSource().getPixel(10, 10)));
        click(activity, R.id.editor_category_content, "Done");
        // The cornered bitmap is kept so that sameAs can compare the textured pixels against it.
        Bitmap cornered = crop.getSource();
        click(activity, R.id.editor_categoryFragment, "Texture");
        click(activity, R.id.editor_category_content, "Lines");
        assertFalse(cornered.sameAs(crop.getSource()));
        click(activity, R.id.editor_category_content, "Done");
        click(activity, R.id.editor_categoryFragment, "White balance");
        View editor = activity.findViewById(R.id.editor_editorView);
        // A single pair of equal points is a tap, down then up, at three quarters of the width and
        // a quarter of the height.
        drag(editor, editor.getWidth() * 0.75f, editor.getHeight() * 0.25f, editor.getWidth() * 0.75f, editor.getHeight() * 0.25f);
        assertEquals(5, activity.getHistory(crop.getUris().get(0)).getCount());
    }

    @Test
    public void cropWithRatioRotationAndToneCurve() throws Exception {
        PhotoEditorActivity activity = open(new Intent(Intent.ACTION_EDIT, image("c.png", 40, 20)));
        CropLayer crop = layer(activity, CropLayer.class);
        // Pixel (20, 10) of the 40 x 20 image has red 20 * 255 / 40 = 127.
        int before = crop.getSource().getPixel(20, 10);
        click(activity, R.id.editor_categoryFragment, "Crop");
        click(activity, R.id.editor_category_content, "Curves");
        View curves = activity.findViewById(R.id.editor_curveView);
        assertEquals(View.VISIBLE, curves.getVisibility());
        float w = curves.getWidth(), h = curves.getHeight();
        // The curve is dragged from its middle upwards, towards smaller y, to 0.2 of the height,
        // and the red channel of the sampled pixel must rise.
        drag(curves, w / 2, h / 2, w / 2, h * 0.4f, w / 2, h * 0.2f, w / 2, h * 0.2f);
        assertTrue(Color.red(crop.getSource().getPixel(20, 10)) > Color.red(before));
        click(activity, R.id.editor_category_content, "1:1");
        click(activity, R.id.editor_category_content, "Rotate");
        click(activity, R.id.editor_category_content, "Apply");
        Bitmap result = crop.getSource();
        assertEquals(result.getWidth(), result.getHeight());
        // A 1:1 crop of the 40 x 20 image keeps the 20-pixel side, so after Rotate and Apply the
        // result is 20 x 20.
        assertEquals(20, result.getWidth());
    }

    @Test
    public void addStyleAndMoveAText() throws Exception {
        PhotoEditorActivity activity = open(new Intent(Intent.ACTION_EDIT, image("t.png", 100, 100)));
        click(activity, R.id.editor_categoryFragment, "Text");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.editor_text_input).getVisibility());
        ((EditText) activity.findViewById(R.id.editor_text_input_edit)).setText("Hello");
        // Done turns the typed text into the current item of the text layer.
        activity.findViewById(R.id.editor_text_input_done).performClick();
        settle();
        TextItem item = layer(activity, TextLayer.class).getCurrentItem();
        assertEquals("Hello", item.getText().toString());
        click(activity, R.id.editor_category_content, "Colour");
        // Child 6 of the colour panel's items must set the colour 0xfff44336.
        View red = ((ViewGroup) activity.findViewById(R.id.editor_category_content).findViewById(R.id.editor_panel_items)).getChildAt(6);
        red.performClick();
        assertEquals(0xfff44336, item.getTextColor());
        View editor = activity.findViewById(R.id.editor_editorView);
        float cx = editor.getWidth() / 2f, cy = editor.getHeight() / 2f;
        // Drags the text 20 pixels right and down from the editor centre; the last two points are
        // equal, so the up lands where the moves stopped.
        drag(editor, cx, cy, cx + 10, cy + 10, cx + 20, cy + 20, cx + 20, cy + 20);
        // The item's centre is kept as a fraction of the editor width, here 0.5 plus 20 / width.
        assertEquals(0.5f + 20f / editor.getWidth(), item.getCenterX(), 0.01f);
    }

    @Test
    public void firstRunImportsCatalogsThenStickerIsPlacedMovedAndDeleted() throws Exception {
        PhotoEditorActivity activity = open(new Intent(Intent.ACTION_EDIT, image("s.png", 100, 100)));
        StickerDao dao = EditorDataManager.getInstance(app).getStickerDao();
        // The first-run import is finished when the shapes group holds two stickers and two
        // backgrounds exist, both read through off().
        waitFor(() -> off(() -> dao.getStickers("shapes").size() == 2 && dao.getBackgrounds().size() == 2));
        assertEquals(2, (int) off(() -> dao.getStickerGroup("shapes").getCount()));

        click(activity, R.id.editor_categoryFragment, "Sticker");
        waitFor(() -> find(activity.findViewById(R.id.editor_sticker_fragment_layout), "shapes") != null);
        click(activity, R.id.editor_sticker_fragment_layout, "shapes");
        waitFor(() -> find(activity.findViewById(R.id.editor_sticker_fragment_layout), "circle") != null);
        click(activity, R.id.editor_sticker_fragment_layout, "circle");
        StickerLayer stickers = layer(activity, StickerLayer.class);
        waitFor(() -> stickers.getItems().size() == 1 && stickers.getItems().get(0).getBitmap() != null);
        // The placed circle's bitmap is 32 pixels wide.
        assertEquals(32, stickers.getItems().get(0).getBitmap().getWidth());

        View editor = activity.findViewById(R.id.editor_editorView);
        // half is 15% of the editor width (150 per 1000 pixels) and is used to aim at a corner of
        // the placed sticker.
        float cx = editor.getWidth() / 2f, cy = editor.getHeight() / 2f, half = 150f * editor.getWidth() / 1000f;
        // Moves the sticker 10 pixels left of the centre.
        drag(editor, cx, cy, cx - 5, cy, cx - 10, cy, cx - 10, cy);
        // A tap half to the right of and half above the moved sticker's centre, at its upper-right
        // corner, removes the sticker.
        drag(editor, cx - 10 + half, cy - half, cx - 10 + half, cy - half);
        assertTrue(stickers.getItems().isEmpty());
    }

    @Test
    public void aBrokenDownloadedCatalogFallsBackToTheAssetOne() throws Exception {
        // Writes a truncated JSON catalog at sticker/sticker.json under EditorPaths.getRootDir
        // before the editor opens.
        File catalog = new File(EditorPaths.getRootDir(app), "sticker/sticker.json");
        catalog.getParentFile().mkdirs();
        java.nio.file.Files.write(catalog.toPath(), "{\"groups\": [".getBytes("UTF-8"));
        open(new Intent(Intent.ACTION_EDIT, image("k.png", 20, 20)));
        // The "prefs_sticker_loaded_key" preference turns true once loading finishes, and the two
        // shapes stickers still arrive despite the broken file.
        waitFor(() -> android.preference.PreferenceManager.getDefaultSharedPreferences(app).getBoolean("prefs_sticker_loaded_key", false));
        StickerDao dao = EditorDataManager.getInstance(app).getStickerDao();
        assertEquals(2, (int) off(() -> dao.getStickers("shapes").size()));
    }

    @Test
    public void aPickedImageIsAddedAsAnImageLayer() throws Exception {
        PhotoEditorActivity activity = open(new Intent(Intent.ACTION_EDIT, image("p.png", 40, 40)));
        LayerStack stack = ReflectionHelpers.getField(activity, "layerStack");
        int before = stack.size();
        click(activity, R.id.editor_categoryFragment, "Image");
        // The Image category starts a picker; its result with another PNG is fed back as the
        // user's choice.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(image("q.png", 20, 20)));
        settle();
        assertEquals(before + 1, stack.size());
        // The new layer sits at the former size, the end of the stack.
        assertTrue(stack.get(before) instanceof ImageLayer);
    }

    @Test
    public void paintAMaskAndChangeTheBrush() throws Exception {
        // "key-contain-eraser" is set, and the Eraser item is clicked below.
        PhotoEditorActivity activity = open(new Intent(Intent.ACTION_EDIT, image("m.png", 100, 100))
                .putExtra("key-contain-eraser", true));
        click(activity, R.id.editor_categoryFragment, "Brush");
        MaskLayer mask = layer(activity, MaskLayer.class);
        View editor = activity.findViewById(R.id.editor_editorView);
        // The gesture is a down, two moves and an up at the last move's point.
        drag(editor, 10, 10, 30, 30, 50, 50, 50, 50);
        assertEquals(3, mask.getSelectedItem().getPointCount());
        click(activity, R.id.editor_category_content, "Large");
        // The Large brush has radius 40.
        assertEquals(40, mask.getSelectedItem().getRadius());
        click(activity, R.id.editor_category_content, "Eraser");
        assertTrue(mask.getSelectedItem().isEraser());
        click(activity, R.id.editor_category_content, "Done");
        // Done ends editing of the mask layer.
        assertFalse(mask.isEditing());
        assertEquals(3, mask.getItems().size());
    }

    @Test
    public void backgroundColourAndCatalogPreset() throws Exception {
        PhotoEditorActivity activity = open(new Intent(Intent.ACTION_EDIT, image("b.png", 100, 100)));
        // Background presets come from the imported catalog, so the test waits until both exist.
        waitFor(() -> off(() -> EditorDataManager.getInstance(app).getStickerDao().getBackgrounds().size() == 2));
        click(activity, R.id.editor_categoryFragment, "Ratio");
        BackgroundLayer background = layer(activity, BackgroundLayer.class);
        ((ViewGroup) activity.findViewById(R.id.editor_categoryFloatFragment).findViewById(R.id.editor_panel_items)).getChildAt(AspectRatioCount() + 1).performClick();
        // The clicked item sits at index AspectRatioCount() + 1 of the float panel, past as many
        // entries as there are ratios and one more; it sets the background to opaque black.
        assertEquals(0xff000000, background.getColor());
        // Preset items are labelled with their colour string and appear only once loaded.
        waitFor(() -> find(activity.findViewById(R.id.editor_categoryFloatFragment), "#FFFFB300") != null);
        click(activity, R.id.editor_categoryFloatFragment, "#FFFFB300");
        assertEquals(0xffffb300, background.getColor());
        click(activity, R.id.editor_categoryFloatFragment, "Picture\u2026");
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image("bg.png", 8, 8)));
        // The picked background image loads asynchronously, so its private image field is polled.
        waitFor(() -> ReflectionHelpers.getField(background, "image") != null);
        assertFalse(background.isColor());
        click(activity, R.id.editor_categoryFloatFragment, "16:9");
        View editor = activity.findViewById(R.id.editor_editorView);
        // Choosing 16:9 reshapes the editor to that ratio, within 0.02.
        assertEquals(16f / 9f, (float) editor.getWidth() / editor.getHeight(), 0.02f);
    }

    /**
     * The number of AspectRatio constants, used to index past the ratio entries in the background
     * panel.
     */
    static int AspectRatioCount() {
        return com.fenvaro.photos.imageprocs.AspectRatio.values().length;
    }

    @Test
    public void collageLayoutBorderSwapAndReplace() throws Exception {
        ArrayList<Uri> uris = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Widths 30, 31 and 32 make the three images differ.
            uris.add(image("g" + i + ".png", 30 + i, 30));
        }
        // The uris go in the "extra-image-uris" extra with no action, and the collage layout gets
        // one cell per image.
        PhotoEditorActivity activity = open(new Intent(app, PhotoEditorActivity.class).putParcelableArrayListExtra("extra-image-uris", uris));
        CollageLayer collage = layer(activity, CollageLayer.class);
        assertEquals(3, collage.getLayout().getCount());
        click(activity, R.id.editor_categoryFragment, "Layout");
        click(activity, R.id.editor_categoryFloatFragment, "row");
        assertEquals("row", collage.getLayout().getName());
        click(activity, R.id.editor_categoryFragment, "Layout");
        click(activity, R.id.editor_categoryFragment, "Border");
        click(activity, R.id.editor_categoryFloatFragment, "Outer +");
        // One click on "Outer +" sets the outer border width to 15.
        assertEquals(15, collage.getOuterBorderWidth());

        View editor = activity.findViewById(R.id.editor_editorView);
        float y = editor.getHeight() / 2f;
        // In the row layout the first of three cells is centred at one sixth of the width, so a
        // tap there selects it.
        drag(editor, editor.getWidth() / 6f, y, editor.getWidth() / 6f, y);
        click(activity, R.id.editor_category_content, "Zoom in");
        click(activity, R.id.editor_category_content, "Zoom in");
        click(activity, R.id.editor_category_content, "Zoom out");
        // Two zoom-ins and one zoom-out leave the first item's level at 5.
        assertEquals(5f, collage.getItems().get(0).getLevel(), 0f);
        click(activity, R.id.editor_category_content, "Flip \u2194");
        click(activity, R.id.editor_category_content, "Flip \u2195");
        // Horizontal then vertical gives BOTH, and a second horizontal flip leaves VERTICAL, so
        // each flip toggles its own axis.
        assertEquals(Flip.BOTH, collage.getItems().get(0).getFlip());
        click(activity, R.id.editor_category_content, "Flip \u2194");
        assertEquals(Flip.VERTICAL, collage.getItems().get(0).getFlip());
        click(activity, R.id.editor_category_content, "Swap");
        // After Swap, a tap on the third cell at five sixths of the width exchanges the first and
        // third images.
        drag(editor, editor.getWidth() * 5 / 6f, y, editor.getWidth() * 5 / 6f, y);
        assertEquals(uris.get(2), collage.getUris().get(0));
        assertEquals(uris.get(0), collage.getUris().get(2));

        click(activity, R.id.editor_category_content, "Replace");
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri other = image("other.png", 30, 30);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(other));
        settle();
        // The replacement image lands at index 2.
        assertEquals(other, collage.getUris().get(2));
    }

    @Test
    public void saveWritesTheImageIntoMediaStoreAndReturnsIt() throws Exception {
        File folder = new File(app.getCacheDir(), "saved");
        // "key-save-path" names the folder the saved file must land in.
        PhotoEditorActivity activity = open(new Intent(Intent.ACTION_EDIT, image("v.png", 40, 20))
                .putExtra("key-save-path", folder.getPath()));
        Toolbar toolbar = activity.findViewById(R.id.editor_toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.editor_toolbarMenuSave, 0);
        // Saving finishes the activity, so the test waits until it is finishing.
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Uri saved = shadowOf(activity).getResultIntent().getData();
        try (Cursor c = app.getContentResolver().query(saved, new String[]{MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertTrue(new File(c.getString(0)).getParentFile().equals(folder) && new File(c.getString(0)).length() > 0);
            // The 40 x 20 image is saved at 1920 x 960, keeping its 2:1 proportions.
            assertEquals(1920, c.getInt(1));
            assertEquals(960, c.getInt(2));
        }
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        PhotoEditorActivity activity = open(new Intent(Intent.ACTION_EDIT, image("x.png", 20, 20)));
        // Back shows a confirmation dialog, and the activity finishes only after the positive
        // button is clicked.
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertFalse(activity.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(activity.isFinishing());
        // After leaving, the banner ad container has no child.
        assertNull(((ViewGroup) activity.findViewById(R.id.editor_bannerAd)).getChildAt(0));
    }
}
