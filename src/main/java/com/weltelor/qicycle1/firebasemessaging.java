/*
 * Keeps one static FirebaseMessagingWrapper. _process_globals must create it before
 * _subscribetotopics subscribes to the general topic. onBind returns null, so the service cannot
 * be bound.
 */
package com.weltelor.qicycle1;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import anywheresoftware.b4a.objects.FirebaseMessagingWrapper;

/** The push messaging service: subscribes this device to the app's topics. */
public class firebasemessaging extends Service {
    @Override
	public IBinder onBind(Intent intent) {
		return null;
	}
    public static Class<?> getObject() {
		return firebasemessaging.class;
	}
public static FirebaseMessagingWrapper _fm = null;
public static String  _process_globals() throws Exception{
_fm = new FirebaseMessagingWrapper();
return "";
}
public static String  _subscribetotopics() throws Exception{
_fm.SubscribeToTopic("general");
return "";
}
}
