/*
 * Inflates the bottom control bar and turns its touches into BottomListener calls. The video,
 * gallery and snap buttons are plain clicks handled by onClick, while shutter touches go to a
 * GestureDetector: a tap reports a photo or video tap by mode, and a horizontal drag slides the
 * shutter, reports 0 to 100 progress and turns on the zoom view until release. updateModeButtons
 * sets mode, which both paths read, and onLayout records the shutter's bounds so a drag can be
 * undone on release.
 */
package com.fenvaro.camera10.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import hd.camera.sticker.filter.R;

public class BottomView extends ConstraintLayout implements View.OnClickListener {



    public interface BottomListener {
        void onPhotoTap();
        void onVideoModeTap();
        void onVideoTap();
        void onVideoStart();
        void onVideoStop();
        void onShutterRelease();
        void onProgress(float progress);
        void onGalleryClick();
        void onSnapClick();
    }

    private ImageView shutterButton;
    private ImageView snapButton;
    private ImageView videoButton;
    private CircleImageView galleryButton;
    private BottomListener listener;
    private int maxX, maxY;
    private GestureDetector gestureDetector;
    private Context context;
    private ZoomJudgeUiView zoomView;
    /**
     * Set only by updateModeButtons; a tap on the video button in photo mode reports
     * onVideoModeTap but leaves mode at 0.
     */
    private int mode = 0;// 0 photo 1 video
    /**
     * Starts at 1, which neither onClick branch accepts, so in video mode the video button does
     * nothing until a photo-mode tap has set it to 0; afterwards each tap alternates 0 (stopped)
     * and 2 (recording).
     */
    private int videoState = 1;// 2 after onVideoStart, 0 after onVideoStop or onVideoModeTap
    /**
     * Where the shutter was last laid out, recorded in onLayout so onTouchRelease can move a
     * dragged shutter back.
     */
    private Rect shutterBounds=new Rect();

    public BottomView(Context context) {
        this(context, null);
    }

    public BottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    /**
     * Instance fields are initialised after super() returns and before the rest of the constructor
     * body, so this handler exists when initViews builds the GestureDetector.
     */
    private ShutterTouchListener touchListener=new ShutterTouchHandler();
    public BottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();

    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.view_bottom, this);
        zoomView = (ZoomJudgeUiView) findViewById(R.id.zjv_main_zoom);
        shutterButton = findViewById(R.id.iv_main_takepicture);
        videoButton = findViewById(R.id.iv_main_takevideo);
        galleryButton = findViewById(R.id.iv_main_galley);
        videoButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        snapButton=findViewById(R.id.iv_main_videoSnap);
        snapButton.setOnClickListener(this);
        gestureDetector = new GestureDetector(context, touchListener);
        // Up and cancel go to onTouchRelease before the detector sees them, because
        // OnGestureListener has no callback for every finger lift, and a cancelled drag must also
        // put the shutter back.
        shutterButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action=event.getAction();
                if((action ==MotionEvent.ACTION_UP||action==MotionEvent.ACTION_CANCEL)&&touchListener!=null){
                    touchListener.onTouchRelease(event);
                }
                return gestureDetector.onTouchEvent(event);
            }
        });
    }
    public void loadGalleryImage(Fragment fragment,String galleryImage,int overlayId){
        // Without a fragment or a path, the overlayId resource is shown directly instead of
        // loading.
        if(fragment==null||galleryImage==null||galleryButton==null) {
            if(galleryButton!=null){
                galleryButton.setImageResource(overlayId);
            }
            return;

        }
        // Shows icon_photo2 while loading, falls back to overlayId on error, crops to fill the
        // view and bypasses Glide's memory cache, so the same path is decoded again on each call.
        RequestBuilder<Drawable> requestBuilder=Glide.with(fragment).load(galleryImage)
                .placeholder(R.mipmap.icon_photo2)
                .error(overlayId)
                .centerCrop()
                .skipMemoryCache(true)
                .dontAnimate();
        requestBuilder.thumbnail(0.1f);
        requestBuilder.into(galleryButton);
    }
    public void setGalleryEnabled(boolean enabled){
        if(galleryButton!=null) {
            galleryButton.setEnabled(enabled);
        }
    }

    /**
     * showVideo only ever switches the video button to the camera icon; passing false leaves
     * whatever icon it already has.
     */
    public void updateVideoButtons(boolean isPhoto, boolean isInProgress, boolean showVideo) {
        if(isPhoto){
            shutterButton.setImageResource(R.drawable.home_button_video);
        }else{
            shutterButton.setImageResource(R.drawable.home_button_video_on);
        }
        videoButton.setSelected(isInProgress);
        if(showVideo){
            videoButton.setImageResource(R.drawable.home_ic_camera);
        }

    }

    /**
     * In video mode the video button is shown, with the pause image, only while isInPause is true;
     * the gallery button shows only in photo mode and the snap button only in video mode with
     * showVideo.
     */
    public void updateModeButtons(boolean isPhotoMode,boolean isInPause,boolean showVideo) {
        if(isPhotoMode){
            mode = 0;
            if(videoButton!=null) {
                videoButton.setImageResource(R.drawable.home_ic_video);
                videoButton.setVisibility(VISIBLE);
            }

        }
        else{
            mode = 1;
            if(videoButton!=null) {
                if(!isInPause){
                    videoButton.setVisibility(GONE);
                }
                else {
                    videoButton.setImageResource(R.drawable.btn_video_pause);
                    videoButton.setVisibility(VISIBLE);
                }
            }
        }
        if(mode==0) {
            shutterButton.setImageResource(R.drawable.btn_shutter);
        }
        else{
            shutterButton.setImageResource(R.drawable.home_button_video);
        }
        galleryButton.setVisibility(mode==0?VISIBLE:GONE);
        snapButton.setVisibility(mode==1&&showVideo?VISIBLE:GONE);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.iv_main_takevideo:
            {
                if(listener!=null){
                    // In photo mode a tap only asks the listener to switch and arms videoState, so
                    // once updateModeButtons has switched to video mode the next tap starts
                    // recording.
                    if(mode==0){
                        listener.onVideoModeTap();
                        videoState=0;
                    }else if(mode==1){
                        if(videoState==0){
                            videoState=2;
                            listener.onVideoStart();
                            videoButton.setSelected(true);
                        }else if(videoState==2){
                            videoState=0;
                            listener.onVideoStop();
                            videoButton.setSelected(false);
                        }
                    }
                }
            }
                break;
            case R.id.iv_main_galley:
            {
                if(listener!=null){
                    listener.onGalleryClick();
                }
            }
                break;
            // Last case, so no break is needed.
            case R.id.iv_main_videoSnap:
            {
                if(listener!=null){
                    listener.onSnapClick();
                }
            }

        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Log.d("BottomView", "onLayout: "+left+top+right+bottom);

        // Captures the shutter's laid-out bounds each time this view lays out its children;
        // onTouchRelease restores exactly these.
        int l=shutterButton.getLeft();
        int t=shutterButton.getTop();
        int r=shutterButton.getRight();
        int b=shutterButton.getBottom();
        shutterBounds.set(l,t,r,b);

        // The zoom view is sized to the shutter width plus 20px.
        zoomView.setImageWidth(shutterButton.getWidth()+20);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // maxX bounds the shutter drag: its right edge may not pass maxX and its left edge may not
        // pass maxX - 600. Example: width 1080 gives a window from 240 to 840, centred on 540.
        maxX = w / 2+300;
        maxY = h;
        Log.d("BottomView", "onSizeChanged: "+maxX+" "+maxY);
    }

    public void setListener(BottomListener listener) {
        this.listener = listener;
    }
    private class ShutterTouchHandler implements ShutterTouchListener {

        /**
         * Scratch bounds for the shutter's next position during a drag.
         */
        int l=0;
        int t=0;
        int r=0;
        int b=0;
        /**
         * dx and passedDeadZone are reset in onDown, but progress is not, so each drag resumes
         * from the last reported progress.
         */
        private int dx = 0;
        private boolean passedDeadZone = false;
        private int progress=0;
        /**
         * True from the first scroll of a drag until onTouchRelease.
         */
        boolean start=false;

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true from onDown lets the detector go on to report taps and scrolls for
            // this press.
            shutterButton.setPressed(true);
            dx = 0;
            passedDeadZone = false;
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // listener is used without a null check here and in onTouchRelease, so setListener
            // must be called before the shutter is touched.
            if( mode==0)
                listener.onPhotoTap();
            else if(mode==1){
                listener.onVideoTap();
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The first scroll of a drag switches the zoom view to judging and hides the side
            // buttons; onTouchRelease undoes both.
            if(!start){
                zoomView.setStartJudge(true);
                galleryButton.setVisibility(GONE);
                videoButton.setVisibility(GONE);
            }

            start=true;
            // distanceX is the previous x minus the current x, so subtracting it adds rightward
            // movement.
            dx -= (int) distanceX;
            // dx is reset on each press, so this 20px dead zone applies only until the accumulated
            // drag first leaves it.
            if (!passedDeadZone && dx < 20 && dx > -20) {
                return true;
            }
            passedDeadZone = true;
            // progress is kept in pixels from 0 to 440 and reported as an integer percent: 220
            // reports 50 and 439 reports 99, since the division happens before the float
            // conversion.
            progress-=(int)distanceX;
            if(progress<0)
                progress=0;
            if(progress>440)
                progress=440;

            if(listener!=null){
                listener.onProgress(progress*100/440);
            }
            View v = shutterButton;
            // Proposed bounds shifted by the same movement; top and bottom keep the current
            // values.
            l = v.getLeft() - (int) distanceX;
            t = v.getTop();
            r = v.getRight() - (int) distanceX;
            b = v.getBottom();
            // A move that would cross either side returns before layout, so the shutter stays at
            // its last position while progress keeps updating.
            if (l < maxX-600) {
                l = maxX-600;
                r = l + v.getWidth();
                return true;
            }
            if (r > maxX) {
                r = maxX;
                l = r - v.getWidth();
                return true;
            }
            // The vertical clamps act only if the shutter already lies outside 0..maxY, since top
            // and bottom are copied unchanged.
            if (t < 0) {
                t = 0;
                b = t + v.getHeight();
            }
            if (b > maxY) {
                b = maxY;
                t = b - v.getHeight();
            }
            // Moves the shutter directly with layout(), outside the parent's constraints until the
            // next layout pass.
            v.layout(l, t, r, b);

            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Returning false leaves flings unhandled; only scrolling moves the shutter.
            return false;
        }

        @Override
        public void onTouchRelease(MotionEvent event) {
            // Runs for every lift or cancel, so the pressed state is cleared even after a plain
            // tap.
            shutterButton.setPressed(false);
            // A press with no drag stops here; taps are reported by onSingleTapUp instead.
            if(!start)
                return;
            start=false;
            listener.onShutterRelease();

            l=shutterBounds.left;
            t=shutterBounds.top;
            r=shutterBounds.right;
            b=shutterBounds.bottom;

            shutterButton.layout(l,t,r,b);
            zoomView.setStartJudge(false);
            // Both side buttons are made visible whatever the current mode.
            galleryButton.setVisibility(VISIBLE);
            videoButton.setVisibility(VISIBLE);
        }
    }

    /**
     * Adds a release callback to OnGestureListener so one object handles both detector gestures
     * and the raw up and cancel events.
     */
    private interface ShutterTouchListener extends GestureDetector.OnGestureListener{
        void onTouchRelease(MotionEvent event);
    }
}
