/*
 * Feeds one telemetry frame to starter's BLE parser while the dashboard is open, then reads back
 * the labels and the light indicator it updates.
 */
package com.weltelor.qicycle1;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import anywheresoftware.b4a.objects.LabelWrapper;

import org.junit.Test;

public class DashboardTest extends AppTestBase {
    /**
     * Reads the visible text of the TextView behind a B4A label wrapper.
     */
    private static String text(LabelWrapper l) {
        return ((TextView) l.getObject()).getText().toString();
    }

    @Test
    public void telemetryShowsOnTheOpenDashboard() throws Exception {
        startApp();
        openDashboard();
        // speed 25.5, trip 1.5 km, 250 W, 1234 km in all, mode 3, lights on, battery 80
        byte[] frame = {0x73, 0, 0x60, (byte) 0xE3, 0x16, 0, (byte) 0xFF, 0, 0, 0, (byte) 0xFA, 0, (byte) 0xD2, 4, 3, 1, 80};
        starter._parse_btle_data(frame);
        // The parser posts its UI changes to the main looper, so they only appear on the labels
        // after idle().
        idle();
        mdl_dashboard d = mdl_dashboard.mostCurrent;
        assertEquals("25.5", text(d._xspeed));
        assertEquals("250", text(d._x_watts));
        assertEquals("1.5", text(d._shared_min_km));
        assertEquals("1234", text(d._shared_totalkm));
        assertEquals("3", text(d._shared_battery));
        // With lights on the red light indicator is made visible.
        assertEquals(View.VISIBLE, ((View) d._red_light.getObject()).getVisibility());
    }
}
