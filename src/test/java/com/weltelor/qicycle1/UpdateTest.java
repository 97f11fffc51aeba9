/*
 * Drives the firmware update screen against the simulated BLE bike in BleManager2.Bike, whose
 * `writes` list records every frame the app sends. openUpdate() builds seeded random firmware and
 * its MD5, connects the bike, opens the dashboard and calls its GETUPDATES sub with file options,
 * then builds mdl_update from the intent it started. Tests then confirm or cancel, and answer as
 * the bike with acknowledged positions. They check how blocks and pieces are framed, that a wrong
 * MD5 stops the update, the reply timeout, back and cancel handling, and that the check timer
 * kills the app while this screen shows.
 */
package com.weltelor.qicycle1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.ProgressBar;

import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.BleManager2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Random;

public class UpdateTest extends AppTestBase {
    /**
     * Reassigned by assertFirmwareGoesWhole before openUpdate(), which fills whatever array is
     * here with seeded bytes.
     */
    private byte[] firmware = new byte[2000];
    private ActivityController<mdl_update> update;

    /** The dashboard's GETUPDATES opens the screen with the server's file options; the bike is connected. */
    private String openUpdate() throws Exception {
        startApp();
        // The fixed seed gives the same firmware every run, so failures can be repeated.
        new Random(7).nextBytes(firmware);
        String md5 = starter.byteConverter.HexFromBytes(MessageDigest.getInstance("MD5").digest(firmware));
        BleManager2.Bike.reset();
        BleManager2.Bike.mac = "AA:BB";
        BleManager2.Bike.services.put("", new java.util.LinkedHashMap<>());
        starter._btle_connect("AA:BB");
        idle();
        // Lets the app write to the bike, as a connected bike would allow.
        starter._can_send = true;
        openDashboard();
        Common.CallSubNew3(null, mdl_dashboard.getObject(), "GETUPDATES", true, Common.createMap(new Object[]{"action", "getupdates",
                "FILENAME", "fw.bin", "TYPE", "update", "MD5", md5, "NOTES", "notes", "CMD", 1, "HARDWARE", 2, "SOFTWARE", 3, "EEPROM", 0}));
        update = Robolectric.buildActivity(mdl_update.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        // The check timer kills the process while the update screen shows (see the last test), so
        // it is turned off here.
        starter._check_timer.setEnabled(false);
        idle();
        // Clearing the frames recorded so far makes later indexes into writes start at the update
        // itself.
        BleManager2.Bike.writes.clear();
        return md5;
    }

    /**
     * Passes the correct MD5, so the hash check passes and the confirmation dialog appears; its
     * positive button is then pressed.
     */
    private void startConfirmedUpdate() throws Exception {
        mdl_update._update(openUpdate(), firmware);
        idle();
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    private static void answer(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idle();
    }

    private static void bikeAnswers(boolean ok, int position) {
        // The bike's answer carries the acknowledged position low byte first, e.g. 1000 goes as
        // 0xE8, 0x03.
        Common.CallSubNew3(null, mdl_update.getObject(), "Response", ok, new byte[]{(byte) 0x81, 0, 0, 0, 8, (byte) position, (byte) (position >> 8)});
        idle();
    }

    private int progress() {
        return ((ProgressBar) mdl_update.mostCurrent._progressbar.getObject()).getProgress();
    }

    @Test
    public void firmwareGoesToTheBikeInBlocksOfPieces() throws Exception {
        assertFirmwareGoesWhole(2000);
        assertFirmwareGoesWhole(1998); // the last block's tail is 1 byte
    }

    @Test
    public void lastBlockUnder17BytesGoesInItsFirstPiece() throws Exception {
        assertFirmwareGoesWhole(2010);
        assertFirmwareGoesWhole(2001); // 1001 bytes left: a block of 1000, then one of 1
    }

    private void assertFirmwareGoesWhole(int size) throws Exception {
        firmware = new byte[size];
        String md5 = openUpdate();
        assertEquals("notes", ((android.widget.TextView) mdl_update.mostCurrent._infotext.getObject()).getText().toString());
        mdl_update._download_complete(Base64.getEncoder().encodeToString(firmware));
        idle();
        answer(DialogInterface.BUTTON_POSITIVE);
        // The second write announces the firmware size low byte first, e.g. 2000 goes as 0xD0,
        // 0x07.
        assertArrayEquals(new byte[]{(byte) 0x81, (byte) 0x81, 7, 1, 2, 3, 0, (byte) size, (byte) (size >> 8), 0, 0}, BleManager2.Bike.writes.get(1));
        // Positions go 0, 1000, 2000 for 2000 bytes and 0, 1000, 2000, 2001 for 2001, since
        // Math.min caps the last one at size; idling 3 s after each answer lets the app send the
        // next block.
        for (int position = 0; ; position = Math.min(position + 1000, size)) {
            bikeAnswers(true, position);
            idleFor(3000);
            if (position == size)
                break;
        }
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        byte[] md5Cmd = null;
        boolean first = false;
        int announced = 0;
        // The first three writes come before the block transfer and are skipped.
        for (byte[] w : BleManager2.Bike.writes.subList(3, BleManager2.Bike.writes.size())) {
            // 5-byte frames starting 1, 0 open or close a block; an opening frame announcing 1003
            // bytes with nothing sent yet means the closing frame must come once 1000 data bytes
            // have arrived.
            if (w.length == 5 && w[0] == 1 && w[1] == 0) {
                first = w[2] == 34; // an opening (34) or closing frame
                if (first) // what the block will carry with its 3 header bytes
                    announced = sent.size() + (w[3] & 0xff) + ((w[4] & 0xff) << 8);
                else
                    assertEquals(announced, sent.size() + 3);
                continue;
            }
            // The MD5 command is the first piece after an opening frame whose third byte is 9, and
            // it ends the data.
            if (first && w[2] == 9) {
                md5Cmd = w;
                break;
            }
            sent.write(w, first ? 3 : 0, w.length - (first ? 3 : 0)); // a block's first piece opens with 0x81 0x81 8
            first = false;
        }
        assertArrayEquals(firmware, sent.toByteArray());
        assertEquals(100, progress());
        // Bytes 3 to 18 of that command are the 16-byte digest, which must match the file's MD5.
        assertEquals(md5, starter.byteConverter.HexFromBytes(java.util.Arrays.copyOfRange(md5Cmd, 3, 19)));
        starter._stop_timers(); // the voltage requests would fall into a next run's transfer
    }

    @Test
    public void wrongMd5StopsBeforeAnythingIsSent() throws Exception {
        openUpdate();
        // A zero MD5 cannot match the firmware, so the update stops with a toast before any frame
        // is written.
        mdl_update._update("00000000000000000000000000000000", firmware);
        idle();
        assertEquals("Hash missmatch, aborting", ShadowToast.getTextOfLatestToast());
        assertTrue(BleManager2.Bike.writes.isEmpty());
    }

    @Test
    public void noAnswerWithinTenSecondsEndsTheUpdate() throws Exception {
        startConfirmedUpdate();
        assertTrue(mdl_update._updateinprogress);
        // 11 s without a bike answer passes the 10 s reply timeout, which ends the update and
        // clears the in-progress flag.
        idleFor(11_000);
        assertEquals("Error on update 1", ShadowToast.getTextOfLatestToast());
        assertFalse(mdl_update._updateinprogress);
    }

    @Test
    public void backIsRefusedAndCancelStopsWhileUpdating() throws Exception {
        startConfirmedUpdate();
        bikeAnswers(true, 0);
        // While updating, back does not finish the screen and only shows a warning toast.
        update.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertFalse(update.get().isFinishing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ACTU_AVISO_S), ShadowToast.getTextOfLatestToast());
        ((android.view.View) mdl_update.mostCurrent._floatbtn._getbuttonview().getObject()).performClick();
        idle();
        // The cancel is confirmed, and the bike's next answer then shows the cancelled dialog.
        answer(AlertDialog.BUTTON_POSITIVE);
        idleFor(3000);
        bikeAnswers(true, 1000);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ACTU_CANCELADA),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(mdl_update._updateinprogress);
        // No MD5 command (0x81 with 9 in its third byte) was ever sent, so the cancelled transfer
        // never reached its end.
        for (byte[] w : BleManager2.Bike.writes)
            assertFalse(w.length > 2 && w[0] == (byte) 0x81 && w[2] == 9);
    }

    @Test
    public void signatureCheckClosesTheAppWhileTheScreenShows() throws Exception {
        openUpdate();
        // Turning the check timer back on while the update screen is open makes it kill the app's
        // own process within 10 ms.
        starter._check_timer.setEnabled(true);
        idleFor(10);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
