/*
 * Stand-in for B4A's GPS object (outside code, not served), written from this project's callers: Android's
 * LocationManager GPS provider, raising <event>_LocationChanged(LocationWrapper) on the main thread.
 */
package anywheresoftware.b4a.gps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import anywheresoftware.b4a.BA;

public class GPS {
    private String eventName;
    private BA ba;
    private final LocationListener listener = new LocationListener() {
        public void onLocationChanged(Location location) {
            LocationWrapper w = new LocationWrapper();
            w.setObject(location);
            ba.raiseEvent(GPS.this, eventName + "_locationchanged", w);
        }
    };

    public void Initialize(String eventName) {
        this.eventName = eventName.toLowerCase(BA.cul);
    }

    @SuppressWarnings("MissingPermission")
    public void Start(BA ba, long minTime, float minDistance) {
        this.ba = ba;
        manager().requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, listener, Looper.getMainLooper());
    }

    public void Stop() {
        manager().removeUpdates(listener);
    }

    private static LocationManager manager() {
        return (LocationManager) BA.applicationContext.getSystemService(Context.LOCATION_SERVICE);
    }
}
