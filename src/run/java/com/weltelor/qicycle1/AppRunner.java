package com.weltelor.qicycle1;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/**
 * Starts the program as Android would (the host's part only): the launcher activity, the service it
 * started, the main looper (in real time); then opens the dashboard, prints what the screens and the service hold and
 * writes target/screenshot.png. -Dbroker=tcp://127.0.0.1:PORT and -Dkey=KEY point the sync at this machine.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner extends AppTestBase {
    @Test
    public void run() throws Exception {
        startApp();
        starter._broker_uri = System.getProperty("broker", "tcp://127.0.0.1:1883");
        if (System.getProperty("key") != null) {
            starter.appData.Initialize();
            starter.appData.Put("key", System.getProperty("key"));
        }
        runFor(8000);
        System.out.println("main page: " + ((android.widget.TextView) main_2.mostCurrent._lbl_bikes.getObject()).getText());
        View screen = openDashboard().get().getWindow().getDecorView();
        runFor(2000);
        System.out.println("signed in as " + starter._firebase_uid + ", server connected: " + starter._server_connected
                + ", bike connected: " + starter.bleConnected);
        System.out.println("stores: bikes " + starter.bikesStore.keys().getObject() + ", routes "
                + starter._kvs_routes.keys().getObject() + ", stats " + starter._kvs_stats.keys().getObject());
        System.out.println("dashboard routes: " + mdl_dashboard._routes.getSize() + ", last toast: " + ShadowToast.getTextOfLatestToast());
        Bitmap bmp = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bmp));
        new java.io.File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screenshot.png");
        starter.mqttClient.Close();
    }

    /** Runs the main looper in real time, as Android does, so that what the broker delivers is handled while it waits. */
    private static void runFor(long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(50)) {
            idleFor(50);
        }
        idle();
    }
}
