/*
 * Adapts the Maps LocationSource interface to B4A event subs. Initialize sets an anonymous
 * LocationSource that raises the caller's _Activate event with a wrapped listener, and _Deactivate
 * when the map stops using it. B4A code then passes Location values through that wrapper's
 * OnLocationChanged, which forwards them to the map's own listener.
 */
package uk.co.jalmevik.b4a.com.google.android.gms.maps;

import android.location.Location;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

import com.google.android.gms.maps.LocationSource;

@BA.ShortName("CustomLocationSource")
public class CustomLocationSource extends AbsObjectWrapper<LocationSource> {

    public void Initialize(final BA ba, final String EventName) {
        final String activateEventName = (EventName + "_Activate").toLowerCase(BA.cul);
        final String deactivateEventName = (EventName + "_Deactivate").toLowerCase(BA.cul);
        // Both subs are required; if either is missing, setObject is never called and only an
        // error is logged.
        if (ba.subExists(activateEventName) && ba.subExists(deactivateEventName)) {
            setObject(new LocationSource() {

                @Override
                public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
                    // The listener the map hands over is wrapped so the B4A sub can receive and
                    // keep it.
                    ba.raiseEvent(null, activateEventName,
                            new CustomLocationSource.OnLocationChangedListener(onLocationChangedListener));
                }

                @Override
                public void deactivate() {
                    ba.raiseEvent(null, deactivateEventName);
                }
            });
        } else {
            BA.LogError("Failed to Initialize CustomLocationSource: callback subs not found");
        }
    }

    @BA.ShortName("OnLocationChangedListener")
    public static class OnLocationChangedListener extends AbsObjectWrapper<LocationSource.OnLocationChangedListener> {

        /**
         * Leaves the wrapped listener unset until setObject is called.
         */
        public OnLocationChangedListener() {
        }

        public OnLocationChangedListener(LocationSource.OnLocationChangedListener onLocationChangedListener) {
            setObject(onLocationChangedListener);
        }

        public void OnLocationChanged(Location Location1) {
            // Forwards the location unchanged to the map's listener.
            getObject().onLocationChanged(Location1);
        }
    }
}
