/*
 * Shows a single media item in DetailFragment, launched either by a gallery or camera action or by
 * a generic view intent. The launch intent picks a detail action code: 1 for the camera action,
 * which also forwards the launch intent, and 7 for view and detail actions. When a data uri is
 * given, the item is loaded through MediaViewModel. If that load yields null, the activity
 * registers as a pending DataManager listener, and onDataChanged repeats the load and shows the
 * fragment. The attached fragment also receives back presses and, if it implements
 * KeyEventListener, first refusal on key events.
 */
package com.fenvaro.lib.cgallery.activitys;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.fenvaro.lib.cgallery.datas.bean.AlbumItem;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.fragments.DetailFragment;
import com.fenvaro.lib.cgallery.fragments.ReenterListener;

import media.gallery.lib.core.R;
import media.gallery.lib.core.data.DataLoader;
import media.gallery.lib.core.data.DataManager;
import com.fenvaro.lib.cgallery.utils.StatusBarUtils;
import com.fenvaro.lib.cgallery.viewmodel.MediaViewModel;
import net.fenvaro.android.xmlparser.support.BackPressManager;

import java.util.ArrayList;
import java.util.List;

public class CGalleryDetailActivity extends AppCompatActivity implements DataLoader.Listener {

    /**
     * Set in onFragmentAttached and notified in onBackPressed before the default back handling.
     */
    private ReenterListener detailFragment;
    private KeyEventListener keyListener;
    /**
     * These three fields are set only on first creation and are not saved, so after recreation
     * dataUri is null and onDataChanged does nothing.
     */
    private Intent launchIntent;
    private String action;
    private Uri dataUri;

    /**
     * Default true, then overwritten from the launch intent, where missing keys read false, or
     * from saved state, where missing keys read true.
     */
    private boolean statusLightIcons = true;
    private boolean navigationLightIcons = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration with DataManager happens before super.onCreate and is paired with
        // unregister in onDestroy.
        DataManager.getInstance().register(getSupportFragmentManager());
        if (savedInstanceState != null) {
            // The class loader must be set before super.onCreate reads the bundle, so saved
            // AlbumItem parcelables can be unparceled.
            savedInstanceState.setClassLoader(AlbumItem.class.getClassLoader());
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cgallery_activity_details);
        // A missing permission only launches PermissionActivity; this activity keeps creating
        // itself either way.
        checkPermissions();
        if (savedInstanceState == null) {
            launchIntent = getIntent();
            if (launchIntent != null) {
                action = launchIntent.getAction();
                // 获取intent的bundle对象
                Bundle args = launchIntent.getBundleExtra("args");
                // A nested args bundle takes precedence; the top-level extras are read only when
                // it is absent.
                if (args != null) {
                    statusLightIcons=args.getBoolean("key-status-light");
                    navigationLightIcons=args.getBoolean("key-navigation-light");
                } else {
                    Bundle extras = launchIntent.getExtras();
                    if (extras != null) {
                        statusLightIcons = extras.getBoolean("key-status-light");
                        navigationLightIcons = extras.getBoolean("key-navigation-light");
                    }
                }
                // Runs after the light-icon flags are read, since it branches on them.
                applyDetailWindowFlags();
                dataUri = launchIntent.getData();
                if (action != null && action.contains("cgallery.intent.action.Camera2Detail")) {
                    if (dataUri != null) {
                        ViewModelProviders.of(this).get(MediaViewModel.class)
                                .loadMediaItem(getContentResolver(), dataUri)
                                .observe(this, new Observer<MediaItem>() {
                                    @Override
                                    public void onChanged(MediaItem item) {
                                        if (item == null) {
                                            // A null item means the uri could not be resolved yet;
                                            // this activity waits as a pending listener and
                                            // onDataChanged retries the load.
                                            DataManager.getInstance().addPendingListener(CGalleryDetailActivity.this);
                                            return;
                                        }
                                        Bundle args = new Bundle();
                                        args.putParcelable("args-item", item);
                                        // 放置配置跳转action
                                        args.putParcelable("intent-package-action", launchIntent);
                                        args.putInt("args-detail-action", 1);
                                        showDetailFragment(args);
                                    }
                                });
                        // Returns so that the showDetailFragment call at the end of this block
                        // does not also run with the raw args before the async load finishes.
                        return;
                    } else {
                        // Without a uri the camera action still passes the launch intent and
                        // action 1, in a new bundle if none came with the intent.
                        if (args == null) {
                            args = new Bundle();
                        }
                        args.putParcelable("intent-package-action",launchIntent);
                        args.putInt("args-detail-action", 1);
                    }
                } else if (Intent.ACTION_VIEW.equals(action) || Intent.ACTION_QUICK_VIEW.equals(action)
                        || (action!=null && action.contains("cgallery.intent.action.Detail"))) {
                    // A view or detail intent with no uri shows the fragment with action 7 and
                    // whatever args came with the intent.
                    if (dataUri == null) {
                        if (args == null) {
                            args = new Bundle();
                        }
                        args.putInt("args-detail-action", 7);
                    } else {
                        ViewModelProviders.of(this).get(MediaViewModel.class)
                                .loadMediaItem(getContentResolver(), dataUri)
                                .observe(this, new Observer<MediaItem>() {
                                    @Override
                                    public void onChanged(MediaItem item) {
                                        if (item == null) {
                                            DataManager.getInstance().addPendingListener(CGalleryDetailActivity.this);
                                            return;
                                        }
                                        Bundle args = new Bundle();
                                        args.putParcelable("args-item", item);
                                        args.putInt("args-detail-action", 7);
                                        showDetailFragment(args);
                                    }
                                });
                        return;
                    }
                }
                // Any other action reaches here with the intent's args unchanged, possibly null,
                // in which case the fragment gets no arguments.
                showDetailFragment(args);
            }
        } else {
            // On recreation only the bar icon flags are restored; the fragment manager brings back
            // the existing detail fragment itself.
            statusLightIcons = savedInstanceState.getBoolean("key-status-light", true);
            navigationLightIcons = savedInstanceState.getBoolean("key-navigation-light", true);
            applyDetailWindowFlags();
        }
    }

    /**
     * Uses replace, so a repeated call from onDataChanged swaps the shown fragment instead of
     * stacking a second one.
     */
    private void showDetailFragment(Bundle args) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment fragment = DetailFragment.newInstance();
        if (args != null) {
            fragment.setArguments(args);
        }
        ft.replace(R.id.cgallery_details_fragment_container, fragment);
        ft.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate when savedInstanceState is not null.
        outState.putBoolean("key-status-light", statusLightIcons);
        outState.putBoolean("key-navigation-light", navigationLightIcons);
    }

    /**
     * Protected so a subclass can change the list that checkPermissions tests.
     */
    protected String[] getRequiredPermissions() {
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    private void checkPermissions() {
        String[] reqPermissions = getRequiredPermissions();
        List<String> permissions = new ArrayList<>();
        for (String p : reqPermissions) {
            if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(p);
            }
        }

        // One missing permission out of the list is enough to open the permission screen.
        if (permissions.size() > 0) {
            startActivity(new Intent(this, PermissionActivity.class));
        }
    }

    @Override
    public void onFragmentAttached(Fragment fragment) {
        if (fragment instanceof ReenterListener) {
            // Only kept: showing a new fragment here would attach again and loop.
            detailFragment = (ReenterListener) fragment;
        }
        // A fragment implementing KeyEventListener gets first refusal on key events in onKeyDown
        // and onKeyUp.
        if (fragment instanceof KeyEventListener) {
            keyListener = (KeyEventListener) fragment;
        }
    }

    @Override
    public void onDataChanged() {
        // Only uri-based launches retry; without a data uri a data change is ignored.
        if (dataUri != null) {
            // Posted to the UI thread because LiveData observers must be added on the main thread,
            // and the callback may arrive on another thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ViewModelProviders.of(CGalleryDetailActivity.this).get(MediaViewModel.class)
                            .loadMediaItem(getContentResolver(), dataUri)
                            .observe(CGalleryDetailActivity.this, new Observer<MediaItem>() {
                                @Override
                                public void onChanged(MediaItem item) {
                                    if (item == null) {
                                        DataManager.getInstance().addPendingListener(CGalleryDetailActivity.this);
                                        return;
                                    }
                                    Bundle args = new Bundle();
                                    args.putParcelable("args-item", item);
                                    // The action code chosen here matches onCreate: 1 with the
                                    // launch intent for the camera action, 7 otherwise.
                                    if (action != null && action.contains("cgallery.intent.action.Camera2Detail")) {
                                        // 放置配置跳转action
                                        args.putParcelable("intent-package-action", launchIntent);
                                        args.putInt("args-detail-action", 1);
                                    } else {
                                        args.putInt("args-detail-action", 7);
                                    }
                                    showDetailFragment(args);
                                }
                            });
                }
            });
        }
    }

    /**
     * 配置全屏属性
     */
    private void applyDetailWindowFlags() {
        Window window = getWindow();
        // Unlike the picker's window setup, this adds adjust-pan for the soft keyboard and, from
        // P, short-edge cutout layout.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        final View rootView = getWindow().getDecorView();
        int vis = rootView.getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (statusLightIcons) {
                    vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR; // M的状态栏图标颜色
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && navigationLightIcons) {
                    vis |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR; // O的导航栏图标颜色
                }
            } else {
                if (statusLightIcons) {
                    StatusBarUtils.setLightStatusBar(this);
                } else {
                    StatusBarUtils.setDarkStatusBar(this);
                }
            }
            vis |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            // From Android P, content may also extend into the display cutout along the short
            // edges.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;//全屏展示布局
                getWindow().setAttributes(lp);
            }
        }
        rootView.setSystemUiVisibility(vis);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.cgallery_navigation_bar_color));
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.cgallery_status_bar_color));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (statusLightIcons) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment is notified before super.onBackPressed finishes the activity or pops the
        // back stack.
        if (detailFragment != null) {
            detailFragment.beforeBackPressed(this);
        }
        super.onBackPressed();
        // BackPressManager is notified after the default back handling has already run.
        BackPressManager.getInstance().onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment consumes a key by returning true; otherwise the key falls through to
        // default activity handling.
        if (keyListener != null && keyListener.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyListener != null && keyListener.onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made at the start of onCreate.
        DataManager.getInstance().unregister(getSupportFragmentManager());
    }

    /**
     * Implemented by a detail fragment that handles hardware keys; returning true from either
     * method stops the activity's default handling.
     */
    public interface KeyEventListener {
        boolean onKeyDown(int keyCode, KeyEvent event);

        boolean onKeyUp(int keyCode, KeyEvent event);
    }
}
