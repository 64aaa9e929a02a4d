package com.fenvaro.lib.cgallery;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.fenvaro.lib.cgallery.activitys.CGalleryDetailActivity;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.repository.MediaRepository;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {
    private CGalleryDetailActivity start(int mode, MediaItem item) {
        Bundle args = new Bundle();
        args.putParcelable("args-item", item);
        if (mode != 0) args.putInt("args-detail-action", mode);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CGalleryDetailActivity.class)
                .setAction("cgallery.intent.action.Default").putExtra("args", args);
        CGalleryDetailActivity activity = Robolectric.buildActivity(CGalleryDetailActivity.class, intent).setup().get();
        GalleryTestMedia.idle();
        return activity;
    }

    @After
    public void tearDown() {
        GalleryTestMedia.tearDown();
    }

    @Test
    public void opensOnTheTappedItemDeletesToTheBinAndReturnsTheShownItem() throws Exception {
        MediaRepository.init(GalleryTestMedia.setUp());
        GalleryTestMedia.seedImage("Trip", "a.jpg", 3000);
        GalleryTestMedia.seedImage("Trip", "b.jpg", 2000);
        GalleryTestMedia.seedImage("Food", "c.jpg", 1000);
        MediaItem second = MediaRepository.getInstance().queryMedia(0, 0).get(1);
        CGalleryDetailActivity activity = start(0, second);
        assertEquals("2/3", ((TextView) activity.findViewById(R.id.cgallery_detail_page_text)).getText().toString());

        activity.findViewById(R.id.cgallery_detail_delete).performClick();
        GalleryTestMedia.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(second.getPath(), MediaRepository.getInstance().queryRecycled().get(0).getPath());

        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNotNull(shadowOf(activity).getResultIntent().getParcelableExtra("key-result-shared"));
    }
}
