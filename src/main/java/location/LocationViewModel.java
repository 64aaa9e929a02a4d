/*
 * Picks the most recent last-known fix among the enabled providers and posts it to the LiveData;
 * it requests no location updates. Nothing is posted when the owner gives no context, the fine
 * location permission is missing or no provider has a fix, so observers keep the previous value.
 */
package location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * The last known device location, refreshed after captures and permission grants.
 */
public class LocationViewModel extends ViewModel {
    private final MutableLiveData<Location> location = new MutableLiveData<>();

    public LiveData<Location> getLocation() {
        return location;
    }

    /** owner is the activity or fragment asking; its context is used for the lookup. */
    @SuppressLint("MissingPermission")
    public void refresh(LifecycleOwner owner) {
        // Only a Fragment or a FragmentActivity yields a context. Any other owner, or a fragment
        // that is not attached, ends the call.
        Context context = owner instanceof Fragment ? ((Fragment) owner).getContext()
                : owner instanceof FragmentActivity ? (FragmentActivity) owner : null;
        if (context == null || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location last = manager.getLastKnownLocation(provider);
            // The newer fix by its time wins: a fix at time 5000 beats one at 3000.
            if (last != null && (best == null || last.getTime() > best.getTime())) {
                best = last;
            }
        }
        if (best != null) {
            location.postValue(best);
        }
    }
}
