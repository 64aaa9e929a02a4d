/*
 * Tests the permission gate that stands in front of the gallery. Each test starts
 * PermissionActivity from a launch intent, then calls onRequestPermissionsResult directly with
 * request code 1 and chosen grant arrays. It checks what the gate starts next and whether it
 * finishes. A grant reopens CGalleryActivity with the launch action and extras; two denials show a
 * dialog whose positive button opens the app details settings; empty arrays start nothing. One
 * test begins at the gallery without access and follows its redirect into the gate.
 */
package com.fenvaro.lib.cgallery;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import androidx.test.core.app.ApplicationProvider;

import com.fenvaro.lib.cgallery.activitys.CGalleryActivity;
import com.fenvaro.lib.cgallery.activitys.PermissionActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PermissionGateTest {
    /**
     * The order matches the grant arrays passed beside it, index by index.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @After
    public void tearDown() {
        GalleryTestMedia.tearDown();
    }

    /**
     * setClass only retargets the intent; its action and extras reach the gate unchanged.
     */
    private static PermissionActivity start(Intent intent) {
        return Robolectric.buildActivity(PermissionActivity.class,
                intent.setClass(ApplicationProvider.getApplicationContext(), PermissionActivity.class)).setup().get();
    }

    @Test
    public void grantOpensTheGalleryWithTheLaunchExtras() {
        PermissionActivity activity = start(new Intent("cgallery.intent.action.APP").putExtra("key-media-type", 1));
        // The gate asks with request code 1, the same code the callbacks below pass.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);

        // Permissions are granted only after the gate has asked, so at start it saw no access;
        // this mirrors the user accepting before the callback arrives.
        GalleryTestMedia.setUp();
        activity.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CGalleryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("cgallery.intent.action.APP", next.getAction());
        assertEquals(1, next.getIntExtra("key-media-type", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void denialForGoodOffersTheSettings() {
        PermissionActivity activity = start(new Intent("cgallery.intent.action.APP"));
        // Clears whatever was started during setup, so the next read returns only what the
        // callback caused.
        shadowOf(activity).clearNextStartedActivities();
        activity.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Presses the positive button of the dialog shown after both denials.
        GalleryTestMedia.clickDialog(DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // For example, "package:" followed by the app's own package name.
        assertEquals("package:" + activity.getPackageName(), settings.getData().toString());
    }

    @Test
    public void galleryWithoutAccessComesBackAfterTheGrant() {
        Application app = ApplicationProvider.getApplicationContext();
        Intent launch = new Intent(app, CGalleryActivity.class).setAction("cgallery.intent.action.APP").putExtra("key-status-light", true);
        // Only create() is run: the gallery finishes there and starts the gate, with no need to
        // resume.
        CGalleryActivity gallery = Robolectric.buildActivity(CGalleryActivity.class, launch).create().get();
        Intent gate = shadowOf(gallery).getNextStartedActivity();
        assertTrue(gallery.isFinishing());

        // The gate is started from the redirect intent as is, so the status-light extra seen later
        // must have passed through both activities.
        PermissionActivity activity = start(gate);
        GalleryTestMedia.setUp();
        activity.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CGalleryActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("key-status-light", false));
    }

    @Test
    public void anInterruptedRequestOpensNothing() {
        PermissionActivity activity = start(new Intent("cgallery.intent.action.APP"));
        shadowOf(activity).clearNextStartedActivities();
        // Empty arrays are what Android delivers when a permission request is interrupted.
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
