// Stand-in for the Play Store side of feature delivery (no Play Store here): a SplitInstallManager
// for which a module counts as installed when its entry class is in the app, as it is in this
// build; an install of such a module completes at once, any other module is unavailable.
package splitinstall;

import android.app.Activity;
import android.content.Context;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.common.IntentSenderForResultStarter;
import com.google.android.play.core.splitinstall.model.SplitInstallErrorCode;
import com.google.android.play.core.splitinstall.SplitInstallException;
import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallRequest;
import com.google.android.play.core.splitinstall.SplitInstallSessionState;
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener;
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public final class HostSplitInstall implements SplitInstallManager {
    /** Module name to the class its presence is judged by. */
    private static final Map<String, String> ENTRY_CLASSES = new HashMap<>();

    static {
        ENTRY_CLASSES.put("mediacv", "com.fenvaro.mediacv.MediacvImpl");
    }

    private final List<SplitInstallStateUpdatedListener> listeners = new CopyOnWriteArrayList<>();
    private int nextSession = 1;

    private HostSplitInstall() {
    }

    public static SplitInstallManager create(Context context) {
        return new HostSplitInstall();
    }

    private static boolean present(String module) {
        String entry = ENTRY_CLASSES.get(module);
        if (entry == null) {
            return false;
        }
        try {
            Class.forName(entry);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @Override
    public Set<String> getInstalledModules() {
        Set<String> installed = new LinkedHashSet<>();
        for (String module : ENTRY_CLASSES.keySet()) {
            if (present(module)) {
                installed.add(module);
            }
        }
        return installed;
    }

    @Override
    public Task<Integer> startInstall(SplitInstallRequest request) {
        for (String module : request.getModuleNames()) {
            if (!present(module)) {
                return Tasks.forException(new SplitInstallException(SplitInstallErrorCode.MODULE_UNAVAILABLE));
            }
        }
        int session = nextSession++;
        // Listeners get a single INSTALLED state at once, on the caller's thread, before the task
        // is returned, whereas Play Core reports pending, downloading and installing states as the
        // install goes on.
        SplitInstallSessionState state = SplitInstallSessionState.create(session, SplitInstallSessionStatus.INSTALLED,
                SplitInstallErrorCode.NO_ERROR, 0L, 0L, request.getModuleNames(), new ArrayList<>());
        for (SplitInstallStateUpdatedListener listener : listeners) {
            listener.onStateUpdate(state);
        }
        return Tasks.forResult(session);
    }

    @Override
    public void registerListener(SplitInstallStateUpdatedListener listener) {
        listeners.add(listener);
    }

    @Override
    public void unregisterListener(SplitInstallStateUpdatedListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void zza(SplitInstallStateUpdatedListener listener) {
        registerListener(listener);
    }

    @Override
    public void zzb(SplitInstallStateUpdatedListener listener) {
        unregisterListener(listener);
    }

    @Override
    public Task<Void> cancelInstall(int sessionId) {
        return Tasks.forResult(null);
    }

    /**
     * Defers nothing and succeeds at once, while Play Core has the store install the modules
     * later.
     */
    @Override
    public Task<Void> deferredInstall(List<String> modules) {
        return Tasks.forResult(null);
    }

    @Override
    public Task<Void> deferredLanguageInstall(List<Locale> languages) {
        return Tasks.forResult(null);
    }

    @Override
    public Task<Void> deferredLanguageUninstall(List<Locale> languages) {
        return Tasks.forResult(null);
    }

    @Override
    public Task<Void> deferredUninstall(List<String> modules) {
        return Tasks.forResult(null);
    }

    @Override
    public Task<SplitInstallSessionState> getSessionState(int sessionId) {
        return Tasks.forException(new SplitInstallException(SplitInstallErrorCode.INVALID_REQUEST));
    }

    @Override
    public Task<List<SplitInstallSessionState>> getSessionStates() {
        return Tasks.forResult(Collections.emptyList());
    }

    @Override
    public Set<String> getInstalledLanguages() {
        return Collections.emptySet();
    }

    /**
     * Always false, so no confirmation dialog starts, unlike Play Core, which starts one when the
     * session state needs the user's confirmation.
     */
    @Override
    public boolean startConfirmationDialogForResult(SplitInstallSessionState state,
                                                    ActivityResultLauncher<IntentSenderRequest> launcher) {
        return false;
    }

    @Override
    public boolean startConfirmationDialogForResult(SplitInstallSessionState state, Activity activity, int requestCode) {
        return false;
    }

    @Override
    public boolean startConfirmationDialogForResult(SplitInstallSessionState state,
                                                    IntentSenderForResultStarter starter, int requestCode) {
        return false;
    }
}
