/*
 * Stand-in for the B4A runtime's ServiceHelper (outside code): starts the starter service before an
 * activity's layout wait runs, and hands a service its start intent.
 */
package anywheresoftware.b4a.objects;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import anywheresoftware.b4a.BA;

import java.util.ArrayList;

public class ServiceHelper {
    private final Service service;

    public ServiceHelper(Service service) {
        this.service = service;
    }

    /** Creates the channel of the services' foreground notification. */
    public static void init() {
        ((NotificationManager) BA.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE))
                .createNotificationChannel(new NotificationChannel("service", "Service", NotificationManager.IMPORTANCE_LOW));
    }

    public void StopAutomaticForeground() {
        service.stopForeground(true);
    }

    public static class StarterHelper {
        static final ArrayList<Runnable> waiting = new ArrayList<>();

        private static Class<?> starterClass(Context context) {
            try {
                return Class.forName(context.getPackageName() + ".starter");
            } catch (ClassNotFoundException e) {
                return null;
            }
        }

        /**
         * True when the starter service has been created, so the activity's layout wait may run now; else
         * the starter is started and the wait runs once its create has run.
         */
        public static boolean startFromActivity(Activity activity, BA processBA, Runnable waitForLayout, boolean unused) {
            Class<?> starter = starterClass(activity);
            if (starter == null || BA.processBAOf(starter) != null)
                return true;
            waiting.add(waitForLayout);
            activity.startService(new Intent(activity, starter));
            return false;
        }

        public static void runWaitForLayouts() {
            for (Runnable r : new ArrayList<>(waiting))
                BA.handler.post(r);
            waiting.clear();
        }

        public static boolean onStartCommand(BA processBA, Runnable handleStart) {
            handleStart.run();
            return true;
        }

        public static void addWaitForLayout(Runnable r) {
            waiting.add(r);
        }

        public static void removeWaitForLayout() {
            waiting.clear();
        }

        public static IntentWrapper handleStartIntent(Intent intent, ServiceHelper helper, BA processBA) {
            IntentWrapper iw = new IntentWrapper();
            if (intent != null && intent.hasExtra("b4a_internal_intent"))
                intent = intent.getParcelableExtra("b4a_internal_intent");
            iw.setObject(intent);
            return iw;
        }

        public static void startServiceFromReceiver(Context context, Intent intent, boolean foreground, Class<?> baClass) {
            context.startService(intent);
        }
    }
}
