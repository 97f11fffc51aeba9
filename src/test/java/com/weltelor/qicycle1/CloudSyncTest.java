/*
 * Checks the app's cloud sync against an in-process Moquette MQTT broker and a CloudServer that
 * keeps uploaded files in its `files` map and location reports in its `reports` list. The tests
 * cover which copy of a store wins by its datetime, that messages encrypted with the wrong key are
 * dropped, that a stolen-bike fix is reported, and that the update screen shows the server's
 * firmware notes. up() starts the broker on a free port, writes the firmware file, builds the
 * server and starts the app, then points starter at the broker with the shared key. down() waits
 * for the MQTT client to be uninitialized before closing the server and broker. Every wait goes
 * through until(), which keeps the main looper running while network threads work.
 */
package com.weltelor.qicycle1;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.StringUtils;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.randomaccessfile.B4XSerializator;
import com.weltelor.qicycle1.server.CloudServer;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Properties;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class CloudSyncTest extends AppTestBase {
    static final String KEY = "test key";
    /**
     * All-zero firmware image written to a temp file, which the server reads by path.
     */
    final byte[] firmware = new byte[1500];
    Server broker = new Server();
    CloudServer server;

    @Before
    public void up() throws Exception {
        Properties p = new Properties();
        // Binding port 0 lets the OS pick a free port; the socket is closed at once so the broker
        // can bind that same port.
        try (ServerSocket s = new ServerSocket(0)) {
            p.setProperty("port", "" + s.getLocalPort());
        }
        p.setProperty("host", "127.0.0.1");
        p.setProperty("telemetry_enabled", "false");
        p.setProperty("allow_anonymous", "true");
        p.setProperty("persistence_enabled", "false");
        // Anonymous access, no persistence and no telemetry keep the broker self-contained for
        // each test.
        broker.startServer(new MemoryConfig(p));
        String uri = "tcp://127.0.0.1:" + p.getProperty("port");
        java.io.File fw = java.io.File.createTempFile("firmware", ".bin");
        fw.deleteOnExit();
        java.nio.file.Files.write(fw.toPath(), firmware);
        // "new firmware" in the notes argument is the text the update test later expects in the
        // update screen's info label.
        server = new CloudServer(uri, KEY, fw.getPath(), "NOTES=new firmware", "CMD=1", "HARDWARE=2", "SOFTWARE=3", "EEPROM=0");
        startApp();
        // These are set after startApp() so they replace whatever the app set up; both sides use
        // KEY, which lets the app and the server read each other's encrypted messages.
        starter._broker_uri = uri;
        starter.appData.Initialize();
        starter.appData.Put("key", KEY);
    }

    @After
    public void down() throws Exception {
        starter._ws_disconnect();
        // Waiting here keeps a still-connected client from reaching into the server and broker
        // that are about to close.
        until(() -> !starter.mqttClient.IsInitialized());
        server.close();
        broker.stopServer();
    }

    /**
     * Polls for at most 15 s of wall time, each round advancing the main looper by 50 ms and then
     * sleeping 10 ms so the broker and client threads can deliver messages; the final assert fails
     * the test if the condition is still false when time runs out.
     */
    static void until(BooleanSupplier c) throws Exception {
        for (long end = System.currentTimeMillis() + 15000; !c.getAsBoolean() && System.currentTimeMillis() < end; ) {
            idleFor(50);
            Thread.sleep(10);
        }
        assertTrue(c.getAsBoolean());
    }

    /**
     * Serializes with B4XSerializator and Base64-encodes the bytes, which is how values are
     * compared inside the server's stored files.
     */
    static String enc(Object o) throws Exception {
        return new StringUtils().EncodeBase64(new B4XSerializator().ConvertObjectToBytes(o));
    }

    /**
     * Returns -1 for a file the server does not hold yet, so until() conditions can compare dates
     * before any upload arrives.
     */
    static long date(java.util.Map<?, ?> m) {
        return m == null ? -1 : num(m.get("datetime"));
    }

    static long num(Object o) {
        return ((Number) o).longValue();
    }

    /**
     * Server files are keyed by account id and type, e.g. "<uid>/bikes".
     */
    Map.MyMap held(String type) {
        return server.files.get(starter._firebase_uid + "/" + type);
    }

    /** The server holds a copy of type written at date whose store holds key = value. */
    void hold(String type, long date, String key, Object value) throws Exception {
        // Inside the file both the entry and its datetime are encoded, while the outer record
        // keeps the datetime as a plain number for date().
        Map file = Common.createMap(new Object[]{key, enc(value), "datetime", enc(date)});
        server.files.put(starter._firebase_uid + "/" + type,
                Common.createMap(new Object[]{"file", file.getObject(), "datetime", date}).getObject());
    }

    @Test
    public void wsConnectUploadsToNewAccountThenDownloadsNewerCopy() throws Exception {
        starter.bikesStore.Put("bikes", Arrays.asList(Common.createMap(new Object[]{"mac", "AA"}).getObject()));
        starter.bikesStore.Put("datetime", 1000L);
        // The account starts empty on the server, so connecting uploads the local stores; waiting
        // for stats too makes sure the first sync round has finished.
        until(() -> held("bikes") != null && held("stats") != null);
        assertEquals(1000L, date(held("bikes")));
        assertEquals(enc(starter.bikesStore.Get("bikes")), ((java.util.Map<?, ?>) held("bikes").get("file")).get("bikes"));

        // The server now holds bikes dated 3000, newer than the local 1000, with a different mac.
        hold("bikes", 3000L, "bikes", Arrays.asList(Common.createMap(new Object[]{"mac", "BB"}).getObject()));
        starter._wsh_send_data(Common.createMap(new Object[]{"action", "files", "file", "bikes"}));
        // The download replaces the whole local store, so both the datetime and the list's first
        // mac must change.
        until(() -> num(starter.bikesStore.getDefault("datetime", 0L)) == 3000L);
        assertEquals("BB", ((java.util.Map<?, ?>) ((java.util.List<?>) starter.bikesStore.Get("bikes")).get(0)).get("mac"));
    }

    @Test
    public void newerSideWinsBothWays() throws Exception {
        // Bikes: the server has 500 and the phone has 1000, so the phone's copy should go up;
        // routes: the server has 5000 and the phone has 2000, so the server's copy should come
        // down.
        hold("bikes", 500L, "bikes", "old");
        hold("routes", 5000L, "r1", "server route");
        starter.bikesStore.Put("datetime", 1000L);
        starter._kvs_routes.Put("datetime", 2000L);
        until(() -> date(held("bikes")) == 1000L && starter._kvs_routes.ContainsKey("r1"));
        // The downloaded routes keep the server's datetime rather than the local 2000.
        assertEquals(5000L, num(starter._kvs_routes.Get("datetime")));
    }

    @Test
    public void routesSyncOffKeepsLocalRoutes() throws Exception {
        // Writing "rutas" as false turns route syncing off before the first sync round.
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("rutas", false).commit();
        hold("routes", 5000L, "r1", "server route");
        starter._kvs_routes.Put("datetime", 2000L);
        // Once stats are uploaded the sync round has run; the extra 20 loops of looper and real
        // time give any routes transfer a chance to happen before the assertions.
        until(() -> held("stats") != null);
        for (int i = 0; i < 20; i++, Thread.sleep(20))
            idleFor(50);
        assertFalse(starter._kvs_routes.ContainsKey("r1"));
        // The server copy is unchanged too, so routes moved in neither direction.
        assertEquals(5000L, date(held("routes")));
    }

    @Test
    public void messageWithWrongKeyChangesNothing() throws Exception {
        starter.bikesStore.Put("datetime", 1000L);
        // A get_file message carrying a bikes datetime of 9, which is older than the local 1000.
        String msg = "{\"data\":{\"action\":\"get_file\",\"type\":\"bikes\",\"file\":{\"datetime\":\"" + enc(9L) + "\"}}}";
        // Messages are fed straight to the arrival handler, without going through the broker;
        // decrypting with the wrong key fails, so the store is left as it was.
        starter._mqtt_messagearrived("", functions._encryptstring(null, msg, "other key").getBytes("UTF8"));
        assertEquals(1000L, num(starter.bikesStore.Get("datetime")));
        starter._mqtt_messagearrived("", functions._encryptstring(null, msg, KEY).getBytes("UTF8"));
        // With the right key the file is applied even though 9 is older than 1000, so this path
        // takes the message as it comes and compares no dates.
        assertEquals(9L, num(starter.bikesStore.Get("datetime")));
    }

    @Test
    public void stolenBikeLocationReachesServer() throws Exception {
        until(() -> starter.mqttClient.getConnected());
        starter._bike_info = Common.createMap(new Object[]{"mac", "AA:BB"});
        // Starts the location listener used for theft reports, for the bike whose mac was set just
        // above.
        starter._gps_stolen_start();
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(40.5);
        l.setLongitude(-3.25);
        shadowOf(lm).simulateLocation(l);
        until(() -> !server.reports.isEmpty());
        Map.MyMap r = server.reports.get(0);
        // The report carries the bike's mac, the account id and the fix's exact coordinates.
        assertEquals(Arrays.asList("AA:BB", starter._firebase_uid, 40.5, -3.25),
                Arrays.asList(r.get("mac"), r.get("accountid"), r.get("lat"), r.get("lon")));
        // The listener is removed after the report is sent, so a single fix is reported once.
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void updateButtonFetchesFirmwareFromServerUpToConfirmation() throws Exception {
        until(() -> starter.mqttClient.getConnected());
        ActivityController<mdl_dashboard> dashboard = openDashboard();
        // A raw bike frame parsed as if it had come over BLE, so the dashboard has bike data
        // before the update button is pressed.
        starter._parse_btle_data(new byte[]{(byte) 0x81, 0, 0, 0, 6, 0, 0x12, 0, 0, 0, 0, 0, 0, 0, (byte) 0xC8, 7, 0x10});
        idle();
        ((android.view.View) dashboard.get()._dsfloatingactionbutton1.getObject()).performClick();
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // The update screen is built from the intent the dashboard started, because Robolectric
        // only records started activities and does not launch them.
        Robolectric.buildActivity(mdl_update.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        // The check timer is turned off because, while the update screen shows, it kills the
        // process (see UpdateTest).
        starter._check_timer.setEnabled(false);
        idle();
        // The notes come from the server's firmware options, so this proves the file options made
        // the round trip over MQTT.
        assertEquals("new firmware", ((android.widget.TextView) mdl_update.mostCurrent._infotext.getObject()).getText().toString());
        ((android.view.View) mdl_update.mostCurrent._floatbtn._getbuttonview().getObject()).performClick();
        String confirm = RuntimeEnvironment.getApplication().getString(R.string.ACTU_AVISO_P);
        // The test stops at the confirmation dialog, so no firmware is written to a bike.
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && confirm.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
    }
}
