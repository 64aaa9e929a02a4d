package media.gallery.lib.core.data;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.fenvaro.lib.cgallery.repository.MediaRepository;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Binds the gallery screens to the media data. A screen registers its fragment manager: the first
 * fragment attached there hands its context to {@link MediaRepository}, and every attach is passed
 * to the screen when it is a {@link DataLoader.Listener}. Listeners added as pending are told once,
 * at the next data change.
 */
public class DataManager {
    private static final DataManager INSTANCE = new DataManager();

    private final List<FragmentManager> managers = new ArrayList<>();
    private final List<DataLoader.Listener> pendingListeners = new ArrayList<>();
    private Disposable changes;

    private final FragmentManager.FragmentLifecycleCallbacks callbacks = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentAttached(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull Context context) {
            MediaRepository.init(context);
            watchChanges();
            if (f.getActivity() instanceof DataLoader.Listener) {
                ((DataLoader.Listener) f.getActivity()).onFragmentAttached(f);
            }
        }
    };

    public static DataManager getInstance() {
        return INSTANCE;
    }

    public void register(FragmentManager manager) {
        if (!managers.contains(manager)) {
            managers.add(manager);
            manager.registerFragmentLifecycleCallbacks(callbacks, false);
        }
    }

    public void unregister(FragmentManager manager) {
        if (managers.remove(manager)) {
            manager.unregisterFragmentLifecycleCallbacks(callbacks);
        }
        if (managers.isEmpty()) {
            pendingListeners.clear();
        }
    }

    /** The listener's onDataChanged is called once, at the next change of the media data. */
    public void addPendingListener(DataLoader.Listener listener) {
        synchronized (pendingListeners) {
            if (!pendingListeners.contains(listener)) {
                pendingListeners.add(listener);
            }
        }
        watchChanges();
    }

    private synchronized void watchChanges() {
        if (changes != null || MediaRepository.getInstance().getContext() == null) {
            return;
        }
        // The first value is the current state, not a change.
        changes = MediaRepository.getInstance().observeChanges().skip(1)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long version) {
                List<DataLoader.Listener> listeners;
                synchronized (pendingListeners) {
                    listeners = new ArrayList<>(pendingListeners);
                    pendingListeners.clear();
                }
                for (DataLoader.Listener listener : listeners) {
                    listener.onDataChanged();
                }
            }
        });
    }
}
