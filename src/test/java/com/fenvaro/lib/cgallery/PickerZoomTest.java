package com.fenvaro.lib.cgallery;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import androidx.test.core.app.ApplicationProvider;

import com.fenvaro.lib.cgallery.activitys.CGalleryPickerZoomActivity;
import com.fenvaro.lib.cgallery.datas.bean.ImageItem;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The zoom preview: one item with its check state, returned on Back. */
@RunWith(RobolectricTestRunner.class)
public class PickerZoomTest {
    private static ActivityController<CGalleryPickerZoomActivity> start(boolean picked, Boolean canCheck) {
        ImageItem item = new ImageItem();
        item.setId(42);
        item.setPath("/sdcard/Pictures/a.jpg");
        item.setMimeType("image/jpeg");
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CGalleryPickerZoomActivity.class)
                .putExtra("args-item", item).putExtra("key-item-picked", picked);
        if (canCheck != null) intent.putExtra("key-item_can_check", canCheck);
        return Robolectric.buildActivity(CGalleryPickerZoomActivity.class, intent).setup();
    }

    @Test
    public void uncheckingThenBackReturnsTheItemUnpicked() {
        ActivityController<CGalleryPickerZoomActivity> controller = start(true, null);
        CGalleryPickerZoomActivity activity = controller.get();
        CheckBox check = activity.findViewById(R.id.cgallery_zoom_check);
        assertTrue(check.isChecked());
        check.performClick();
        activity.onBackPressed();

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertFalse(result.getBooleanExtra("key-item-picked", true));
        MediaItem back = result.getParcelableExtra("args-item");
        assertEquals(42, back.getId());
    }

    @Test
    public void withoutAnItemTheScreenCloses() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CGalleryPickerZoomActivity.class);
        CGalleryPickerZoomActivity activity = Robolectric.buildActivity(CGalleryPickerZoomActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }
}
