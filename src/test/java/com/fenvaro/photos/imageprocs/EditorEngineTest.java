/*
 * Exercises the image editor's building blocks on tiny bitmaps whose pixel colours encode their
 * positions. The tests cover the crop filter's frame mapping, rotation and mirroring, and the tone
 * curve's point insertion and interpolation. They also cover the edit history's dropping of undone
 * steps, its replacement of the last step and its rendering, plus the sticker catalog DAO's
 * updates and clearing in an in-memory EditorDatabase. Each test builds its own objects, so the
 * tests share no state.
 */
package com.fenvaro.photos.imageprocs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.room.Room;
import androidx.test.core.app.ApplicationProvider;

import com.fenvaro.lib.photos.editor.data.EditorDatabase;
import com.fenvaro.lib.photos.editor.data.StickerDao;
import com.fenvaro.lib.photos.editor.sticker.Sticker;
import com.fenvaro.lib.photos.editor.sticker.StickerGroup;
import com.fenvaro.photos.imagefilters.ColorMatrixFilter;
import com.fenvaro.photos.imagefilters.CropFilter;
import com.fenvaro.photos.imagefilters.Pixels;
import com.fenvaro.photos.imagefilters.curves.ControlPoint;
import com.fenvaro.photos.imagefilters.curves.ToneCurve;
import com.fenvaro.photos.imageprocs.history.EditHistory;
import com.fenvaro.photos.imageprocs.history.EditStep;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class EditorEngineTest {
    /**
     * Each pixel is opaque black plus its row-major index, so pixel (x, y) reads 0xff000000 | (y *
     * w + x). For a 3 by 2 bitmap the top row holds 0, 1, 2 and the bottom row 3, 4, 5.
     */
    private static Bitmap numbered(int w, int h) {
        int[] px = new int[w * h];
        for (int i = 0; i < px.length; i++) {
            px[i] = 0xff000000 | i;
        }
        return Pixels.create(px, w, h);
    }

    @Test
    public void cropTakesTheFrameThenTurnsAndMirrors() {
        CropFilter.Settings crop = new CropFilter.Settings();
        // The crop rectangle is given in a 300 by 200 frame. Mapped onto the 3 by 2 bitmap, each
        // pixel spans 100 frame units, so the rectangle from (100, 0) to (300, 100) keeps the
        // top-row pixels 1 and 2.
        crop.update(new android.graphics.RectF(0, 0, 300, 200), new android.graphics.RectF(100, 0, 300, 100));
        crop.rotate.degrees = 90;
        // Turned by 90 degrees, the 2 by 1 strip becomes 1 wide and 2 high, with pixel 1 on top
        // and pixel 2 below.
        Bitmap out = crop.apply(numbered(3, 2));
        assertEquals(1, out.getWidth());
        assertEquals(2, out.getHeight());
        assertEquals(0xff000001, out.getPixel(0, 0));
        assertEquals(0xff000002, out.getPixel(0, 1));
        crop.rotate.degrees = 0;
        // Without turning, a horizontal mirror puts pixel 2, the strip's right end, at the left.
        crop.rotate.flipHorizontal = true;
        assertEquals(0xff000002, crop.apply(numbered(3, 2)).getPixel(0, 0));
    }

    @Test
    public void tonePointsKeepTheirOrderAndDistance() {
        ToneCurve curve = new ToneCurve();
        // A fresh curve counts as original; after a point is added it no longer does.
        assertTrue(curve.isOriginal());
        // addPoint returns the index the new point took, here 1, just after the first point.
        assertEquals(1, curve.addPoint(new ControlPoint(0.5f, 0.2f)));
        // A point only 0.01 away in x from an existing one is refused with -1, so points keep a
        // minimum spacing.
        assertEquals(-1, curve.addPoint(new ControlPoint(0.51f, 0.2f)));
        // Moving point 1 to x 0.999 would bring it too near the last point, so the move is
        // refused.
        assertFalse(curve.canMoveTo(0.999f, 1));
        // The curve's value at a point is 1 - y, so y 0.2 reads 0.8. At x 0.25 the value 0.4 lies
        // on the straight line from 0 at x 0 to 0.8 at x 0.5.
        assertEquals(0.8f, curve.getValue(0.5f), 1e-4f);
        assertEquals(0.4f, curve.getValue(0.25f), 1e-4f);
        assertFalse(curve.isOriginal());
    }

    @Test
    public void aNewStepDropsTheUndoneOnesAndReplaceMergesTheSameFilter() {
        EditHistory history = new EditHistory(Uri.parse("file:///a.png"));
        ColorMatrixFilter.Params half = ColorMatrixFilter.scale(0.5f, 0.5f, 0.5f);
        history.add(new EditStep(history.getUri(), ColorMatrixFilter.class, half, false));
        // replaceLast with the same filter class puts the new step in place of the last one
        // instead of adding it, so the count stays 2. As the final render shows, the count holds
        // one entry more than the steps.
        history.replaceLast(new EditStep(history.getUri(), ColorMatrixFilter.class, half, true));
        assertEquals(2, history.getCount());
        history.add(new EditStep(history.getUri(), CropFilter.class, new CropFilter.Settings(), false));
        history.undo();
        // Adding after an undo drops the undone crop step, so the count is 3 again: two colour
        // steps plus the extra entry.
        history.add(new EditStep(history.getUri(), ColorMatrixFilter.class, half, false));
        assertEquals(3, history.getCount());
        Bitmap white = Pixels.create(new int[]{0xffffffff}, 1, 1);
        // Rendering applies the two remaining half scales to white: 255 times 0.5 times 0.5 gives
        // about 64, which is 0x40 in each channel.
        assertEquals(0xff404040, history.render(white).getPixel(0, 0));
    }

    @Test
    public void catalogRowsAreUpdatedAndClearedThroughTheGeneratedDao() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // allowMainThreadQueries lets the DAO run on the test's own thread; the in-memory database
        // starts empty.
        EditorDatabase db = Room.inMemoryDatabaseBuilder(context, EditorDatabase.class).allowMainThreadQueries().build();
        StickerDao dao = db.getStickerDao();
        StickerGroup group = new StickerGroup();
        group.setId(7);
        group.setName("cats");
        group.setCount(1);
        // The group and the sticker are inserted first, so the later updates find rows with ids 7
        // and 70.
        dao.insertStickerGroups(Collections.singletonList(group));
        Sticker sticker = new Sticker();
        sticker.setId(70);
        sticker.setGroupName("cats");
        sticker.setHighRes("cat.png");
        dao.insertStickers(Collections.singletonList(sticker));
        sticker.setDownloaded(true);
        sticker.setLocalPath("/files/cat.png");
        // Updates match rows by the entity's id, so the same sticker object with changed fields
        // rewrites row 70.
        dao.updateStickers(Collections.singletonList(sticker));
        group.setDownloadCount(1);
        dao.updateStickerGroup(group);
        assertEquals(1, dao.getStickerGroup("cats").getDownloadCount());
        assertTrue(dao.getStickers("cats").get(0).isDownloaded());
        assertEquals("/files/cat.png", dao.getStickers("cats").get(0).getLocalPath());
        // clearAllTables empties every table, after which the group lookup by name returns null.
        db.clearAllTables();
        assertNull(dao.getStickerGroup("cats"));
        db.close();
    }
}
