/*
 * Single-item picker that shows a PickerFragment, opens albums in place, and ends with a result
 * shaped by the launching intent's action. ALBUM-PICK returns the tapped AlbumItem, MEDIA-PICK
 * returns the MediaItem as a parcelable, and any other action puts the media URI in the result
 * data. A preview goes through the zoom screen with request code 1; a checked answer from it
 * finishes the same way a tap does. Permissions are checked on every resume.
 */
package com.fenvaro.lib.cgallery.activitys;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenvaro.lib.cgallery.R;
import com.fenvaro.lib.cgallery.adapter.OnMediaClickListener;
import com.fenvaro.lib.cgallery.datas.bean.AlbumItem;
import com.fenvaro.lib.cgallery.datas.bean.BaseItem;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.fragments.AlbumChildrenFragment;
import com.fenvaro.lib.cgallery.fragments.ItemClickListener;
import com.fenvaro.lib.cgallery.fragments.PickerFragment;
import com.fenvaro.lib.cgallery.fragments.PickerListener;
import com.fenvaro.lib.cgallery.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

public class CGalleryPickerActivity extends AppCompatActivity implements OnMediaClickListener, PickerListener, ItemClickListener {
    /**
     * Assigned in onCreate before any fragment transaction uses it, including after recreation.
     */
    private FragmentManager fragmentManager;
    private int mediaType;
    /**
     * Passing the current value as the default keeps true when the intent lacks these keys.
     */
    private boolean statusLight = true,navigationLight = true;

    /**
     * Starts PermissionActivity without awaiting a result when any required permission is missing.
     */
    private void checkPermissions() {
        String[] perms = getRequiredPermissions();
        List<String> permissionsList = new ArrayList<>();
        for (String perm : perms) {
            int permission = ContextCompat.checkSelfPermission(this, perm);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(perm);
            }
        }
        if (permissionsList.size() > 0) {
            Intent intent = new Intent(this, PermissionActivity.class);
            startActivity(intent);
        }
    }

    private void applyWindowFlags() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        View decorView = getWindow().getDecorView();
        int flag = decorView.getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                if (statusLight){
                    flag |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && navigationLight){
                    flag |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                }
            }else {
                if (statusLight){
                    StatusBarUtils.setLightStatusBar(this);
                }else {
                    StatusBarUtils.setDarkStatusBar(this);
                }
            }
            flag = flag | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            flag = flag | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        decorView.setSystemUiVisibility(flag);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.cgallery_navigation_bar_color));
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.cgallery_status_bar_color));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (statusLight){
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    /**
     * Protected so a subclass can change the list that checkPermissions tests.
     */
    protected String[] getRequiredPermissions() {
        return new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Albums and media items end the picker, except when an album is opened in place, which
     * returns early. Any other item type is ignored.
     */
    @Override
    public void onItemClick(View v, BaseItem... values) {
        if (values != null && values.length > 0) {
            Intent intent = getIntent();
            if (values[0] instanceof AlbumItem) {
                // In album-pick mode the album itself is the answer; otherwise the album's
                // children replace the grid on the back stack and the picker stays open.
                if (intent != null && "cgallery.intent.action.ALBUM-PICK".equals(intent.getAction())) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("key-result-pick-album", (AlbumItem) values[0]);
                    setResult(RESULT_OK, resultIntent);
                } else {
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    // The child fragment receives the launching intent and media type along with
                    // the album.
                    AlbumChildrenFragment childrenFragment = AlbumChildrenFragment.newInstance(
                            1,
                            (AlbumItem) values[0],
                            getIntent(),
                            mediaType);
                    transaction.replace(R.id.cgallery_picker_fragment, childrenFragment);
                    transaction.addToBackStack("main2AlbumChildren");
                    transaction.commit();
                    return;
                }
            } else if (values[0] instanceof MediaItem) {
                Intent resultIntent = new Intent();
                // MEDIA-PICK callers get the whole item under "key-result-pick-media"; others get
                // only its URI via setData.
                if (intent != null && "cgallery.intent.action.MEDIA-PICK".equals(intent.getAction())) {
                    resultIntent.putExtra("key-result-pick-media", (MediaItem) values[0]);
                } else {
                    resultIntent.setData(((MediaItem) values[0]).getUri());
                }
                setResult(RESULT_OK, resultIntent);
            } else {
                return;
            }
            // Reached only after a result has been set for an album pick or a media item.
            finish();
        }
    }

    @Override
    public void onItemPosition(MediaItem item, int position) {

    }

    @Override
    public void onItemLongClick(MediaItem item, int position) {
    }

    /**
     * A preview is handled exactly as a zoom.
     */
    @Override
    public void onItemPreview(MediaItem item, boolean picked) {
        onItemZoom(item, picked);
    }

    /**
     * No can-check extra is sent, so the zoom screen falls back to true and the item can always be
     * checked there.
     */
    @Override
    public void onItemZoom(MediaItem item, boolean isPicked) {
        Intent intent = new Intent(this, CGalleryPickerZoomActivity.class);
        intent.putExtra("args-item", item);
        intent.putExtra("key-item-picked", isPicked);
        startActivityForResult(intent, 1);
    }

    /**
     * Only a checked answer finishes with a result; an unchecked one leaves the picker open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 1) {
                MediaItem zoomItem = data.getParcelableExtra("args-item");
                boolean isChecked = data.getBooleanExtra("key-item-picked", false);
                if (isChecked) {
                    Intent intent = getIntent();
                    Intent resultIntent = new Intent();
                    if (intent != null && "cgallery.intent.action.MEDIA-PICK".equals(intent.getAction())) {
                        resultIntent.putExtra("key-result-pick-media", zoomItem);
                    } else {
                        resultIntent.setData(zoomItem.getUri());
                    }
                    setResult(RESULT_OK, resultIntent);
                    finish();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                statusLight = bundle.getBoolean("key-status-light", statusLight);
                navigationLight = bundle.getBoolean("key-navigation-light", navigationLight);
            }
            mediaType = intent.getIntExtra("key-media-type", 0);
        }
        applyWindowFlags();
        setContentView(R.layout.cgallery_activity_picker);
        fragmentManager = getSupportFragmentManager();
        if (savedInstanceState == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The media type reaches the fragment through its arguments, which are set only when
            // an intent exists.
            Fragment fragment = new PickerFragment();
            if (intent != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("key-media-type", mediaType);
                fragment.setArguments(bundle);
            }
            transaction.add(R.id.cgallery_picker_fragment, fragment);
            transaction.commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * There is no check in onCreate, so this call also covers the first start.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkPermissions();
    }
}
