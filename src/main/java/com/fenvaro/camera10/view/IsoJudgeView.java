/*
 * Draws a horizontal ISO picker with an "auto" icon slot followed by nine ISO value labels, each
 * above a dot, and highlights the chosen slot in yellow. The layout follows the view size from
 * onSizeChanged: the row starts 15dp times the value count left of center and steps 30dp per slot.
 * Taps, drags and releases are turned back into a slot index using the same arithmetic as drawing,
 * then stored in selectedIndex (-1 means auto) and redrawn. Taps and unhandled releases also
 * report the choice through DataCallback, while drags only move the highlight.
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
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.fenvaro.camera10.utils.DimensionUtils;

import hd.camera.sticker.filter.R;

import java.util.ArrayList;

public class IsoJudgeView extends View
{
    private static String TAG="TimeJudgeView";
    public  IsoJudgeView(Context context) {
        this(context,null);
    }
    public IsoJudgeView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }
    public IsoJudgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context =context;
        // The spacing is 30dp, twice the 15dp used for the row start. With n values the auto slot
        // sits at center minus 15n dp and the last value at center plus 15n dp, so the row stays
        // centered. With nine values that is 135dp on each side.
        itemSpacing= DimensionUtils.dpToPx(this.context,15)*2;
        initPaints();
        loadValues();
    }
    private void initPaints() {
        iconSize = DimensionUtils.dpToPx(context, 24);
        bitmapPaint =new Paint();
        bitmapPaint.setFilterBitmap(true);
        // Both auto icons must be bitmap resources, because each drawable is cast to
        // BitmapDrawable to get its Bitmap.
        autoOnBitmap = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.iso_ic_auto_on)).getBitmap();
        autoBitmap=((BitmapDrawable)context.getResources().getDrawable(R.drawable.iso_ic_auto)).getBitmap();
        boldTypeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
        gestureDetector =new GestureDetector(context,gestureListener);
        yellowPaint=new Paint();
        yellowPaint.setColor(Color.YELLOW);
        yellowPaint.setTextAlign(Paint.Align.CENTER);
        yellowPaint.setTextSize(DimensionUtils.dpToPx(context,9));
        yellowPaint.setStrokeWidth(3);
        yellowPaint.setShadowLayer(DimensionUtils.dpToPx(context,1),0,0, Color.BLACK);
        whitePaint=new Paint();
        whitePaint.setColor(Color.WHITE);
        whitePaint.setTextAlign(Paint.Align.CENTER);
        whitePaint.setTextSize(DimensionUtils.dpToPx(context,9));
        whitePaint.setStrokeWidth(3);
        whitePaint.setShadowLayer(DimensionUtils.dpToPx(context,1),0,0, Color.BLACK);
        whitePaint.setAntiAlias(true);
        whitePaint.setStyle(Paint.Style.FILL);
        labelPaint=new Paint();
        labelPaint.setColor(Color.YELLOW);
        labelPaint.setAntiAlias(true);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setShadowLayer(DimensionUtils.dpToPx(context,1),0,0, Color.BLACK);
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setTextSize(DimensionUtils.dpToPx(context,9));
        labelPaint.setTypeface(boldTypeface);
        labelPaint.setAntiAlias(true);
        dotPaint=new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setColor(Color.YELLOW);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setShadowLayer(DimensionUtils.dpToPx(context,1),0,0, Color.BLACK);
        ringPaint=new Paint();
        ringPaint.setShadowLayer(DimensionUtils.dpToPx(context,1),0,0, Color.BLACK);
        ringPaint.setColor(Color.YELLOW);
        ringPaint.setAntiAlias(true);
        ringPaint.setTextAlign(Paint.Align.CENTER);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setTextSize(DimensionUtils.dpToPx(context,9));
    }
    /**
     * The view starts on auto (-1). loadValues later sets maxIndex to the last value index and
     * firstIndex to -1, so drawing includes the auto slot.
     */
    private int selectedIndex=-1,maxIndex=0,firstIndex=0;
    private Paint  labelPaint,dotPaint,ringPaint,yellowPaint,whitePaint,bitmapPaint;
    private Typeface boldTypeface;
    private GestureDetector gestureDetector;
    private GestureDetector.SimpleOnGestureListener gestureListener=new GestureDetector.SimpleOnGestureListener(){
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // autoRect is only assigned while the auto icon is drawn unselected, so it can be null
            // here. In that case a tap near the icon still resolves to -1 through the arithmetic
            // below.
            if (autoRect!=null&&autoRect.contains((int)e.getX(), (int)e.getY())){
                selectedIndex=-1;
                setCameraV2data(selectedIndex);
                postInvalidate();
                return true;
            }
            // Row start is centerX minus 15dp per value. With 9 values that is 135dp left of
            // center; a tap 75dp right of the start gives 75/30 = 2.5, rounded to slot 3, which
            // is value 2 once the auto slot is skipped.
            int touchedIndex = Math.round((e.getX()-((int) centerX-DimensionUtils.dpToPx(context,15)*isoValues.size()))/ itemSpacing)-1;
            // A result below 0 (near or left of the start) gives auto; anything past the end
            // clamps to maxIndex.
            if (maxIndex>=touchedIndex){
                if (touchedIndex>=0) {
                    selectedIndex=touchedIndex;
                }else {
                    selectedIndex=-1;
                }
            }else {
                selectedIndex=maxIndex;
            }
            setCameraV2data(selectedIndex);
            postInvalidate();
            return true;
        }
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            // The super call returns false, so a release that ends in a fling stays unconsumed and
            // onTouchEvent's fallback commits the slot under the finger.
            return super.onFling(e1, e2, velocityX, velocityY);
        }
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            // Uses the current finger position e2, so the highlight follows the drag. No callback
            // is sent here; the value is reported when the finger lifts.
            int touchedIndex = Math.round((e2.getX()-((int) centerX-DimensionUtils.dpToPx(context,15)*isoValues.size()))/ itemSpacing)-1;
            if (maxIndex>=touchedIndex){
                if (touchedIndex>=0) {
                    selectedIndex=touchedIndex;
                }else {
                    selectedIndex=-1;
                }
            }else {
                selectedIndex=maxIndex;
            }
            postInvalidate();
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            Log.d(TAG, "onLongPress: ");
            super.onLongPress(e);
        }
    };
    private float itemSpacing;
    private float centerX,centerY,offsetX;
    private int iconSize;
    private Rect autoRect;
    private Bitmap autoOnBitmap,autoBitmap;
    /**
     * Only -1 and in-range indices reach the callback, and any other index is ignored.
     * setDataCallback must have been called before the first tap or release gets here.
     */
    private void setCameraV2data(int selectedIndex) {
        if (selectedIndex==-1) {
            dataCallback.onDataSelected(-1,null);
        }else if (selectedIndex>=0&&selectedIndex<isoValues.size()) {
            dataCallback.onDataSelected(selectedIndex,isoValues.get(selectedIndex));
        }
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Counts drawn slots from 0 for auto, so value i lands in slot i+1. For example, with nine
        // values "400" (i = 2) is drawn at start plus 3 × 30dp, which is 45dp left of center.
        int circleY =  0;
        // index -1 is the "auto" slot, drawn as an icon instead of a value
        for (int i = firstIndex; i < isoValues.size(); i++) {
            // This local shadows the field and holds the row's starting x, the position of the
            // auto slot.
            int centerX =  (int) this.centerX-DimensionUtils.dpToPx(context,15)*isoValues.size();
            if (i == selectedIndex) {
                // A selected value gets a yellow bold label, a 3dp dot and an 8dp ring. When auto
                // is the selection, the highlighted icon is drawn instead.
                if (selectedIndex!=-1) {
                    canvas.drawText(isoValues.get(i), centerX + itemSpacing * circleY, (centerY) -10, labelPaint);
                    canvas.drawCircle(centerX + itemSpacing * circleY, centerY+DimensionUtils.dpToPx(context,20),DimensionUtils.dpToPx(context,3), dotPaint);
                    canvas.drawCircle(centerX + itemSpacing * circleY, centerY+DimensionUtils.dpToPx(context,20),DimensionUtils.dpToPx(context,8), ringPaint);
                }else {
                    // A 24dp-wide box ending 4dp left of the auto slot's x, centered vertically on
                    // the dot row 20dp below center. It matches autoRect, but this one is not kept
                    // as a tap target.
                    Rect rect=new Rect(centerX- DimensionUtils.dpToPx(context,28),(int)centerY-iconSize/2+ DimensionUtils.dpToPx(context,20),centerX-DimensionUtils.dpToPx(context,4),(int)centerY+iconSize/2+ DimensionUtils.dpToPx(context,20));
                    canvas.drawBitmap(autoOnBitmap, null, rect, bitmapPaint);
                }
            } else if (i != -1) {
                canvas.drawText(isoValues.get(i), centerX + itemSpacing*  circleY, (centerY)-10, whitePaint);
                canvas.drawCircle(centerX + itemSpacing * circleY, centerY+DimensionUtils.dpToPx(context,20),DimensionUtils.dpToPx(context,1), whitePaint);
            } else {
                // offsetX always equals centerX here, so the plain auto icon is drawn, and saved
                // as the tap target, only when half the view width exceeds iconSize (24dp).
                if ((int) (offsetX - iconSize) > 0) {
                    autoRect=new Rect(centerX- DimensionUtils.dpToPx(context,28),(int)centerY-iconSize/2+ DimensionUtils.dpToPx(context,20),centerX-DimensionUtils.dpToPx(context,4),(int)centerY+iconSize/2+ DimensionUtils.dpToPx(context,20));
                    canvas.drawBitmap(autoBitmap, null, autoRect, bitmapPaint);
                }
            }
            circleY++;
        }
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Integer division, so odd sizes round the center down by half a pixel.
        centerX =  (w/2);
        centerY = (h/2);
        offsetX=centerX;
    }
    private ArrayList<String> isoValues=new ArrayList<>();
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean up = event.getAction() == MotionEvent.ACTION_UP;
        // Every event goes to the detector first. The fallback below handles only an ACTION_UP the
        // detector left unconsumed, such as the lift after a drag.
        boolean consumed = gestureDetector.onTouchEvent(event);
        if (!consumed && up){
            int touchedIndex = Math.round((event.getX()-((int) centerX-DimensionUtils.dpToPx(context,15)*isoValues.size()))/ itemSpacing)-1;
            if (maxIndex>=touchedIndex){
                if (touchedIndex>=0) {
                    selectedIndex=touchedIndex;
                }else {
                    selectedIndex=-1;
                }
            }else {
                selectedIndex=maxIndex;
            }
            setCameraV2data(selectedIndex);
            postInvalidate();
        }
        // Always claiming the event keeps the rest of the gesture, including ACTION_UP, coming to
        // this view.
        return true;
    }
    public void loadValues(){
        // Clearing first means repeated calls never duplicate entries. The strings are passed to
        // DataCallback exactly as written.
        isoValues.clear();
        isoValues.add("100");
        isoValues.add("200");
        isoValues.add("400");
        isoValues.add("800");
        isoValues.add("1600");
        isoValues.add("3200");
        isoValues.add("6400");
        isoValues.add("12800");
        isoValues.add("25600");
        // firstIndex -1 makes onDraw begin with the auto slot. maxIndex (8 here) caps touches past
        // the right end.
        firstIndex=-1;
        maxIndex=isoValues.size()-1;
    }
    public void setIndex(int index) {
        // The index is used as given: -1 shows auto and 0 to maxIndex shows a value. DataCallback
        // is not called, and invalidate requires the UI thread, unlike the postInvalidate calls in
        // the gesture handlers.
        selectedIndex=index;
        offsetX=centerX;
        invalidate();
    }
    private DataCallback dataCallback;
    private Context context;
    public void setDataCallback(DataCallback dataCallback) {
        this.dataCallback = dataCallback;
    }
    public interface DataCallback {
        void onDataSelected(int index,String value);
    }
    private Handler timeHandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
}
