/*
 * Checks EditImageView, a cell that draws a bitmap through an image matrix, optionally clips it to
 * a HintShape, and reports its hint area as a path in parent coordinates. cell() builds a 100 x
 * 100 view placed at (10, 20) in its parent that holds a 200 x 200 blue image. The tests then draw
 * it with Robolectric's native graphics and read pixels, path bounds or matrix values.
 */
package com.fenvaro.lib.grid.simple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import androidx.test.core.app.ApplicationProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditImageViewTest {

    /**
     * hint may be null, which the gesture test uses for a cell with no shape.
     */
    private EditImageView cell(HintShape hint) {
        EditImageView view = new EditImageView(ApplicationProvider.getApplicationContext(), null);
        // twice the cell's size, so the image is drawn through a scaling matrix
        Bitmap image = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        view.setImageBitmap(image);
        view.setParam(hint);
        // layout(10, 20, 110, 120) gives a 100 x 100 cell whose top-left corner sits at (10, 20)
        // in the parent, the offset that appears in every hint-area bound below.
        view.layout(10, 20, 110, 120);
        return view;
    }

    /**
     * Returns the path's bounding rectangle so a hint area can be compared with an expected RectF.
     */
    private static RectF bounds(android.graphics.Path path) {
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        return bounds;
    }

    @Test
    public void polygonClipsTheCellAndItsHintAreaStaysPut() {
        // a triangle over the left half of the cell
        EditImageView view = cell(new HintShape("polygon", new float[] {0, 0, 0.5f, 0, 0, 1}, false));
        Bitmap out = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(out));
        // At y = 50 the triangle's right edge is at x = 0.5 * 100 * (1 - 50 / 100) = 25, so (5,
        // 50) falls inside and shows the image while (90, 50) falls outside and stays fully
        // transparent.
        assertEquals(Color.BLUE, out.getPixel(5, 50));
        assertEquals(0, out.getPixel(90, 50));

        // The triangle spans x 0..50 and y 0..100 inside the cell; shifted by the cell's (10, 20)
        // position, that gives (10, 20, 60, 120).
        assertEquals(new RectF(10, 20, 60, 120), bounds(view.getHintArea()));
        // A second read must give the same bounds, so reading the area does not move the path
        // again.
        assertEquals(new RectF(10, 20, 60, 120), bounds(view.getHintArea()));
    }

    @Test
    public void aPolygonHasNoHintAreaBeforeTheFirstDraw() {
        EditImageView view = cell(new HintShape("polygon", new float[] {0, 0, 0.5f, 0, 0, 1}, false));
        // Until the first draw the polygon's area is not built, so the getter returns null.
        assertNull(view.getHintArea());
    }

    @Test
    public void gesturesMoveTheImageMatrix() {
        EditImageView view = cell(null);
        view.scale(view, 2);
        view.translate(view, 5, 0);
        // The angle is NaN; the matrix checks below hold only if it leaves the matrix finite and
        // unrotated.
        view.rotate(view, Float.NaN);
        assertEquals(2, view.getScaleTimes(), 0);
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        // drawn at half size, scaled twice about the centre (50, 50), then moved 5 to the right
        assertEquals(1, values[0], 0.001);
        // The 0.5 base scale times 2 gives the 1 in values[0]; scaling x by 2 about 50 shifts it
        // by 50 - 2 * 50 = -50, and the 5 translation makes that -45.
        assertEquals(-45, values[2], 0.001);
        // with no hint the area is the cell's rectangle in the parent
        Bitmap out = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // As with the polygon, the area is read only after a draw.
        view.draw(new Canvas(out));
        assertEquals(new RectF(10, 20, 110, 120), bounds(view.getHintArea()));
    }
}
