/*
 * Draws a vertical white line through the middle of the view with an icon on it, and reports the
 * icon's height as a 0 to 100 value. onSizeChanged stores the size and centres the icon; setIndex
 * moves it and calls the BalanceListener given to setJudgeBalance.
 */
package com.fenvaro.camera10.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import hd.camera.sticker.filter.R;

public class BalanceView extends View {
    private static String TAG="BalanceView";
    private Paint linePaint;
    private float width, height;
    private Context context;
    private float position;
    private Bitmap balanceIcon;
    private Paint iconPaint;
    private BalanceListener judgeListener;

    public BalanceView(Context context) {
        this(context,null);
    }

    public BalanceView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public BalanceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaints();

    }

    private void initPaints() {


        linePaint = new Paint();
        linePaint.setColor(Color.WHITE);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(2);



        iconPaint=new Paint();
        balanceIcon=((BitmapDrawable)context.getResources().getDrawable(R.drawable.home_ic_ev)).getBitmap();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The line stops 35px above and resumes 35px below position, leaving a 70px gap where the
        // icon is drawn with its top at position - 35 and its left edge at x -9.
        canvas.drawLine(width/2,0,width/2,position-35,linePaint);
        canvas.drawLine(width/2,position+35,width/2,height,linePaint);
        canvas.drawBitmap(balanceIcon,-9,position-35,iconPaint);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.d(TAG, "onSizeChanged: "+w+" "+h);
        width=w;
        height=h;
        // Resizing recentres the icon without calling the listener.
        position=height/2;
        invalidate();

    }
    public void setIndex(float index){
        // Positions within 27px of either edge are ignored rather than clamped, so the icon keeps
        // its previous place.
        if(!(index <= height-27 && index >= 27))
            return;

        position=index;
        // Throws if setJudgeBalance was not called. With height 470, position 443 reports 0,
        // position 235 reports 50, and position 27 reports 100.
        judgeListener.onBalanceChanged(100f * (float)(height-27-position)/(float)(height-54));
        invalidate();
    }

    public void setJudgeBalance(BalanceListener judgeListener) {
        this.judgeListener = judgeListener;
    }


    public interface BalanceListener {
        void onBalanceChanged(float index);
    }

}
