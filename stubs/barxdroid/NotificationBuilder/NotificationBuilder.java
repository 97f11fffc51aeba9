/*
 * Stand-in for the NotificationBuilder library (outside code, not served), written from this project's
 * callers over androidx NotificationCompat.Builder, posted and cancelled with NotificationManager (on API
 * 26+ through a notification channel of its own).
 */
package barxdroid.NotificationBuilder;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public class NotificationBuilder extends AbsObjectWrapper<NotificationCompat.Builder> {
    private static final String CHANNEL = "notifications";
    private String tag;
    private int defaults;

    public void Initialize(BA ba) {
        if (Build.VERSION.SDK_INT >= 26)
            manager(ba).createNotificationChannel(new NotificationChannel(CHANNEL, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
        setObject(new NotificationCompat.Builder(ba.context, CHANNEL));
        tag = null;
        defaults = 0;
    }

    /** A drawable resource of the app, by name. */
    public void setSmallIcon(String name) {
        Context c = BA.applicationContext;
        getObject().setSmallIcon(c.getResources().getIdentifier(name, "drawable", c.getPackageName()));
    }

    public void setTicker(String text) {
        getObject().setTicker(text);
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setActivity(BA ba, Object activityClass) {
        Intent i = new Intent(ba.context, (Class<?>) activityClass).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getObject().setContentIntent(PendingIntent.getActivity(ba.context, 0, i,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }

    public void setDefaultLight(boolean on) {
        setDefault(android.app.Notification.DEFAULT_LIGHTS, on);
    }

    public void setDefaultVibrate(boolean on) {
        setDefault(android.app.Notification.DEFAULT_VIBRATE, on);
    }

    public void setDefaultSound(boolean on) {
        setDefault(android.app.Notification.DEFAULT_SOUND, on);
    }

    private void setDefault(int flag, boolean on) {
        defaults = on ? defaults | flag : defaults & ~flag;
        getObject().setDefaults(defaults);
    }

    public void setContentTitle(String text) {
        getObject().setContentTitle(text);
    }

    public void setContentText(String text) {
        getObject().setContentText(text);
    }

    public void setContentInfo(String text) {
        getObject().setContentInfo(text);
    }

    public void setSubText(String text) {
        getObject().setSubText(text);
    }

    public void setUsesChrono(boolean on) {
        getObject().setUsesChronometer(on);
    }

    public void setOnGoingEvent(boolean on) {
        getObject().setOngoing(on);
    }

    public void Notify(BA ba, int id) {
        manager(ba).notify(tag, id, getObject().build());
    }

    public void Cancel(BA ba, int id) {
        manager(ba).cancel(tag, id);
    }

    private static NotificationManager manager(BA ba) {
        return (NotificationManager) ba.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
