/*
 * Tracks the device location while enabled, keeping the newest fix and passing each update to a
 * Listener. setEnabled switches updates on or off. Switching on seeds the fix from the GPS and
 * network providers' last known locations and registers for updates from each enabled provider on
 * the main looper. In non-continuous mode the first update removes the registration. getLocation
 * returns the held fix only while enabled.
 */
package media;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import androidx.core.content.ContextCompat;

/**
 * Follows the device location while enabled, for tagging pictures and videos. Without location
 * permission it stays off.
 */
public class LocationMonitor {
    public interface Listener {
        void onLocationChanged(Location location);
    }

    private final Context context;
    private final Listener listener;
    /**
     * True by default, so updates keep coming until disabled; false stops them after the first
     * fix.
     */
    private boolean continuous = true;
    private boolean enabled;
    private Location location;
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location newLocation) {
            location = newLocation;
            listener.onLocationChanged(newLocation);
            // Removes updates but leaves enabled true, so getLocation keeps returning this fix.
            if (!continuous) {
                stop();
            }
        }
    };

    public LocationMonitor(Context context, Listener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public void setContinuous(boolean continuous) {
        this.continuous = continuous;
    }

    @SuppressLint("MissingPermission")
    public void setEnabled(boolean enable) {
        // Calling again with the current value does nothing, so providers are not registered
        // twice.
        if (enable == enabled) {
            return;
        }
        enabled = enable;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Disabling, or enabling without a LocationManager or without either location permission,
        // leaves enabled false and removes any registered updates.
        if (!enable || manager == null || !hasPermission()) {
            enabled = false;
            stop();
            return;
        }
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (manager.isProviderEnabled(provider)) {
                Location last = manager.getLastKnownLocation(provider);
                // Keeps the newer of the last fixes; for example, a network fix at time 2000
                // replaces a GPS fix at time 1500.
                if (last != null && (location == null || last.getTime() > location.getTime())) {
                    location = last;
                }
                manager.requestLocationUpdates(provider, 1000L, 0f, locationListener, Looper.getMainLooper());
            }
        }
    }

    private boolean hasPermission() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void stop() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            manager.removeUpdates(locationListener);
        }
    }

    /** The last location seen while enabled; null while disabled. */
    public Location getLocation() {
        return enabled ? location : null;
    }
}
