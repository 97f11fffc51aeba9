/*
 * Calls the helpers in the functions module directly, with a bare BA, and checks their results: an
 * MD5 hash, a circle crop, an encrypt/decrypt round trip and its failure cases, time arithmetic,
 * icon bitmaps, a list divider and unsigned byte conversion. Native graphics mode makes
 * Robolectric draw real pixels, which the bitmap checks need. Module globals are reset before each
 * test.
 */
package com.weltelor.qicycle1;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.ListView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper.B4XBitmapWrapper;
import anywheresoftware.b4a.objects.ListViewWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FunctionsTest {
    /**
     * A BA with no activity or layout, which is enough for these helpers and holds the last
     * exception checked in decryptFailureGivesEmpty.
     */
    private final BA ba = new BA(RuntimeEnvironment.getApplication(), null, null, "", "x");

    @Before
    public void globals() throws Exception {
        functions._process_globals();
    }

    /**
     * Counts pixels with any alpha in a 32 by 32 bitmap; the width check makes an icon of any
     * other size fail here rather than read the wrong pixels.
     */
    private static int inked(B4XBitmapWrapper b) {
        Bitmap bmp = b.getObject();
        assertEquals(32, bmp.getWidth());
        int[] px = new int[32 * 32];
        bmp.getPixels(px, 0, 32, 0, 0, 32, 32);
        return (int) Arrays.stream(px).filter(p -> Color.alpha(p) > 0).count();
    }

    @Test
    public void subsCompute() throws Exception {
        // The expected value is the well-known MD5 of "abc"; it is lowercased so the check does
        // not depend on the case the helper returns.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", functions._check_hash(ba, "abc".getBytes()).toLowerCase());

        // A 400 by 300 green image whose 50 left-most columns are red.
        Bitmap src = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.GREEN);
        int[] red = new int[50 * 300];
        Arrays.fill(red, Color.RED);
        src.setPixels(red, 0, 50, 0, 0, 50, 300);
        B4XBitmapWrapper w = new B4XBitmapWrapper();
        w.setObject(src);
        // Cropped to a 100 px circle: (2,2) lies outside the circle and must be transparent, and
        // (3,50) must be green, so the red strip falls outside the crop, as it does when the
        // central 300 by 300 square (columns 50 to 349) is used.
        Bitmap c = functions._croptocircle(ba, w, 100).getObject();
        assertEquals(100, c.getHeight());
        assertEquals(0, Color.alpha(c.getPixel(2, 2)));
        assertEquals(Color.GREEN, c.getPixel(50, 50));
        assertEquals(Color.GREEN, c.getPixel(3, 50));

        // The euro sign checks that characters outside ASCII survive the round trip.
        assertEquals("hola €", functions._decryptstring(ba, functions._encryptstring(ba, "hola €", "k1"), "k1"));
        // 2 h 15 min 40 s is 8140 s, which gives 135 whole minutes; the spare 40 s are dropped.
        assertEquals(135, functions._get_minutes(ba, 0, (2 * 3600 + 15 * 60 + 40) * 1000L));
        // 3909 s of difference is 1 h 5 min 9 s, printed with two digits per field.
        assertEquals("01:05:09", functions._horas_diferencia(ba, 0, (3600 + 5 * 60 + 9) * 1000L));
        // More than 20 inked pixels shows that a glyph was actually drawn into the 32 px bitmap.
        assertTrue(inked(functions._createfontawesomebitmap(ba, "A", 20, Color.BLACK)) > 20);
        assertTrue(inked(functions._createmateriaiconsbitmap(ba, "B", 20, Color.BLACK)) > 20);

        ListView lv = new ListView(RuntimeEnvironment.getApplication());
        ListViewWrapper lw = new ListViewWrapper();
        lw.setObject(lv);
        functions._setlistdivider(ba, lw, Color.RED, 5);
        assertEquals(5, lv.getDividerHeight());
        assertEquals(Color.RED, ((GradientDrawable) lv.getDivider()).getColor().getDefaultColor());
        // Byte -1 (0xFF) read as unsigned gives 255.
        assertEquals(255, functions._unsignedbyte(ba, (byte) -1));
    }

    @Test
    public void decryptFailureGivesEmpty() throws Exception {
        String enc = functions._encryptstring(ba, "hola", "k1");
        assertEquals("", functions._decryptstring(ba, enc, "k2"));
        assertNotNull(ba.getLastException());
        ba.setLastException(null);
        assertEquals("", functions._decryptstring(ba, "%%no base64%%", "k1"));
        assertNotNull(ba.getLastException());
    }
}
