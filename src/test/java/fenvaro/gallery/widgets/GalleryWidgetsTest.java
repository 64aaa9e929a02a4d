/*
 * Drives the app's custom widgets with real clicks, touch events and state changes inside one
 * resumed Activity, then checks their callbacks and view state. pinch builds two-finger events for
 * ScaleRecyclerView, and MediaLayoutManager's canScrollVertically shows whether a pinch has locked
 * scrolling. The ColorFilterImageView tests compare its filter with ColorFilterFactory.create for
 * the expected colour, so they rely on equal colours giving equal filters. The card tests bind
 * data and read the cards' child views by their ResourceIds.
 */
package fenvaro.gallery.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.fenvaro.photos.gallery.simple.ui.media.MediaLayoutManager;
import com.fenvaro.photos.gallery.simple.widget.DetailBottomControlBar;
import com.fenvaro.photos.gallery.simple.widget.ScaleRecyclerView;

import java.util.ArrayList;
import java.util.List;

import callback.ControlBarCallback;
import fenvaro.gallery.ui.base.widgets.ColorFilterImageView;
import graphics.ColorFilterFactory;
import resources.ViewIds;
import fenvaro.gallery.data.structure.bean.ImageItem;
import fenvaro.gallery.data.structure.bean.VideoItem;
import fenvaro.gallery.ui.base.widgets.PhotosCleanView;
import galleryui.ResourceIds;
import model.CleanItem;
import model.TimeItem;
import com.fenvaro.photos.gallery.base.ui.widget.VerticalSeekBar;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import fenvaro.gallery.ui.base.widgets.RoundPlayView;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.TextView;
import android.view.ViewGroup;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GalleryWidgetsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void bottomBarReportsEachAction() {
        // Records the callbacks in the order they arrive, so the final string checks both the
        // order and that each button reaches its own callback.
        List<String> calls = new ArrayList<>();
        DetailBottomControlBar bar = new DetailBottomControlBar(activity);
        bar.setMCallback(new ControlBarCallback() {
            public void onShare() { calls.add("share"); }
            public void onDelete() { calls.add("delete"); }
            public void onEdit() { calls.add("edit"); }
            // onMore also records whether the anchor it receives is the More layout itself.
            public void onMore(View anchor) { calls.add("more:" + (anchor.getId() == ViewIds.detailMoreLayout)); }
        });
        bar.findViewById(ViewIds.detailShareLayout).performClick();
        bar.findViewById(ViewIds.detailEditLayout).performClick();
        bar.findViewById(ViewIds.detailDeleteLayout).performClick();
        bar.findViewById(ViewIds.detailMoreLayout).performClick();
        assertEquals("[share, edit, delete, more:true]", calls.toString());
    }

    /**
     * Both pointers sit at y 300, mirrored around x 300. For example, spread 100 puts them at x
     * 200 and 400, so the fingers are 2 × spread apart.
     */
    private static MotionEvent pinch(long down, int action, float spread) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 300 + (i == 0 ? -spread : spread);
            coords[i].y = 300;
        }
        // Every event reuses the gesture's down time, so the list treats them as one continuing
        // gesture.
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 2, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
    }

    @Test
    public void pinchOutZoomsInOnceAndLocksScrolling() {
        ScaleRecyclerView list = new ScaleRecyclerView(activity);
        MediaLayoutManager manager = new MediaLayoutManager(activity, 4);
        list.setLayoutManager(manager);
        activity.setContentView(list);
        int[] zoom = new int[2];
        // zoom[0] counts onZoomOut and zoom[1] counts onZoomIn. An array is used because the
        // anonymous class cannot assign to a local int.
        list.setOnScaleListener(new ScaleRecyclerView.ZoomListener() {
            public void onZoomOut() { zoom[0]++; }
            public void onZoomIn() { zoom[1]++; }
        });
        long down = SystemClock.uptimeMillis();
        // The first finger lands at (200, 300), where pinch(…, 100) later places pointer 0, so the
        // second finger's POINTER_DOWN extends the same touch.
        MotionEvent first = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 200, 300, 0);
        list.dispatchTouchEvent(first);
        // Shifting 1 into the pointer-index bits marks pointer 1 as the one going down.
        list.dispatchTouchEvent(pinch(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100));
        // Scrolling is already locked once the second finger is down, before any movement.
        assertFalse(manager.canScrollVertically());
        // 100 -> 200 -> 400 px apart: each step is a 2x pinch, but only one zoom within 500 ms
        list.dispatchTouchEvent(pinch(down, MotionEvent.ACTION_MOVE, 200));
        list.dispatchTouchEvent(pinch(down, MotionEvent.ACTION_MOVE, 400));
        // Spreading the fingers fires only onZoomIn, and only once; onZoomOut never fires.
        assertEquals(1, zoom[1]);
        assertEquals(0, zoom[0]);
    }

    @Test
    public void aCancelledPinchUnlocksScrolling() {
        ScaleRecyclerView list = new ScaleRecyclerView(activity);
        MediaLayoutManager manager = new MediaLayoutManager(activity, 4);
        list.setLayoutManager(manager);
        activity.setContentView(list);
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 200, 300, 0));
        list.dispatchTouchEvent(pinch(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100));
        list.dispatchTouchEvent(pinch(down, MotionEvent.ACTION_CANCEL, 100));
        // The looper is drained first, so an unlock that is posted rather than done inline is also
        // seen.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.canScrollVertically());
    }

    @Test
    public void colorFilterFollowsEnabledSelectedAndPressedStates() {
        ColorFilterImageView view = new ColorFilterImageView(activity);
        view.setNormalColor(Color.WHITE);
        view.setSelectedColor(Color.RED);
        view.setDisabledColor(Color.GRAY);
        view.setSelected(true);
        ColorFilter selected = view.getColorFilter();
        assertEquals(ColorFilterFactory.create(Color.RED), selected);
        // Disabled takes priority over selected: the view is still selected but shows the disabled
        // colour.
        view.setEnabled(false);
        assertEquals(ColorFilterFactory.create(Color.GRAY), view.getColorFilter());
        view.setEnabled(true);
        // The test only checks that re-enabling drops the grey; it does not check which colour
        // returns.
        assertNotEquals(ColorFilterFactory.create(Color.GRAY), view.getColorFilter());
    }

    @Test
    public void aDisabledIconKeepsItsTintWhenItsRowIsPressed() {
        ColorFilterImageView view = new ColorFilterImageView(activity);
        view.setNormalColor(Color.WHITE);
        view.setDisabledColor(Color.GRAY);
        view.setEnabled(false);
        FrameLayout row = new FrameLayout(activity);
        row.addView(view);
        // Pressing and releasing the parent passes the pressed state down to the child. The
        // disabled grey has to survive both changes.
        row.setPressed(true);
        row.setPressed(false);
        assertEquals(ColorFilterFactory.create(Color.GRAY), view.getColorFilter());
    }

    @Test
    public void cleanCardShowsCountSizeAndThumbsAndReportsItsItem() {
        ImageItem photo = new ImageItem(1);
        // 1024 × 1024 plus 512 × 1024 bytes is 1.5 × 1024², which the card is expected to show as
        // "1.5MB".
        photo.setSize(1024 * 1024);
        VideoItem video = new VideoItem(2);
        video.setSize(512 * 1024);
        CleanItem item = new CleanItem(3, Arrays.asList(photo, video));
        PhotosCleanView card = new PhotosCleanView(activity);
        CleanItem[] clicked = new CleanItem[1];
        card.setMListener(i -> clicked[0] = i);

        card.bind(item);
        TextView count = card.findViewById(ResourceIds.photosCleanCount);
        assertEquals("2 items", count.getText().toString());
        // getSpans over 0..1 finds spans touching the first character, where the count sits. The
        // text has exactly one StyleSpan there.
        assertEquals(1, ((Spanned) count.getText()).getSpans(0, 1, StyleSpan.class).length);
        assertEquals("1.5MB", ((TextView) card.findViewById(ResourceIds.photosCleanSize)).getText().toString());
        ViewGroup thumbs = card.findViewById(ResourceIds.photosCleanThumbContainer);
        assertEquals(2, thumbs.getChildCount());
        // Thumbnails follow the list order: the photo first without the video indicator, then the
        // video with it.
        assertEquals(View.GONE, thumbs.getChildAt(0).findViewById(ResourceIds.cleanThumbVideoIndicator).getVisibility());
        assertEquals(View.VISIBLE, thumbs.getChildAt(1).findViewById(ResourceIds.cleanThumbVideoIndicator).getVisibility());
        card.performClick();
        assertEquals(item, clicked[0]);

        // Rebinding with an empty list shows the empty view and hides count. count is the same
        // TextView found before, so the card reuses its views across binds.
        card.bind(new CleanItem(3, Arrays.asList()));
        assertEquals(View.VISIBLE, card.findViewById(ResourceIds.photosCleanEmpty).getVisibility());
        assertEquals(View.GONE, count.getVisibility());
    }

    @Test
    public void roundPlayCardShowsItsCurrentItem() {
        RoundPlayView card = new RoundPlayView(activity);
        card.setCurrentItem(new TimeItem("June 2024", "2 photos", Arrays.asList(new ImageItem(1), new ImageItem(2))));
        card.setShowingIndex(1);
        // After the refresh, the title and subtitle views show the TimeItem's two strings.
        card.refreshCurrentItem();
        assertEquals("June 2024", card.getTvTitle().getText().toString());
        assertEquals("2 photos", card.getTvSubTitle().getText().toString());
    }

    @Test
    public void verticalSeekBarMapsTheTouchHeightToProgressAndReportsItAsTheUser() {
        VerticalSeekBar bar = new VerticalSeekBar(activity);
        android.graphics.drawable.GradientDrawable knob = new android.graphics.drawable.GradientDrawable();
        knob.setSize(20, 20);
        bar.setThumb(knob);
        FrameLayout root = new FrameLayout(activity);
        root.addView(bar, new FrameLayout.LayoutParams(60, 400));
        activity.setContentView(root);
        // The bar is measured and laid out by hand so its 60x400 size is in place before any
        // touch, without waiting for a layout pass.
        root.measure(View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 60, 400);
        bar.setMax(100);
        List<String> changes = new ArrayList<>();
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar s, int progress, boolean fromUser) { changes.add(progress + ":" + fromUser); }
            public void onStartTrackingTouch(SeekBar s) { changes.add("start"); }
            public void onStopTrackingTouch(SeekBar s) { changes.add("stop"); }
        });
        android.graphics.Rect thumb = bar.getThumb().getBounds();
        long t = SystemClock.uptimeMillis();
        // the thumb sits at progress 0, the bottom of the rotated bar
        float downY = bar.getHeight() + bar.getThumbOffset() - thumb.centerX();
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, thumb.centerY(), downY, 0));
        // y 100 on the 400 px tall bar is three quarters of the way up from the bottom, and the
        // test expects progress 75 of max 100.
        bar.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, thumb.centerY(), 100, 0));
        bar.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, thumb.centerY(), 100, 0));
        assertEquals(75, bar.getProgress());
        // The down on the thumb at progress 0 reports no change; only the move reports one,
        // flagged as coming from the user.
        assertEquals("[start, 75:true, stop]", changes.toString());
    }
}
