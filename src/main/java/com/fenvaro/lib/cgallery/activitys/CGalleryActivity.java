/*
 * Hosts the gallery: it checks storage permissions, styles the system bars from launch extras and
 * adds GalleryMainFragment on a fresh start. Fragments register back-press handlers and reenter
 * listeners, and the activity keeps only weak references to them in lists guarded by synchronized
 * blocks. When it is started fresh with the APP action, AppListHelper is loaded and then driven
 * from onStart, onResume, onBackPressed and onDestroy.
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
import com.fenvaro.lib.cgallery.fragments.ActivityCallbacks;
import com.fenvaro.lib.cgallery.fragments.AlbumChildrenFragment;
import com.fenvaro.lib.cgallery.fragments.BackPressHandler;
import com.fenvaro.lib.cgallery.fragments.GalleryMainFragment;
import com.fenvaro.lib.cgallery.fragments.ReenterListener;
import com.fenvaro.lib.cgallery.utils.StatusBarUtils;

import media.gallery.lib.core.data.DataManager;
import net.fenvaro.android.xmlparser.AppListHelper;

import session.tracker.core.SessionTracker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CGalleryActivity extends AppCompatActivity implements ActivityCallbacks {
    private FragmentManager fragmentManager;
    /**
     * Every live handler here is asked on back press; the references are weak, so a handler that
     * is never removed does not keep its fragment alive.
     */
    private final List<WeakReference<BackPressHandler>> backHandlers = new ArrayList<>();
    private final List<WeakReference<ReenterListener>> reenterListeners = new ArrayList<>();
    private boolean isAppLaunch = false;
    private boolean statusLightMode = true;
    private boolean navigationLightMode = true;
    /**
     * Stands in for the framework flag on API levels below 17; isDestroyed reads it there.
     */
    private boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        destroyed = false;
        // Runs before super.onCreate, which is where fragments from a saved state are recreated;
        // it pairs with the unregister call in onDestroy.
        DataManager.getInstance().register(getSupportFragmentManager());
        super.onCreate(savedInstanceState);
        // When a permission is missing this calls finish(), yet the rest of onCreate still runs.
        checkPermissions();
        setContentView(R.layout.cgallery_activity_gallery);
        Intent intent = this.getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // getBoolean returns false for a missing key, so extras without these keys turn
                // both light modes off, while having no extras at all keeps the default of true.
                statusLightMode = bundle.getBoolean("key-status-light");
                navigationLightMode = bundle.getBoolean("key-navigation-light");
            }
        }
        applyWindowStyle();
        // Only a fresh launch counts; after recreation isAppLaunch stays false, so none of the
        // AppListHelper lifecycle calls run.
        if (savedInstanceState == null && intent != null
                && "cgallery.intent.action.APP".equals(intent.getAction())) {
            isAppLaunch = true;
        }
        // On recreation the FragmentManager restores the main fragment itself; fragmentManager is
        // assigned only here, so it stays null in that case.
        if (savedInstanceState == null) {
            fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            GalleryMainFragment fragment = new GalleryMainFragment();
            if (intent != null) {
                Bundle fragmentBundle = new Bundle();
                // Hands the whole launching Intent, action and extras included, to the fragment.
                fragmentBundle.putParcelable("intent-package-action", intent);
                fragment.setArguments(fragmentBundle);
            }
            transaction.add(R.id.cgallery_main_fragment_container, fragment);
            transaction.commit();
            if (isAppLaunch) {
                String pxmlStr = "V2/PhotoAppList.xml";
                // loadAppList runs before init, and only for launches with the APP action.
                AppListHelper.loadAppList(fragment, this, pxmlStr);
                AppListHelper.init(this);
            }
        }
    }

    /**
     * 检查权限
     */
    private void checkPermissions() {
        // Protected so a subclass can change the list; each entry is checked below.
        final String[] permissions = getRequiredPermissions();
        final List<String> permissionsRefused = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                permissionsRefused.add(permission);
            }
        }
        // Any one missing permission sends the user to PermissionActivity and closes this
        // activity; PermissionActivity reopens the gallery through the APP action, with the
        // launch extras, once access is granted.
        if (permissionsRefused.size() > 0) {
            Intent permissionIntent = new Intent(this, PermissionActivity.class);
            permissionIntent.setAction("cgallery.intent.action.APP");
            if (getIntent() != null && getIntent().getExtras() != null) {
                permissionIntent.putExtras(getIntent().getExtras());
            }
            startActivity(permissionIntent);
            finish();
        }
    }

    private void applyWindowStyle() {
        Window window = getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        View decorView = getWindow().getDecorView();
        // Starts from the current flags and only ORs new ones in, so flags that are already set
        // are kept.
        int option = decorView.getSystemUiVisibility();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // From API 23 the light status bar comes from a visibility flag; from API 16 to 22
            // StatusBarUtils sets the light or dark bar instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (statusLightMode) {
                    option |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (navigationLightMode) {
                        // Added only from API 26 on and only when navigationLightMode is set.
                        option |= 0x00000010;
                    }
                }
            } else {
                if (statusLightMode) {
                    StatusBarUtils.setLightStatusBar(this);
                } else {
                    StatusBarUtils.setDarkStatusBar(this);
                }
            }
            // These layout flags let the content extend beneath the status and navigation bars.
            option |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            option |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            option |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        decorView.setSystemUiVisibility(option);

        // From API 21 the bar colours come from resources; on API 19 and 20 only a translucent
        // status bar is set, and only in light mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.cgallery_navigation_bar_color));
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.cgallery_status_bar_color));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (statusLightMode) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    protected String[] getRequiredPermissions() {
        final String[] permissions = new String[2];
        permissions[0] = Manifest.permission.READ_EXTERNAL_STORAGE;
        permissions[1] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        return permissions;
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // Clears the collected references first and then notifies only the most recently
        // registered listener: with A, a cleared B and C registered, B is removed and only C is
        // called.
        synchronized (reenterListeners) {
            List<WeakReference<ReenterListener>> removes = new ArrayList<>();
            for (WeakReference<ReenterListener> weakReference : reenterListeners) {
                if (weakReference.get() == null) {
                    removes.add(weakReference);
                }
            }
            reenterListeners.removeAll(removes);
            if (reenterListeners.size() > 0) {
                reenterListeners.get(reenterListeners.size() - 1).get().onActivityReenter(resultCode, data);
            }
        }
    }

    @Override
    public void addBackHandler(BackPressHandler handler) {
        synchronized (backHandlers) {
            // Duplicates are allowed; adding the same handler twice means it is asked twice on
            // back press.
            backHandlers.add(new WeakReference<>(handler));
        }
    }

    @Override
    public void removeBackHandler(BackPressHandler handler) {
        synchronized (backHandlers) {
            for (WeakReference<BackPressHandler> reference : backHandlers) {
                if (reference != null && reference.get() == handler) {
                    // The break stops the loop right after the removal, so the list is not
                    // iterated again once it has changed; only the first match is removed.
                    backHandlers.remove(reference);
                    break;
                }
            }
        }
    }

    @Override
    public boolean isDestroyed() {
        // Defers to the framework from API 17 on, and otherwise uses the flag set in onCreate and
        // onDestroy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return super.isDestroyed();
        }
        return destroyed;
    }

    @Override
    public void onBackPressed() {
        boolean handleResult = false;
        synchronized (backHandlers) {
            // Does not stop at the first handler that returns true: every live handler is called,
            // and any true suppresses the default handling.
            for (WeakReference<BackPressHandler> reference : backHandlers) {
                if (reference != null && reference.get() != null) {
                    if (reference.get().handleBackPressed()) {
                        handleResult = true;
                    }
                }
            }
        }
        if (!handleResult) {
            // An APP-action launch hands the back press to AppListHelper instead of the default
            // finish.
            if (isAppLaunch) {
                AppListHelper.onBackPressed(this);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy so that isDestroyed already reports true on old API levels
        // while teardown runs.
        destroyed = true;
        super.onDestroy();
        DataManager.getInstance().unregister(getSupportFragmentManager());
        if (isAppLaunch) {
            AppListHelper.onDestroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        SessionTracker.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // AppListHelper.onResume runs only for an APP-action launch and only while a resume is
        // pending.
        if (isAppLaunch && AppListHelper.isResumePending()) {
            AppListHelper.onResume(this);
        }
        SessionTracker.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (isAppLaunch) {
            AppListHelper.onStart(this);
        }
    }

    @Override
    public void registerFragment(Fragment fragment) {
        if (fragment instanceof ReenterListener) {
            // For an AlbumChildrenFragment the child fragment is registered first through this
            // same method, and the album fragment after it, so the album fragment ends up last and
            // receives reenter callbacks; a child that is not a ReenterListener, null included, is
            // skipped.
            if (fragment instanceof AlbumChildrenFragment) {
                registerFragment(((ReenterListener) fragment).getChildFragment());
            }
            synchronized (reenterListeners) {
                reenterListeners.add(new WeakReference<>(((ReenterListener) fragment)));
            }
        }
    }
}
