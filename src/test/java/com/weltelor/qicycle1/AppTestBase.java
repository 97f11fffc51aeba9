/*
 * Starts the app from a fresh state in each test. startApp clears the modules' static lifecycle
 * fields by reflection, gives the package a signature, and builds main_2. It then creates the
 * starter service from the intent main_2 started and runs the main looper. openDashboard follows
 * the real label click, and idle and idleFor advance the shadow main looper.
 */
package com.weltelor.qicycle1;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Starts the app as Android would: a fresh process, the launcher activity, the service it started. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ActivityController<main_2> main;

    protected void startApp() throws Exception {
        // Statics keep their values while the test classes stay loaded, so without this reset the
        // guards on processBA, processGlobalsRun and isFirst would see an earlier test's values.
        for (Class<?> c : new Class<?>[]{main_2.class, starter.class, mdl_dashboard.class, mdl_update.class}) {
            for (String f : new String[]{"processBA", "mostCurrent", "afterFirstLayout", "processGlobalsRun"}) {
                try {
                    java.lang.reflect.Field field = c.getDeclaredField(f);
                    field.setAccessible(true);
                    // Booleans go back to false and references to null, as in a fresh process.
                    field.set(null, field.getType() == boolean.class ? false : null);
                } catch (NoSuchFieldException e) {
                    // not every module has every field
                }
            }
            try {
                java.lang.reflect.Field field = c.getDeclaredField("isFirst");
                field.setAccessible(true);
                // isFirst goes back to true, so activity_create sees a first start again.
                field.set(null, true);
            } catch (NoSuchFieldException e) {
                // services have no isFirst
            }
        }
        // an installed app has a signing certificate
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        info.signatures = new Signature[]{new Signature(new byte[]{1, 2, 3, 4})};
        main = Robolectric.buildActivity(main_2.class).setup();
        // The service is built from the intent main_2 actually started, then created and given one
        // start command.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(starter.class, started).create().startCommand(0, 1);
        idle();
        starter._broker_uri = "tcp://127.0.0.1:1"; // no broker unless a test starts one
    }

    /** The main page's click opens the dashboard. */
    protected ActivityController<mdl_dashboard> openDashboard() {
        ((android.view.View) main_2.mostCurrent._lbl_bikes.getObject()).performClick();
        // The dashboard is built from the intent the click started, so the test follows the app's
        // own navigation.
        ActivityController<mdl_dashboard> c = Robolectric.buildActivity(mdl_dashboard.class,
                shadowOf(main.get()).getNextStartedActivity()).setup();
        idle();
        return c;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
