/*
 * Starts the app and checks that the starter service has run its create and start steps: the main
 * activity is not paused, the stores and timers exist, the check timer is running and icon.png has
 * been written to the internal cache.
 */
package com.weltelor.qicycle1;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.streams.File;

import org.junit.Test;

public class StartTest extends AppTestBase {
    @Test
    public void startRunsServiceCreateAndStart() throws Exception {
        startApp();
        assertFalse(Common.IsPaused(null, main_2.getObject()));
        assertTrue(starter.bikesStore.IsInitialized() && starter._kvs_routes.IsInitialized() && starter._kvs_stats.IsInitialized());
        assertTrue(starter._test_timer.IsInitialized() && starter._voltage_timer.IsInitialized());
        // The check timer runs from the first start; UpdateTest and CloudSyncTest turn it off
        // while the update screen is open.
        assertTrue(starter._check_timer.getEnabled() && starter._register_activity_timer.IsInitialized());
        assertTrue(new java.io.File(File.getDirInternalCache(), "icon.png").exists());
    }
}
