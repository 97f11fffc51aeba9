package uk.co.jalmevik.b4a.com.google.android.gms.maps.example;

import static org.junit.Assert.*;

import android.app.Activity;
import android.location.Location;
import android.util.Log;

import anywheresoftware.b4a.BA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import uk.co.jalmevik.b4a.com.google.android.gms.maps.CustomLocationSource;

@RunWith(RobolectricTestRunner.class)
public class LocationSourceExampleTest {
    final Activity act = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void mapGetsLocationsWhileActive() {
        LocationSourceExample._start(act);
        Location l = new Location("gps");
        l.setLatitude(41.39);
        l.setLongitude(2.17);
        LocationSourceExample._locationchanged(l);
        assertSame(l, LocationSourceExample.onMap);
        LocationSourceExample._stop();
        LocationSourceExample._locationchanged(new Location("gps"));
        assertSame(l, LocationSourceExample.onMap);
    }

    @Test
    public void missingActivateSubLeavesNoObjectAndLogs() {
        BA ba = new BA(act, null, null, "", "");
        ba.loadHtSubs(LocationSourceExample.class);
        ba.htSubs.remove("source_activate");
        CustomLocationSource s = new CustomLocationSource();
        s.Initialize(ba, "Source");
        assertFalse(s.IsInitialized());
        assertTrue(ShadowLog.getLogsForTag("B4A").stream().anyMatch(i -> i.type == Log.ERROR && i.msg.contains("subs not found")));
    }
}
