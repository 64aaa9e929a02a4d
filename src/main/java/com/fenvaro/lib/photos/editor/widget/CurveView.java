/*
 * Implements a tone-curve editor. It draws RGB histograms and lets one finger add, drag or delete
 * control points on the curve of the selected channel. Channel 0 shows all three histograms, every
 * modified curve and the master curve; channels 1 to 3 show a single histogram and curve. Touches
 * are clamped and normalised to 0..1 inside a margin of half the indicator size. Each move sends a
 * copy of curveParams through the controller's history as edit commands. The gesture state fields
 * are cleared when the finger lifts.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import androidx.core.util.Pair;

import com.fenvaro.lib.photos.editor.EditorDimens;
import com.fenvaro.lib.photos.editor.EditorDrawables;
import com.fenvaro.lib.photos.editor.control.CheckedIdView;
import com.fenvaro.lib.photos.editor.control.CurveControl;
import com.fenvaro.lib.photos.editor.control.EditorController;
import com.fenvaro.lib.photos.editor.control.EditorHistory;
import com.fenvaro.photos.imagefilters.CurvesFilter;
import com.fenvaro.photos.imagefilters.curves.ControlPoint;
import com.fenvaro.photos.imagefilters.curves.ToneCurve;
import com.fenvaro.photos.imageprocs.EditCommand;

import java.util.Collections;
import java.util.List;

public class CurveView extends View implements CurveControl, CheckedIdView {
    /**
     * 0 is the combined view. In onDraw, 1, 2 and 3 select the red, green and blue histograms.
     */
    private int channel = 0;

    /**
     * Set once this gesture has added a new point. After that, findNearestPoint always returns an
     * existing index, so a single drag never adds a second point.
     */
    private boolean pointSelected = false;
    /**
     * Set when a drag deletes a point. The rest of that gesture is then ignored.
     */
    private boolean pointRemoved = false;
    /**
     * Passed to every curve draw call; true only between the first move and the finger lifting.
     */
    private boolean touching = false;

    private CurvesFilter.Params curveParams = new CurvesFilter.Params();
    private ControlPoint selectedPoint = null;
    private int selectedIndex = -1;
    private Paint paint = new Paint();

    private EditorController controller;

    /**
     * Filled by setHistograms from one array laid out as red, green, then blue.
     */
    private int[] redHistogram = new int[256];
    private int[] greenHistogram = new int[256];
    private int[] blueHistogram = new int[256];

    private Path path = new Path();

    private int checkedId = -1;

    public float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private int findNearestPoint(float x, float y) {
        ToneCurve curve = curveParams.getCurve(channel);
        // Scans every point in normalised coordinates and keeps the closest. Point 0 is read
        // first, so the curve needs at least one point.
        double min = Math.hypot(curve.getPoint(0).x - x, curve.getPoint(0).y - y);
        int index = 0;
        for (int i = 1; i < curve.getPointCount(); i++) {
            double rad = Math.hypot(curve.getPoint(i).x - x, curve.getPoint(i).y - y);
            if (rad < min) {
                min = rad;
                index = i;
            }
        }
        // Reports "no point here" (-1) only when no point was added in this gesture, the nearest
        // point is over 100 px away, and the curve has fewer than 10 points. At a width of 1000, a
        // distance of 0.08 (80 px) returns the nearest index and 0.15 (150 px) returns -1. With 10
        // points the nearest is always returned.
        if (!pointSelected && min * getWidth() > 100 && curve.getPointCount() < 10) {
            return -1;
        }
        return index;
    }

    public void resetCurves() {
        if (curveParams != null) {
            curveParams.reset();
        }
    }

    @Override
    public void setChannel(int channel) {
        this.channel = channel;
        invalidate();
    }

    @Override
    public void setShown(boolean show) {
        setVisibility(show ? VISIBLE : INVISIBLE);
    }

    @Override
    public void setHistograms(int[] histograms) {
        // Needs at least 768 entries; a shorter array makes arraycopy throw.
        System.arraycopy(histograms, 0, redHistogram, 0, 256);
        System.arraycopy(histograms, 256, greenHistogram, 0, 256);
        System.arraycopy(histograms, 512, blueHistogram, 0, 256);

        invalidate();
    }

    private void drawHistogram(Canvas canvas, int[] histogram, int color, PorterDuff.Mode mode) {
        int histogramMax = 0;
        // The tallest bin sets the vertical scale.
        for (int i = 0; i < histogram.length; i++) {
            if (histogram[i] > histogramMax) {
                histogramMax = histogram[i];
            }
        }

        float xLeft = ToneCurve.getIndicatorSize() / 2.0f;
        float xRight = getWidth() - ToneCurve.getIndicatorSize();
        float yBtm = getHeight() - ToneCurve.getIndicatorSize() / 2.0f;
        // Spreads the bins across xRight. Width 1000 with an indicator of 40 gives xRight 960 and
        // a factor of 960 / 256 = 3.75 px per bin.
        float factor = xRight / histogram.length;
        // The tallest bin reaches 30% of the drawing height. An all-zero histogram gives a factor
        // of 0, so no bin is plotted and the path stays on the baseline.
        float heightFactor = histogramMax > 0 ? 0.3f * yBtm / histogramMax : 0f;

        Paint paint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint1.setColor(color);
        paint1.setStrokeWidth(6f);
        // SCREEN blending brightens overlapping histograms instead of letting the last one cover
        // the others.
        paint1.setXfermode(new PorterDuffXfermode(mode));

        path.reset();
        int startDraw = 0;
        float lastX = 0.0f;
        float lastY = 0.0f;
        path.moveTo(xLeft, yBtm);

        for (int i = 0; i < histogram.length; i++) {
            float x = i * factor + xLeft;
            float y = histogram[i] * heightFactor;
            // Empty bins add no vertex, so the outline runs straight between neighbouring
            // non-empty bins.
            if (y != 0) {
                // Smooth each step with the previous non-empty bin.
                float half_y = yBtm - (lastY + y) / 2;
                // The first non-empty bin starts from the baseline at its own x, so the area
                // before it stays flat.
                if (startDraw == 0) {
                    path.lineTo(x, yBtm);
                    startDraw = 1;
                }
                // Plots the average of this bin and the previous non-empty one. With yBtm 500, a
                // previous height of 40 and a current height of 60, the vertex sits at 500 - 50 =
                // 450.
                path.lineTo(x, half_y);
                lastY = y;
                lastX = x;
            }
        }

        // Drops back to the baseline under the last non-empty bin and runs to xRight, so the
        // closed shape fills cleanly.
        path.lineTo(lastX, yBtm);
        path.lineTo(xRight, yBtm);
        path.close();
        // The shape is filled first in the channel colour, then the same path is stroked as a thin
        // light-grey outline.
        canvas.drawPath(path, paint1);
        paint1.setStrokeWidth(2f);
        paint1.setStyle(Paint.Style.STROKE);
        paint1.setARGB(255, 200, 200, 200);
        canvas.drawPath(path, paint1);
    }

    public CurveView(Context context) {
        this(context, null);
    }

    public CurveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CurveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initIcons(context);
    }

    private void initIcons(Context context) {
        // The indicator drawable and stroke width are set through static ToneCurve methods before
        // any curve is drawn.
        ToneCurve.setIndicator(ContextCompat.getDrawable(context, EditorDrawables.camera_crop),
                (int) getResources().getDimension(EditorDimens.editor_curve_indicator_size));
        ToneCurve.setStrokeWidth((int) dpToPx(1.5f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setAntiAlias(true);

        if (channel == 0 || channel == 1) {
            drawHistogram(canvas, redHistogram, 0xffff0000, PorterDuff.Mode.SCREEN);
        }
        if (channel == 0 || channel == 2) {
            drawHistogram(canvas, greenHistogram, 0xff00ff00, PorterDuff.Mode.SCREEN);
        }
        if (channel == 0 || channel == 3) {
            drawHistogram(canvas, blueHistogram, 0xff0000ff, PorterDuff.Mode.SCREEN);
        }

        // The other modified curves are drawn first as unselected, so the current channel's curve
        // is drawn last and on top.
        if (channel == 0) {
            for (int i = 0; i < 4; i++) {
                ToneCurve curve = curveParams.getCurve(i);
                if (i != channel && !curve.isOriginal()) {
                    curve.draw(canvas, ToneCurve.getChannelColor(i), getWidth(), getHeight(), false, touching);
                }
            }
        }
        ToneCurve curve = curveParams.getCurve(channel);
        curve.draw(canvas, ToneCurve.getChannelColor(channel), getWidth(), getHeight(), true, touching);
    }

    @Override
    public synchronized boolean onTouchEvent(MotionEvent event) {
        // Multi-finger events are consumed but do nothing.
        if (event.getPointerCount() != 1) {
            return true;
        }

        // The margin keeps the indicator fully inside the view at the edges.
        float padding = ToneCurve.getIndicatorSize() / 2;

        float x = event.getX();
        x = x < padding ? padding : x;

        float y = event.getY();
        y = y < padding ? padding : y;

        x = x > getWidth() - padding ? getWidth() - padding : x;
        y = y > getHeight() - padding ? getHeight() - padding : y;

        // Touch position normalized to the curve area.
        float xPos = (x - padding) / (getWidth() - padding * 2);
        // With a height of 600 and padding of 20, y = 320 gives (320 - 20) / 560 ≈ 0.536.
        float yPos = (y - padding) / (getHeight() - padding * 2);

        // A lift inside the area ends the gesture here. A lift at the far right (xPos ≥ 0.995) or
        // at the bottom edge falls through to the final block, which also clears the curve's
        // current point.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && (xPos < 0.995 && yPos < 1.0)) {
            selectedPoint = null;
            selectedIndex = -1;

            pointSelected = false;

            if (pointRemoved) {
                pointRemoved = false;
            }
            touching = false;
            return true;
        }

        // After a point has been deleted, the rest of the gesture is ignored until the finger
        // lifts.
        if (pointRemoved && event.getActionMasked() != MotionEvent.ACTION_UP) {
            return true;
        }

        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            touching = true;
            ToneCurve curve = curveParams.getCurve(channel);
            int index = selectedIndex;
            // Only the first move of a gesture picks a point: the nearest one, or a new point when
            // none is close. Later moves reuse selectedIndex.
            if (selectedPoint == null) {
                index = findNearestPoint(xPos, yPos);
                if (index == -1) {
                    selectedPoint = new ControlPoint(xPos, yPos);
                    // addPoint returns -1 when the curve does not accept the new point; the
                    // selection is then left empty.
                    index = curve.addPoint(selectedPoint);
                    if (index == -1) {
                        pointSelected = false;
                        selectedPoint = null;
                    } else {
                        pointSelected = true;
                    }
                } else {
                    selectedPoint = curve.getPoint(index);
                }
                selectedIndex = index;
            }

            // The first point is held at x ≤ 0.95 and the last at x ≥ 0.05, so the end points keep
            // a margin from the opposite edge.
            if (index == 0) {
                if (xPos > 0.95f) {
                    xPos = 0.95f;
                }
            }
            if (index == curve.getPointCount() - 1) {
                if (xPos < 0.05f) {
                    xPos = 0.05f;
                }
            }

            // When the curve refuses the move and more than two points remain, the dragged point
            // is deleted and the rest of the gesture is ignored. A two-point curve never loses a
            // point here.
            if (curve.canMoveTo(xPos, index)) {
                curve.movePoint(index, xPos, yPos);
            } else if (index != -1 && curve.getPointCount() > 2) {
                curve.deletePoint(index);
                pointRemoved = true;
            }


            if (controller != null) {
                EditorHistory history = controller.getHistory();
                if (history != null) {
                    // Each move records a fresh copy of curveParams, so later edits do not change
                    // commands already issued. One command runs alone, several run together, and
                    // none means nothing is executed.
                    List<EditCommand> commands = history.createCommands(Collections.singletonList(
                            new Pair<>(CurvesFilter.class, new CurvesFilter.Params(curveParams))), false);
                    if (commands.size() == 1) {
                        controller.execute(commands.get(0));
                    } else if (commands.size() > 1) {
                        controller.executeAll(commands);
                    }
                }
            }

            invalidate();
        }

        // Reached only for a lift at the far right or bottom edge, because other lifts returned
        // earlier.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            curveParams.getCurve(channel).setCurrentPoint(null);
            selectedPoint = null;
            selectedIndex = -1;
            pointSelected = false;
            pointRemoved = false;
            touching = false;
        }

        return true;
    }

    @Override
    public int getCheckedId() {
        return checkedId;
    }

    @Override
    public void setCheckedId(int checkedId) {
        this.checkedId = checkedId;
    }

    /**
     * Without a controller, drags change only this view's local curves.
     */
    public void setController(EditorController controller) {
        this.controller = controller;
    }
}
