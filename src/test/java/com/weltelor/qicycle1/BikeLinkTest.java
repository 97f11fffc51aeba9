/*
 * Tests the starter's bike link against BleManager2's fake Bike. Each test resets the fake to one
 * device, with four advertisement records of which the last carries QC123, plus one readable
 * value, then starts the app. The tests cover scanning by name, the adapter states, the exact
 * bytes written, and the poll timers. They also cover how parsed frames fill the starter fields
 * and the dashboard, and how a stats frame is stored whole, split in two, and repeated.
 */
package com.weltelor.qicycle1;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.TextView;

import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.BleManager2;
import anywheresoftware.b4a.objects.BleManager2.Bike;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.collections.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.LinkedHashMap;

public class BikeLinkTest extends AppTestBase {
    /**
     * Keeps the low eight bits of each int, so 0xA0 becomes the byte -96.
     */
    static byte[] b(int... v) {
        byte[] r = new byte[v.length];
        for (int i = 0; i < v.length; i++) r[i] = (byte) v[i];
        return r;
    }

    /**
     * Joins every frame written to the fake as upper-case hex, separated by spaces; an empty write
     * shows as a double space.
     */
    static String writes() {
        StringBuilder s = new StringBuilder();
        for (byte[] w : Bike.writes) {
            for (byte x : w) s.append(String.format("%02X", x));
            s.append(' ');
        }
        return s.toString().trim();
    }

    static String text(LabelWrapper l) {
        return ((TextView) l.getObject()).getText().toString();
    }

    @Before
    public void bike() throws Exception {
        Bike.reset();
        Bike.mac = "AA:BB";
        for (int i = 0; i < 4; i++) Bike.advertising.put(i, ("ad" + i + (i == 3 ? " QC123" : "")).getBytes());
        // The read value FW 1.2 is what the scan test expects to find in _log_software.
        Bike.services.put("", new LinkedHashMap<>(java.util.Map.of("", "FW 1.2".getBytes())));
        startApp();
    }

    void connect() throws Exception {
        starter._btle_scan("QC123");
        idle();
    }

    void dashboard() throws Exception {
        main_2._lbl_bikes_click();
        // Goes through main_2's click sub, then builds the dashboard from the intent it started,
        // so mdl_dashboard.mostCurrent is set for the tests that check its labels.
        Robolectric.buildActivity(mdl_dashboard.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        idle();
    }

    @Test
    public void scanConnectReadDisconnectScansAgain() throws Exception {
        // A scan for a name the fake does not advertise must leave the link unconnected.
        starter._btle_scan("QC999");
        idle();
        assertFalse(starter.bleConnected);
        connect();
        assertTrue(starter.bleConnected);
        assertEquals("AA:BB FW 1.2", starter._log_mac + " " + starter._log_software);
        starter._can_send = true;
        starter._btle_disconnect();
        idle();
        assertFalse(starter._can_send);
        // After the disconnect and one idle pass, _can_send is cleared while the link counts as
        // connected again.
        assertTrue(starter.bleConnected);
    }

    @Test
    public void adapterOffOrUnsupportedToastsAndStop() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        for (String s : new String[]{"BTLE_APAGADO", "BTLE_NO_SOPORTADO"}) {
            // Each state must end with the toast text of the string resource named by s, which is
            // looked up by name at run time.
            Bike.setAdapterState(s.equals("BTLE_APAGADO") ? BleManager2.STATE_POWERED_OFF : BleManager2.STATE_UNSUPPORTED);
            idle();
            connect();
            assertFalse(starter.bleConnected);
            assertEquals(c.getString(c.getResources().getIdentifier(s, "string", c.getPackageName())), ShadowToast.getTextOfLatestToast());
        }
        Bike.setAdapterState(BleManager2.STATE_POWERED_ON);
        idle();
        starter._btle_scan("QC123");
        // Stopping right after a scan, before the looper runs, leaves the link unconnected.
        starter._btle_stop();
        idle();
        assertFalse(starter.bleConnected);
    }

    @Test
    public void writeFramesOnlyWhileConnectedAndAllowed() throws Exception {
        connect();
        // b(1), written before _can_send is set, and the three b(2) writes after the disconnect
        // must not appear in the expected string.
        starter._btle_write(b(1));
        starter._can_send = true;
        starter._btle_write(b(0x71, 5, 6));
        starter._btle_write_mini(b(9));
        starter._btle_update(b(8, 7));
        while (DateTime.getNow() % 1000 > 900) Thread.sleep(10);
        long t = DateTime.getNow();
        starter._set_bike_hour();
        starter._btle_disconnect();
        starter._btle_write(b(2));
        starter._btle_write_mini(b(2));
        starter._btle_update(b(2));
        // The clock frame holds second, minute, hour, day, month, weekday and two-digit year in
        // hex; (GetDayOfWeek + 6) % 7 maps 1 to 0 and 7 to 6.
        String clock = String.format("718104%02X%02X%02X%02X%02X%02X%02X", DateTime.GetSecond(t), DateTime.GetMinute(t),
                DateTime.GetHour(t), DateTime.GetDayOfMonth(t), DateTime.GetMonth(t), (DateTime.GetDayOfWeek(t) + 6) % 7,
                DateTime.GetYear(t) % 100);
        assertEquals("0100220300 710506 0100330300 09 0807 0100220A00 " + clock + " 0100330A00", writes());
    }

    @Test
    public void pollTimers() throws Exception {
        dashboard();
        connect();
        starter._can_send = true;
        // Starting the timers makes _voltage_idx 1 and writes two frames with an empty write
        // between them. One tick within 5 s raises it to 2, and after _stop_timers six more
        // seconds leave it at 2.
        starter._start_timers();
        idle();
        assertEquals(1, starter._voltage_idx);
        assertEquals("0100220000  0100330000", writes());
        idleFor(5000);
        assertEquals(2, starter._voltage_idx);
        starter._stop_timers();
        idleFor(6000);
        assertEquals(2, starter._voltage_idx);
    }

    @Test
    public void telemetryReachesDashboard() throws Exception {
        dashboard();
        // The three frames, parsed in turn, must fill the starter's log fields, the dashboard's
        // version map and its battery label with exactly the strings asserted below.
        starter._parse_btle_data(b(0x73, 0, 0xA0, 0x25, 0x26, 0, 0xFD, 0, 0, 0, 0x2C, 1, 0x39, 0x30, 3, 1, 0x57));
        starter._parse_btle_data(b(0x81, 0, 0, 0, 6, 0, 0x12, 0, 0, 0, 0, 0, 0, 0, 0xC8, 7, 0x10));
        starter._parse_btle_data(b(0x71, 0, 0, 0, 18, 0, 0, 0x10, 0x0E, 0x20, 3, 0, 0, 0, 0, 0, 0, 0x0F));
        idle();
        assertEquals("25.3 87 2.5 12345 300 3", String.join(" ", starter._log_vel, starter._log_bat, starter._log_km,
                starter._log_km_total, starter._log_watt, starter._log_mode));
        assertEquals("1.2 200-007-016", mdl_dashboard._version_info.Get("bike") + " " + mdl_dashboard._version_info.Get(""));
        assertEquals("26.7 (0320)\n3.6 V / 3.84 V", text(mdl_dashboard.mostCurrent._xbattery));
    }

    @Test
    public void statsFrameWholeSplitAndRepeated() throws Exception {
        connect();
        long now = DateTime.getNow();
        int y = DateTime.GetYear(now) % 100, m = DateTime.GetMonth(now), day = DateTime.GetDayOfMonth(now);
        // two day records: 1.0 km on another day, 4.5 km (0x44AA20 m) today
        byte[] f = b(0x75, 0, y, m, day == 1 ? 2 : 1, 0, 0x40, 0x42, 0x0F, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                y, m, day, 0, 0x20, 0xAA, 0x44, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        starter._log_km = "1.5";
        starter._parse_btle_data(f);
        idle();
        // Stats are read back by frame number, device name, year and month, with the same keys for
        // both reads below.
        Object[] when = {"frame_no", "QC123", "year", y, "month", m};
        assertEquals("3 2", starter._log_km_total_hoy + " " + starter._read_stats(Common.createMap(when)).getSize());
        f[22] = (byte) 0x80; // today 6.0 km (0x5B8D80), sent in two parts
        f[23] = (byte) 0x8D;
        f[24] = 0x5B;
        // The frame split at byte 20 must be joined before it is stored: the day count stays 2 and
        // today's record becomes 6 km.
        starter._parse_btle_data(Arrays.copyOf(f, 20));
        starter._parse_btle_data(Arrays.copyOfRange(f, 20, f.length));
        idle();
        Map days = starter._read_stats(Common.createMap(when));
        assertEquals("4.5 2 6", starter._log_km_total_hoy + " " + days.getSize() + " " + ((starter._qicycle_stats) days.Get(day)).km);
        starter._log_km_total_hoy = "";
        // The same frame again leaves _log_km_total_hoy empty, so a repeated frame does not set
        // today's total again.
        starter._parse_btle_data(f);
        idle();
        assertEquals("", starter._log_km_total_hoy);
    }
}
