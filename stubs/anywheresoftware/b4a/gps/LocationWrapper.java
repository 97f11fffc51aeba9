/*
 * Stand-in for B4A's Location object (outside code, not served), written from this project's callers: a
 * wrapper of android.location.Location.
 */
package anywheresoftware.b4a.gps;

import android.location.Location;

import anywheresoftware.b4a.AbsObjectWrapper;

public class LocationWrapper extends AbsObjectWrapper<Location> {
    public double getLatitude() {
        return getObject().getLatitude();
    }

    public double getLongitude() {
        return getObject().getLongitude();
    }

    public double getAltitude() {
        return getObject().getAltitude();
    }

    public float getSpeed() {
        return getObject().getSpeed();
    }

    public float getAccuracy() {
        return getObject().getAccuracy();
    }

    /** Metres to the other location. */
    public float DistanceTo(Location other) {
        return getObject().distanceTo(other);
    }
}
