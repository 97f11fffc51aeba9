/*
 * Stand-in for the AndroidResources library (outside code, not served), written from this project's
 * callers: the app's string resources by name.
 */
package uk.co.jalmevik.b4a.androidresources;

import android.content.Context;

import anywheresoftware.b4a.BA;

public class AndroidResources {
    public String GetApplicationString(String name) {
        Context c = BA.applicationContext;
        return c.getString(c.getResources().getIdentifier(name, "string", c.getPackageName()));
    }
}
