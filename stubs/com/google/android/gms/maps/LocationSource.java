/*
 * Stand-in for Google Maps' LocationSource (outside code, not served): the source of locations that a
 * map activates with its listener and deactivates. Written from CustomLocationSource's calls.
 */
package com.google.android.gms.maps;

import android.location.Location;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
