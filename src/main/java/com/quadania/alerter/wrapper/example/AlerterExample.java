/*
 * Runs the Alerter wrapper from a B4A-style static module. _show builds a BA whose subs are looked
 * up on this class, then sets up one banner under the event name Alert. The banner's events reach
 * the _alert_* methods, and each of those records a short tag in events and in the log. A button
 * whose text is Close calls _close, so that click ends in a hide.
 */
package com.quadania.alerter.wrapper.example;

import android.app.Activity;
import android.graphics.Color;

import java.util.ArrayList;

import anywheresoftware.b4a.BA;

import com.quadania.alerter.wrapper.AlerterWrapProper;

/** Example of the Alerter wrapper, written as a B4A activity module: Show puts up a banner, its event subs log what happened, Close hides it. */
public class AlerterExample {
    public static BA ba;
    public static AlerterWrapProper alert;
    public static final ArrayList<String> events = new ArrayList<>();

    public static void _show(Activity activity) {
        ba = new BA(activity, null, null, activity.getPackageName(), AlerterExample.class.getName());
        // loadHtSubs registers this class's static methods, so the wrapper's events under the name
        // Alert can find _alert_show, _alert_click, _alert_buttonclick and _alert_hide.
        ba.loadHtSubs(AlerterExample.class);
        // events is shared static state and is cleared on each show, so a caller sees only the
        // events of the newest banner.
        events.clear();
        alert = new AlerterWrapProper();
        alert.Initialize(ba, "Alert");
        alert.Title("Battery low");
        alert.Text("15% left, about 8 km");
        alert.BackgroundColor(Color.rgb(200, 60, 40));
        alert.Button1Text("OK");
        alert.Button2Text("Close");
        alert.Show(ba);
    }

    public static void _close() {
        alert.Close(ba);
    }

    public static void _alert_show() {
        log("show");
    }

    public static void _alert_click() {
        log("click");
    }

    public static void _alert_buttonclick(String text) {
        log("buttonclick " + text);
        // Only the Close button hides the banner; any other button text is only logged.
        if (text.equals("Close"))
            _close();
    }

    public static void _alert_hide() {
        log("hide");
    }

    private static void log(String event) {
        events.add(event);
        BA.LogInfo("Alert_" + event);
    }
}
