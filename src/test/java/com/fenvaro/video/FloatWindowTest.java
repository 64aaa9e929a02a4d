package com.fenvaro.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.test.core.app.ApplicationProvider;

import com.fenvaro.video.ui.activity.VideoPlayActivity;
import com.fenvaro.video.ui.widget.player.VideoPlayerManager;

import lib.media.player.window.FloatWindow;
import lib.media.video.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

/** Job 6: the float window. */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    private VideoPlayerManager player;
    private VideoPlayActivity activity;

    @Before
    public void setUp() throws Exception {
        VideoTestSupport.reset();
        VideoTestSupport.knowClips();
        VideoTestSupport.bindableService();
        VideoTestSupport.grantStorage();
        player = VideoPlayerManager.getInstance(app);
        activity = Robolectric.buildActivity(VideoPlayActivity.class, new Intent(Intent.ACTION_VIEW)
                .setDataAndType(VideoTestSupport.clip("a.mp4"), "video/mp4").setClass(app, VideoPlayActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private FloatWindow openWindow() {
        ShadowSettings.setCanDrawOverlays(true);
        activity.findViewById(R.id.video_controller_float).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews()) {
            if (view instanceof FloatWindow) return (FloatWindow) view;
        }
        throw new AssertionError("no float window");
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void withoutOverlayPermissionItIsAskedFor() {
        ShadowSettings.setCanDrawOverlays(false);
        activity.findViewById(R.id.video_controller_float).performClick();
        Intent asked = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void windowPlaysOnResizesAt16To9WithinBoundsAndDrags() {
        FloatWindow window = openWindow();
        assertTrue(activity.isFinishing());
        assertTrue(player.isFloatWindowShown());
        assertTrue(player.isPlaying());
        assertTrue(window.isShowing());

        int max = app.getResources().getDisplayMetrics().widthPixels;
        View handle = window.findViewById(R.id.video_window_resize);
        touch(handle, MotionEvent.ACTION_DOWN, 0, 0);
        touch(handle, MotionEvent.ACTION_MOVE, 5000, 0);
        assertEquals(max, window.getWindowWidth());
        assertEquals(max * 9 / 16, window.getWindowHeight());
        touch(handle, MotionEvent.ACTION_MOVE, -5000, 0);
        int min = app.getResources().getDimensionPixelOffset(R.dimen.window_min_width);
        assertEquals(min, window.getWindowWidth());
        assertEquals(min * 9 / 16, window.getWindowHeight());
        touch(handle, MotionEvent.ACTION_UP, -5000, 0);

        int x = window.getWindowX();
        touch(window, MotionEvent.ACTION_DOWN, 10, 10);
        touch(window, MotionEvent.ACTION_MOVE, 60, 40);
        touch(window, MotionEvent.ACTION_MOVE, 110, 70);
        touch(window, MotionEvent.ACTION_UP, 110, 70);
        assertEquals(x + 100, window.getWindowX());
    }

    @Test
    public void backToFullScreenOpensThePlayerAndCloseEndsPlayback() {
        FloatWindow window = openWindow();
        window.findViewById(R.id.video_window_full_screen).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(window.isShowing());
        assertFalse(player.isFloatWindowShown());
        boolean playerOpened = false;
        for (Intent started = shadowOf(app).getNextStartedActivity(); started != null; started = shadowOf(app).getNextStartedActivity()) {
            playerOpened |= started.getComponent() != null && VideoPlayActivity.class.getName().equals(started.getComponent().getClassName());
        }
        assertTrue(playerOpened);

        FloatWindow again = openWindowFromNewScreen();
        again.findViewById(R.id.video_window_close).performClick();
        assertFalse(again.isShowing());
        assertFalse(player.isPlaying());
        assertFalse(player.isSourceSet());
    }

    private FloatWindow openWindowFromNewScreen() {
        activity = Robolectric.buildActivity(VideoPlayActivity.class,
                new Intent(app.getPackageName() + ".video.VIEW").setClass(app, VideoPlayActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(player.getCurrentDataSource());
        return openWindow();
    }
}
