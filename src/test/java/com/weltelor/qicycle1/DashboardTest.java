package com.weltelor.qicycle1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.collections.Map;

import org.junit.Test;

public class DashboardTest extends AppTestBase {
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
        idle();
        mdl_dashboard d = mdl_dashboard.mostCurrent;
        assertEquals("250", text(d._x_watts));
        assertEquals("1.5", text(d._shared_min_km));
        assertEquals("1234", text(d._shared_totalkm));
        assertEquals("3", text(d._shared_battery));
        assertEquals(View.VISIBLE, ((View) d._red_light.getObject()).getVisibility());
    }

    @Test
    public void playAndStopRecordARoute() throws Exception {
        startApp();
        openDashboard();
        mdl_dashboard d = mdl_dashboard.mostCurrent;
        ((View) d._shared_lbl_play_btn.getObject()).performClick();
        idle();
        assertFalse(((View) d._shared_lbl_play_btn.getObject()).isEnabled());
        idleFor(3000);
        // DateTime.getNow is the wall clock: the route started 31 s ago
        starter.registerData.Put("start", anywheresoftware.b4a.keywords.DateTime.getNow() - 31_000);
        ((View) d._shared_lbl_stop_btn.getObject()).performClick();
        idle();
        assertTrue(((View) d._shared_lbl_play_btn.getObject()).isEnabled());
        Map route = (Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new Map(),
                starter._read_routes(starter.bleNameFilter).Get(0));
        assertEquals(route.Get("name"), text(d._shared_title));
    }
}
