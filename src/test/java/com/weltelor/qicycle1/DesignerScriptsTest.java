/*
 * Loads designer layouts into a bare BALayout of a chosen pixel size and checks the left, top,
 * width and height of tagged views, which exercises each layout's designer script at several
 * screen sizes and densities. It runs on the Robolectric runner without starting the app; @Config
 * qualifiers set the density that the scripts scale by. load() must run before at(), because at()
 * searches the parent it built.
 */
package com.weltelor.qicycle1;

import static org.junit.Assert.*;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.objects.ActivityWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DesignerScriptsTest {
    private BALayout parent;

    /**
     * The parent is laid out to w by h pixels before loading, so the designer script sees that as
     * the activity size.
     */
    private void load(String layout, int w, int h) throws Exception {
        parent = new BALayout(RuntimeEnvironment.getApplication());
        parent.layout(0, 0, w, h);
        BA ba = new BA(RuntimeEnvironment.getApplication(), parent, null, "", "x");
        new ActivityWrapper(ba, "activity").LoadLayout(layout, ba);
    }

    /**
     * The tag is passed as the assertion message, so a failure names the view that is out of
     * place.
     */
    private void at(String tag, int... ltwh) {
        BALayout.LayoutParams p = (BALayout.LayoutParams) parent.findViewWithTag(tag).getLayoutParams();
        assertArrayEquals(tag, ltwh, new int[]{p.left, p.top, p.width, p.height});
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void dashboardOnFullHd() throws Exception {
        load("dashboard", 1080, 1920);
        at("yellow_light", 480, 120, 120, 72);
        at("red_light", 480, 204, 120, 72);
        at("x_watts", 54, 344, 432, 519);
        at("xbattery", 594, 344, 432, 519);
        at("xspeed", 54, 672, 972, 108);
        at("shared_title", 0, 0, 672, 108);
        at("shared_lbl_stop_btn", 864, 0, 96, 108);
        at("shared_gmap", 0, 108, 1080, 852);
        at("shared_totalkm", 0, 960, 359, 480);
        at("shared_time", 359, 960, 359, 480);
        at("shared_battery", 719, 960, 360, 480);
        at("shared_min_km", 719, 1440, 360, 480);
    }

    @Test
    public void filelistHalvesAfterScaling() throws Exception {
        load("filelist_new", 600, 900);
        at("lbl1", 0, 0, 600, 39);
        at("lbl2", 0, 39, 300, 39);
        at("lbl3", 300, 39, 300, 39);
    }

    @Test
    public void scaleOnlyLayoutsScaleAll() throws Exception {
        // All six layouts must place their "base" view at the same rectangle, since only scaling
        // applies to them.
        for (String l : new String[]{"menu", "options_qicycle", "pclvseekbar", "scan_ble_devices", "scan_frame", "searchtemplate"}) {
            load(l, 600, 900);
            at("base", 13, 26, 130, 65);
        }
    }

    @Test
    public void smallScreen() throws Exception {
        load("navheaderlayout", 320, 480);
        at("lbl_header_title", 16, 100, 288, 24);
        load("prefsscreen", 320, 480);
        // In portrait pview fills the rest below the toolbar: 480 - 56 = 424.
        at("toolbar", 0, 0, 320, 56);
        at("pview", 0, 56, 320, 424);
        // Turned to 480 by 320, the toolbar keeps a width of 320 but drops to 48 high, and pview
        // gets 320 - 48 = 272.
        load("prefsscreen", 480, 320);
        at("toolbar", 0, 0, 320, 48);
        at("pview", 0, 48, 320, 272);
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp-xhdpi")
    public void tabletOver65Inches() throws Exception {
        load("navheaderlayout", 1600, 2560);
        at("lbl_header_title", 48, 200, 544, 48);
        at("lbl_header_subtitle", 48, 256, 544, 40);
        load("prefsscreen", 1600, 2560);
        at("toolbar", 0, 0, 640, 128);
        // pview fills the height left under the toolbar: 2560 - 128 = 2432.
        at("pview", 0, 128, 640, 2432);
    }
}
