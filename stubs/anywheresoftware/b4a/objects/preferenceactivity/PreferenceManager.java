/*
 * Stand-in for the preference-screen library's PreferenceManager (outside code, not served): reads the
 * app's default shared preferences.
 */
package anywheresoftware.b4a.objects.preferenceactivity;

import android.content.SharedPreferences;

import anywheresoftware.b4a.BA;

public class PreferenceManager {
    private static SharedPreferences prefs() {
        return android.preference.PreferenceManager.getDefaultSharedPreferences(BA.applicationContext);
    }

    public boolean GetBoolean2(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public int GetInt(String key) {
        return prefs().getInt(key, 0);
    }

    /** Sets the value only where the key has none yet. */
    public void SetDefaultInt(String key, int value) {
        if (!prefs().contains(key))
            prefs().edit().putInt(key, value).apply();
    }
}
