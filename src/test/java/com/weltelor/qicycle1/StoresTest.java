/*
 * Covers starter's stores and GPS handling: stats nested by frame number, year, month and day,
 * which survive reopening the store; adding a BLE bike; recording a ride from the dashboard into a
 * route; reading, renaming and deleting routes; and GPS fixes reaching starter until it stops.
 * Fixes are injected through the shadow LocationManager and followed by idle() so the listeners
 * run. Time checks rely on Robolectric's clock, which only moves when a test idles it forward.
 */
package com.weltelor.qicycle1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.collections.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Instrumenting DateTime makes its clock reads follow Robolectric's paused clock, so
 * DateTime.getNow() matches the value starter stored as long as nothing has idled in between.
 */
@Config(instrumentedPackages = "anywheresoftware.b4a.keywords.DateTime")
public class StoresTest extends AppTestBase {
    private static Map map(Object... kv) {
        return Common.createMap(kv);
    }

    private static ShadowLocationManager gps() {
        return shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
    }

    /**
     * Each fix has accuracy 5 and a fixed longitude, and idle() runs the listener before the
     * caller reads anything back.
     */
    private static void fix(double lat) {
        Location l = new Location("gps");
        l.setLatitude(lat);
        l.setLongitude(-3);
        l.setAccuracy(5);
        gps().simulateLocation(l);
        idle();
    }

    /**
     * Builds one day's record for frame "F1" and adds it through starter, as a ride would.
     */
    private static void addDay(int year, int month, int day, String km) throws Exception {
        starter._qicycle_stats s = new starter._qicycle_stats();
        s.Initialize();
        s.year = year;
        s.month = month;
        s.day = day;
        s.km = km;
        starter._add_stats("F1", s);
    }

    /**
     * Reads one month of frame F1; the returned map is keyed by day.
     */
    private static Map stats(int year, int month) throws Exception {
        return starter._read_stats(map("frame_no", "F1", "year", year, "month", month));
    }

    @Test
    public void statsNestByBikeYearMonthDay() throws Exception {
        startApp();
        addDay(24, 5, 7, "3.5");
        addDay(24, 5, 8, "4.0");
        addDay(24, 6, 1, "1.0");
        // Two days were added in 24/5, so that month holds 2 entries, and day 8 holds its own km.
        assertEquals(2, stats(24, 5).getSize());
        assertEquals("4.0", ((starter._qicycle_stats) stats(24, 5).Get(8)).km);
        // Months with no data give an empty map rather than an error.
        assertEquals(0, stats(23, 5).getSize());
        assertEquals(0, stats(24, 7).getSize());
    }

    @Test
    public void recordSurvivesReopeningTheStore() throws Exception {
        startApp();
        addDay(24, 5, 7, "3.5");
        // Reopening the stats store must still find the record written before.
        starter._init_kvs_stats();
        assertEquals("3.5", ((starter._qicycle_stats) stats(24, 5).Get(7)).km);
    }

    @Test
    public void btleAddStoresNewBikeAndKnownOneOnlyStartsTheftReport() throws Exception {
        startApp();
        starter._log_mac = "AA:01";
        starter._log_software = "1.2";
        starter._log_manufacturer = "Qi";
        // The bike's fields come from the _log_ values set above; the first bike gets the name
        // "QiCYCLE #1".
        starter._btle_add();
        idle();
        Map.MyMap bike = (Map.MyMap) ((java.util.List<?>) starter.bikesStore.Get("bikes")).get(0);
        assertEquals("QiCYCLE #1 AA:01 1.2 Qi", bike.get("name") + " " + bike.get("mac") + " " + bike.get("software") + " " + bike.get("manufacturer"));
        assertEquals(DateTime.getNow(), starter.bikesStore.Get("datetime"));
        assertEquals(starter.resources.GetApplicationString("Q_ANADIDA"), ShadowToast.getTextOfLatestToast());
        // Adding a bike also starts one GPS listener for the theft report.
        assertEquals(1, gps().getLocationUpdateListeners("gps").size());
        // The listener is stopped so the second add can show whether it starts one again.
        starter._gps_stolen.Stop();
        ShadowToast.reset();
        starter._btle_add();
        idle();
        // Adding the same mac again keeps one bike and shows no toast, but the listener count is
        // back to 1, so only the theft report restarts.
        assertEquals(1, ((java.util.List<?>) starter.bikesStore.Get("bikes")).size());
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(1, gps().getLocationUpdateListeners("gps").size());
    }

    @Test
    public void registerActivitySamplesAndSavesRouteOver30s() throws Exception {
        startApp();
        Robolectric.buildActivity(mdl_dashboard.class).setup();
        idle();
        // The name filter is used as the frame number, so the route is read back under "F1".
        starter.bleNameFilter = "F1";
        starter._log_watt = "250";
        starter._gps_start();
        mdl_dashboard._shared_lbl_play_btn_click();
        idle();
        ShadowNotificationManager nm = shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        // While recording, an ongoing notification is shown and the stop button is enabled.
        assertTrue((nm.getAllNotifications().get(0).flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertTrue(mdl_dashboard.mostCurrent._shared_lbl_stop_btn.getObject().isEnabled());
        fix(40);
        // 0.001 degrees of latitude is about 111 m, which shows as "0.1" km in km_total.
        fix(40.001);
        // Idling 31 s moves the clock past the 30 s minimum, so the recording is saved.
        idleFor(31000);
        mdl_dashboard._shared_lbl_stop_btn_click();
        idle();
        Map.MyMap route = (Map.MyMap) starter._read_routes("F1").Get(0);
        assertEquals("0.1", route.get("km_total"));
        assertTrue((Long) route.get("stop") - (Long) route.get("start") >= 31000);
        // The route_5 sample holds the watt value set above and the last fix's latitude.
        assertEquals("250 40.001", ((Map.MyMap) route.get("route_5")).get("watt") + " " + ((Map.MyMap) route.get("route_5")).get("gps_latitude"));
        // Stopping removes the notification and enables the play button again.
        assertEquals(0, nm.size());
        assertTrue(mdl_dashboard.mostCurrent._shared_lbl_play_btn.getObject().isEnabled());
    }

    @Test
    public void recordingOf30sOrLessIsNotSaved() throws Exception {
        startApp();
        Robolectric.buildActivity(mdl_dashboard.class).setup();
        starter._register_activity(mdl_dashboard.getObject(), true);
        // Only 10 s pass between start and stop, under the 30 s minimum.
        idleFor(10000);
        starter._register_activity(mdl_dashboard.getObject(), false);
        idle();
        assertEquals("Grabar pa' n\u00e1 es tonter\u00eda", ShadowToast.getTextOfLatestToast());
        assertEquals(0, starter._read_routes("").getSize());
    }

    @Test
    public void routesAreReadRenamedAndDeleted() throws Exception {
        startApp();
        starter._add_route("F1", map("name", "a", "km_total", "1.0"));
        starter._add_route("F1", map("name", "b"));
        assertEquals(2, starter._read_routes("F1").getSize());
        assertEquals("1.0", starter._get_route_by_name("F1", "a").Get("km_total"));
        // The clock moves 5 s forward, so the datetime check below can only pass if the rename
        // wrote a new timestamp rather than keeping the one from adding.
        idleFor(5000);
        assertTrue(starter._change_route_name(map("frame_no", "F1", "name", "a", "new_name", "c")));
        assertEquals(DateTime.getNow(), starter._kvs_routes.Get("datetime"));
        assertFalse(starter._get_route_by_name("F1", "a").IsInitialized());
        assertEquals("1.0", starter._get_route_by_name("F1", "c").Get("km_total"));
        // Deleting "b" leaves just the renamed route.
        assertTrue(starter._delete_route("F1", "b"));
        assertEquals(1, starter._read_routes("F1").getSize());
    }

    @Test
    public void renameToAnExistingNameIsRefused() throws Exception {
        startApp();
        starter._add_route("F1", map("name", "a"));
        starter._add_route("F1", map("name", "b"));
        // Renaming "a" to the existing "b" returns false, shows a toast and leaves "a" in place.
        assertFalse(starter._change_route_name(map("frame_no", "F1", "name", "a", "new_name", "b")));
        assertEquals("Already exists", ShadowToast.getTextOfLatestToast());
        assertTrue(starter._get_route_by_name("F1", "a").IsInitialized());
    }

    @Test
    public void gpsLocationsReachTheSubsUntilStopped() throws Exception {
        startApp();
        starter._gps_start();
        // 999999 is the accuracy reported before any fix has arrived.
        assertEquals(999999f, starter._gps_accuracy(), 0);
        fix(40);
        assertEquals(40, starter._gps_data.getLatitude(), 0);
        assertEquals(5f, starter._gps_accuracy(), 0);
        starter._gps_stop();
        fix(41);
        // After _gps_stop() the fix at 41 is ignored and the accuracy reads 999999 again.
        assertEquals(999999f, starter._gps_accuracy(), 0);
    }
}
