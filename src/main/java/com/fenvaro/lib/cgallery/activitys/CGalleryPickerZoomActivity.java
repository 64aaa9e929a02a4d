/*
 * Full-screen view of a single MediaItem hosted by a PickerZoomFragment. The item, its picked
 * state and whether it may be checked come from the intent extras. Back answers RESULT_OK with the
 * fragment's result intent, from which the pickers read "args-item" and "key-item-picked".
 */
package com.fenvaro.lib.cgallery.activitys;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenvaro.lib.cgallery.R;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.fragments.PickerZoomFragment;

public class CGalleryPickerZoomActivity extends FragmentActivity {
    private PickerZoomFragment detailsFragment;

    /**
     * Content draws under both bars; from Lollipop the status bar is fully transparent (colour 0)
     * and the navigation bar takes a resource colour.
     */
    private void configureWindow() {
        Window window = getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        View decorView = getWindow().getDecorView();
        int flag = decorView.getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            flag = flag | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        decorView.setSystemUiVisibility(flag);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.cgallery_zoom_navigationbar_color));
            window.setStatusBarColor(0);
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Back always answers RESULT_OK, so callers treat leaving this screen as confirming the
     * fragment's current state. With no fragment, back does nothing.
     */
    @Override
    public void onBackPressed() {
        if (detailsFragment != null) {
            setResult(RESULT_OK, detailsFragment.getResultIntent());
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cgallery_activity_picker_zoom);
        configureWindow();
        Intent intent = getIntent();
        if (intent != null) {
            MediaItem item = intent.getParcelableExtra("args-item");
            boolean isChecked = intent.getBooleanExtra("key-item-picked", false);
            boolean isCanCheck = intent.getBooleanExtra("key-item_can_check", true);
            // Without an item the screen closes at once and no result is set.
            if (item == null) {
                finish();
                return;
            }
            FragmentManager fm = getSupportFragmentManager();
            // After recreation the restored fragment is reused rather than adding a second one to
            // the container.
            detailsFragment = (PickerZoomFragment) fm.findFragmentById(R.id.cgallery_details_fragment_container);
            if (detailsFragment == null) {
                detailsFragment = PickerZoomFragment.newInstance(item, isChecked, isCanCheck);
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.add(R.id.cgallery_details_fragment_container, detailsFragment);
                transaction.commit();
            }
        } else {
            finish();
        }
    }
}
