/*
 * Tests the zoom page on its own. It is built from an intent carrying an "args-item" and a
 * "key-item-picked" flag, and its checkbox starts in the state of that flag. Unchecking and
 * pressing back must finish with RESULT_OK and return the same item with the flag set to false.
 * Without an item the page finishes at once and adds no fragment to its details container.
 */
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
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PickerZoomTest {
    @Test
    public void uncheckingThenBackReturnsTheItemUnpicked() {
        // The item is built in memory with id 42; that id must come back in the result.
        ImageItem item = new ImageItem();
        item.setId(42);
        item.setPath("/sdcard/Pictures/a.jpg");
        item.setMimeType("image/jpeg");
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CGalleryPickerZoomActivity.class)
                .putExtra("args-item", item).putExtra("key-item-picked", true);
        CGalleryPickerZoomActivity activity = Robolectric.buildActivity(CGalleryPickerZoomActivity.class, intent).setup().get();
        CheckBox check = activity.findViewById(R.id.cgallery_zoom_check);
        assertTrue(check.isChecked());
        // The click turns the checkbox from checked to unchecked.
        check.performClick();
        activity.onBackPressed();

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        // The default passed is true, so reading false proves the extra was written as false
        // rather than left out.
        assertFalse(result.getBooleanExtra("key-item-picked", true));
        MediaItem back = result.getParcelableExtra("args-item");
        // The item comes back through the result parcel with its id intact.
        assertEquals(42, back.getId());
    }

    @Test
    public void withoutAnItemItClosesWithoutAPage() {
        CGalleryPickerZoomActivity activity = Robolectric.buildActivity(CGalleryPickerZoomActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), CGalleryPickerZoomActivity.class)).setup().get();
        assertTrue(activity.isFinishing());
        // Null means no fragment was ever added to the details container.
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.cgallery_details_fragment_container));
    }
}
