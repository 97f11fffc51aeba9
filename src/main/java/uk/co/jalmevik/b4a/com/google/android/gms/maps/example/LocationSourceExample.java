package uk.co.jalmevik.b4a.com.google.android.gms.maps.example;

import android.app.Activity;
import android.location.Location;

import anywheresoftware.b4a.BA;

import uk.co.jalmevik.b4a.com.google.android.gms.maps.CustomLocationSource;

/**
 * Example of CustomLocationSource, written as a B4A activity module. Start and Stop do the map's part
 * (activate the source with the map's listener, deactivate it); LocationChanged is where the program
 * gets a location and hands it to the map.
 */
public class LocationSourceExample {
    public static BA ba;
    public static CustomLocationSource source;
    public static CustomLocationSource.OnLocationChangedListener listener;
    public static Location onMap;

    public static void _start(Activity activity) {
        ba = new BA(activity, null, null, activity.getPackageName(), LocationSourceExample.class.getName());
        ba.loadHtSubs(LocationSourceExample.class);
        listener = new CustomLocationSource.OnLocationChangedListener();
        onMap = null;
        source = new CustomLocationSource();
        source.Initialize(ba, "Source");
        source.getObject().activate(location -> {
            onMap = location;
            BA.LogInfo("map: my location " + location.getLatitude() + ", " + location.getLongitude());
        });
    }

    public static void _stop() {
        source.getObject().deactivate();
    }

    public static void _locationchanged(Location location) {
        if (listener.IsInitialized())
            listener.OnLocationChanged(location);
    }

    public static void _source_activate(CustomLocationSource.OnLocationChangedListener l) {
        listener = l;
        BA.LogInfo("Source_Activate");
    }

    public static void _source_deactivate() {
        listener = new CustomLocationSource.OnLocationChangedListener();
        BA.LogInfo("Source_Deactivate");
    }
}
