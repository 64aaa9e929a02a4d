/*
 * Draws a horizontal scale of slots from -1 to 100 and lets the user pick one by tapping or
 * dragging. Slot -1 appears as an auto icon left of the scale, slots 0 and 100 as icons above
 * their ticks, even slots as dots, and multiples of 20 as numbers. onSizeChanged supplies the
 * centre that all drawing and hit-testing measure from, with slot 50 on the horizontal centre. A
 * GestureDetector maps touch x to a slot, stores it in index, reports it through DataCallback and
 * redraws; setIndex changes the slot without reporting it.
 */
package com.fenvaro.camera10.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.fenvaro.camera10.utils.DimensionUtils;

import hd.camera.sticker.filter.R;

public class AFJudgeView extends View {

    /**
     * Vertical shift of the dot row and the auto icon below centerY; the constructor replaces this
     * initial value with 8dp.
     */
    private float verticalOffset = 9;
    private float centerX, centerY;
    private Bitmap afIcon1, afIcon1On, afIcon2, afIcon2On, isoAuto, isoAutoOn;
    private Paint labelPaint;
    private Context context;
    private GestureDetector gestureDetector;
    private Typeface typeface;
    private Paint whitePaint, highlightPaint, bitmapPaint, strokePaint;
    private DataCallback dataCallback;
    private Rect autoRect;
    /**
     * Selected slot: -1 selects the auto icon, 0 to 100 select ticks. Only the gesture listener
     * and setIndex change it.
     */
    private int index = -1;// current value;
    /**
     * tickSpacing is the pixel distance between neighbouring slots (twice the integer 1.3dp
     * value); dotOffset shifts the small highlight dot right of the selected tick.
     */
    private int tickSpacing, dotOffset;
    /**
     * Loop bounds for onDraw; the drawing and touch code also hard-code 0, 50 and 100, so these
     * must stay -1 and 100 for the two to agree.
     */
    private int minValue, maxValue;
    private int iconSize;

    public AFJudgeView(Context context) {
        this(context, null);
    }

    public AFJudgeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AFJudgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        DimensionUtils.dpToPx(context, 5);
        verticalOffset = DimensionUtils.dpToPx(context, 8);
        dotOffset = DimensionUtils.dpToPx(context, 2.7f);
        tickSpacing = DimensionUtils.dpToPx(context, 1.3f) * 2;
        setup(-1, 100, 10);
    }

    /**
     * Forwards a chosen slot to the callback; setDataCallback must be called before the first tap
     * or drag, since the callback is called without a null check.
     */
    private void setCameraV2data(int index) {
        dataCallback.onIndexChanged(index);
    }

    /**
     * Creates the gesture detector, the paints and the six icon bitmaps and stores the slot
     * bounds; it reads the context field, so it must run after the constructor has assigned it.
     */
    public void setup(int minValue, int maxValue, int tickCount) {
        iconSize = DimensionUtils.dpToPx(context, 24);
        this.minValue = minValue;
        this.maxValue = maxValue;
        gestureDetector = new GestureDetector(context, gestureListener);
        typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);

        // Highlight paint
        highlightPaint = new Paint();
        highlightPaint.setAntiAlias(true);
        highlightPaint.setTextAlign(Paint.Align.CENTER);
        highlightPaint.setColor(Color.YELLOW);// 设置选中点的颜色
        highlightPaint.setStyle(Paint.Style.FILL);
        // Every text and dot paint carries a 1dp black shadow, so the yellow and white marks keep
        // a dark edge on any background.
        highlightPaint.setShadowLayer(DimensionUtils.dpToPx(context, 1), 0, 0, Color.BLACK);


        strokePaint = new Paint();
        strokePaint.setShadowLayer(DimensionUtils.dpToPx(context, 1), 0, 0, Color.BLACK);
        strokePaint.setColor(Color.YELLOW);
        strokePaint.setAntiAlias(true);
        strokePaint.setTextAlign(Paint.Align.CENTER);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setTextSize(DimensionUtils.dpToPx(context, 9));


        labelPaint = new Paint();
        labelPaint.setColor(Color.YELLOW);
        labelPaint.setAntiAlias(true);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setShadowLayer(DimensionUtils.dpToPx(context, 1), 0, 0, Color.BLACK);
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setTextSize(DimensionUtils.dpToPx(context, 9));
        labelPaint.setTypeface(typeface);
        labelPaint.setAntiAlias(true);

        // White paint
        whitePaint = new Paint();
        whitePaint.setShadowLayer(DimensionUtils.dpToPx(context, 1), 0, 0, Color.BLACK);
        whitePaint.setColor(Color.WHITE);
        whitePaint.setStyle(Paint.Style.FILL);
        whitePaint.setAntiAlias(true);
        whitePaint.setTextAlign(Paint.Align.CENTER);
        whitePaint.setTextSize(DimensionUtils.dpToPx(context, 9));
        whitePaint.setStrokeWidth(3);

        bitmapPaint = new Paint();
        bitmapPaint.setFilterBitmap(true);


        // Each icon is taken as the Bitmap inside its drawable, so these resources must be bitmap
        // drawables or the cast throws ClassCastException.
        afIcon1 = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.af_ic_1)).getBitmap();
        afIcon1On = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.af_ic_1_on)).getBitmap();
        afIcon2 = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.af_ic_2)).getBitmap();
        afIcon2On = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.af_ic_2_on)).getBitmap();
        isoAutoOn = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.iso_ic_auto_on)).getBitmap();
        isoAuto = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.iso_ic_auto)).getBitmap();

    }

    public int getIndex() {
        return index;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int counter = minValue;
        for (int i = minValue; i <= maxValue; i++) {
            // Left end of the scale, placed so slot 50 sits on centerX. Example: centerX 540 and
            // tickSpacing 8 give startX 140, slot 100 at 940 and slot -1 at 132.
            int startX = (int) centerX - tickSpacing * 50;

            // Adjust start and end position for left-right alignment
            int startPosition = startX + index * tickSpacing - DimensionUtils.dpToPx(context, 10);
            int endPosition = startX + index * tickSpacing + DimensionUtils.dpToPx(context, 3) + DimensionUtils.dpToPx(context, 10);

            // Draw dash
            int xPosition = startX + tickSpacing * (i);
            // Only even slots get a dot; Java's % keeps the sign, so -1 % 2 is -1 and the auto
            // slot gets none.
            if (i % 2 == 0) {

                // The icon slots -1, 0 and 100 never use the highlight dot.
                if (xPosition > startPosition && xPosition < endPosition && index != 100 && index != 0 && index != -1) {//高亮
                    canvas.drawCircle(startX + dotOffset + tickSpacing * index, (float) (centerY + verticalOffset), 1, highlightPaint);
                } else {
                    canvas.drawCircle(startX + tickSpacing * (i), (float) (centerY + verticalOffset), DimensionUtils.dpToPx(context, 1), whitePaint);
                }
            }
            // counter starts at minValue and rises with i, so startX + counter * tickSpacing is
            // the same x as slot i.
            if (i == index) {

                // The selected slot is drawn in its lit form: the auto icon 4dp to 28dp left of
                // the scale, the icons above slots 0 and 100, or for any other slot a 10dp yellow
                // ring plus a yellow number when it is a multiple of 20.
                if(index == -1){
                    Rect rect = new Rect(startX - DimensionUtils.dpToPx(context, 28), (int) (centerY - iconSize / 2 + verticalOffset), startX - DimensionUtils.dpToPx(context, 4), (int) (centerY + iconSize / 2 + verticalOffset));
                    canvas.drawBitmap(isoAutoOn, null, rect, bitmapPaint);
                }else if(index == 0){
                    Rect rect = new Rect(startX - DimensionUtils.dpToPx(context, 10), (int) (centerY - DimensionUtils.dpToPx(context, 26)), (int) (startX + DimensionUtils.dpToPx(context, 10)), (int) (centerY) - DimensionUtils.dpToPx(context, 7));
                    canvas.drawBitmap(afIcon1On, null, rect, bitmapPaint);
                }else if(index == 100){
                    Rect rect = new Rect(startX + tickSpacing * 100 - DimensionUtils.dpToPx(context, 10), (int) (centerY - DimensionUtils.dpToPx(context, 26)), (int) (startX + tickSpacing * 100 + DimensionUtils.dpToPx(context, 12)), (int) (centerY) - DimensionUtils.dpToPx(context, 7));
                    canvas.drawBitmap(afIcon2On, null, rect, bitmapPaint);
                }else {
                    if (index % 20 == 0) {
                        canvas.drawText(String.valueOf(index), startX + counter * (tickSpacing), (float) (centerY - DimensionUtils.dpToPx(context, 15)), labelPaint);
                    }
                    canvas.drawCircle(startX + counter * (tickSpacing), (float) (centerY + verticalOffset), DimensionUtils.dpToPx(context, 10), strokePaint);
                }
            } else {
                if (i == -1) {
                    // autoRect is assigned only here, while slot -1 is not selected, so it stays
                    // null until the first draw with another slot; the tap handler checks for null
                    // and uses it as the auto icon's hit area.
                    autoRect = new Rect(startX - DimensionUtils.dpToPx(context, 28), (int) (centerY - iconSize / 2 + verticalOffset), startX - DimensionUtils.dpToPx(context, 4), (int) (centerY + iconSize / 2 + verticalOffset));
                    canvas.drawBitmap(isoAuto, null, autoRect, bitmapPaint);
                } else if (i == 0) {

                    Rect rect = new Rect(startX - DimensionUtils.dpToPx(context, 10), (int) (centerY - DimensionUtils.dpToPx(context, 26)), (int) (startX + DimensionUtils.dpToPx(context, 10)), (int) (centerY) - DimensionUtils.dpToPx(context, 7));
                    canvas.drawBitmap(afIcon1, null, rect, bitmapPaint);
                } else if (i == 100) {
                    Rect rect = new Rect(startX + tickSpacing * 100 - DimensionUtils.dpToPx(context, 10), (int) (centerY - DimensionUtils.dpToPx(context, 26)), (int) (startX + tickSpacing * 100 + DimensionUtils.dpToPx(context, 12)), (int) (centerY) - DimensionUtils.dpToPx(context, 7));
                    canvas.drawBitmap(afIcon2, null, rect, bitmapPaint);
                } else {
                    if (i % 20 == 0) {
                        canvas.drawText(String.valueOf(i), startX + counter * (tickSpacing), (float) (centerY - DimensionUtils.dpToPx(context, 15)), whitePaint);
                    }
                }
            }
            counter++;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // w / 2 is integer division, so an odd width puts the centre half a pixel left of the true
        // middle.
        centerX = w / 2;
        centerY = h / 2;
    }

    /**
     * Turns taps and drags into a slot; onTouchEvent forwards every event here regardless of what
     * the listener returns.
     */
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            return super.onDown(e);
        }

        @Override
        public void onShowPress(MotionEvent e) {
            Log.d(tagName(), "onShowPress: ");
            super.onShowPress(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap inside the drawn auto icon selects -1 directly, since that icon lies left of
            // the span the tick arithmetic covers.
            if (autoRect != null && autoRect.contains((int) e.getX(), (int) e.getY())) {
                index = -1;
                setCameraV2data(index);
                postInvalidate();
                return true;
            }

            int ncx = (int) centerX;
            // Slot under the finger, counted from the left end of the scale; the cast truncates
            // toward zero. Example: startX 140, spacing 8, x 300 gives 20; x 135 gives -0.625,
            // which truncates to 0, so a tap less than one spacing left of slot 0 still selects 0.
            int tickNum = (int) ((e.getX() - (ncx - tickSpacing * 50)) / tickSpacing);
            // Results below 0 become the auto slot and results above 100 become 100.
            if (tickNum <= 100) {
                if (tickNum >= 0) {
                    index = tickNum;
                } else {
                    index = -1;
                }
            } else {
                index = 100;
            }
            setCameraV2data(index);
            postInvalidate();
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            int ncx = (int) centerX;
            // Drag points at or beyond one spacing past slot 100 are ignored, so index keeps its
            // last value instead of being clamped.
            if ((ncx - tickSpacing * 50) + tickSpacing * 101 <= (int) e2.getX())
                return true;
            // Same mapping as a tap, using the current drag point e2; there is no autoRect check
            // here, so dragging left of slot 0 reaches -1 through the negative result.
            int tickNum = (int) ((e2.getX() - (ncx - tickSpacing * 50)) / tickSpacing);
            if (tickNum <= 100) {
                if (tickNum >= 0) {
                    index = tickNum;
                } else {
                    index = -1;
                }
            } else {
                index = 100;
            }
            setCameraV2data(index);
            postInvalidate();
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            Log.d(tagName(), "onLongPress: ");
            super.onLongPress(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    };

    /**
     * Gets the tag name for logging.
     *
     * @return The tag name
     */
    static String tagName() {
        return TAG;
    }

    private static String TAG = "AFJudgeView";

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true for every event so the view keeps receiving the rest of each gesture,
        // including the moves onScroll needs.
        gestureDetector.onTouchEvent(event);
        return true;
    }

    public void setDataCallback(DataCallback dataCallback) {
        this.dataCallback = dataCallback;
    }

    /**
     * Sets the slot without calling the callback, so callers can show a value without it being
     * reported back; any int is accepted, though only -1 to 100 match a drawn slot.
     */
    public void setIndex(int index) {
        this.index = index;
        invalidate();
    }

    public interface DataCallback {
        void onIndexChanged(int index);
    }
}
