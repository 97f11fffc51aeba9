/*
 * Stand-in for the B4A runtime's Common keywords (outside code): CallSub and CallSubDelayed through the main
 * looper, Sleep and Wait For, IsPaused, toasts, progress dialogs, number formatting and the other keywords
 * that this project calls.
 */
package anywheresoftware.b4a.keywords;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.constants.TypefaceWrapper;
import anywheresoftware.b4a.objects.B4AException;
import anywheresoftware.b4a.objects.collections.Map;

import java.lang.reflect.Method;
import java.util.Random;

public class Common {
    public static final boolean True = true;
    public static final boolean False = false;
    public static final Object Null = null;
    /**
     * Fixed at 1 unless set, so DipToCurrent returns dips unchanged, whereas B4A sets this to the
     * device's display density.
     */
    public static float Density = 1f;
    public static final Bit Bit = null;
    public static final TypefaceWrapper Typeface = null;
    private static final Random random = new Random();
    private static ProgressDialog progressDialog;

    public static boolean Not(boolean b) {
        return !b;
    }

    /**
     * The id and color are ignored, so only the message is logged.
     */
    public static void LogImpl(String id, String msg, int color) {
        BA.LogInfo(msg);
    }

    public static B4AException LastException(BA ba) {
        B4AException e = new B4AException();
        e.setObject(ba.getLastException());
        return e;
    }

    public static void ExitApplication() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static int Rnd(int min, int max) {
        return min + random.nextInt(max - min);
    }

    public static double Min(double a, double b) {
        return Math.min(a, b);
    }

    public static char Chr(int code) {
        return (char) code;
    }

    public static int DipToCurrent(int dip) {
        return (int) (dip * Density);
    }

    public static boolean IsNumber(String s) {
        try {
            Double.parseDouble(s.trim());
            return !s.trim().isEmpty();
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static String BytesToString(byte[] data, int start, int length, String charset)
            throws java.io.UnsupportedEncodingException {
        return new String(data, start, length, charset);
    }

    public static Map createMap(Object[] keysAndValues) {
        Map m = new Map();
        m.Initialize();
        for (int i = 0; i < keysAndValues.length; i += 2)
            m.Put(keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    /** The number with at least minInt integer digits and at most maxFrac decimals, digits grouped. */
    public static String NumberFormat(double number, int minInt, int maxFrac) {
        java.text.NumberFormat nf = java.text.NumberFormat.getInstance();
        nf.setMinimumIntegerDigits(minInt);
        nf.setMaximumFractionDigits(maxFrac);
        return nf.format(number);
    }

    /** $format{value}$: "" gives the value as text, "a.b" or "a" the number with a integer and b decimal digits. */
    public static String SmartStringFormatter(String format, Object value) {
        if (format.isEmpty() || !(value instanceof Number) && !IsNumber(String.valueOf(value)))
            return BA.ObjectToString(value);
        // Only numeric formats are read here, so a numeric value paired with a named formatter
        // that B4A accepts, such as xml or date, throws a NumberFormatException at
        // Integer.parseInt.
        String[] parts = format.split("\\.");
        return NumberFormat(BA.ObjectToNumber(value), Integer.parseInt(parts[0]),
                parts.length > 1 ? Integer.parseInt(parts[1]) : 0).replace(",", "");
    }

    public static void ToastMessageShow(CharSequence message, boolean longDuration) {
        Toast.makeText(BA.applicationContext, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    private static Activity activityOf(BA ba) {
        if (ba.activity != null)
            return ba.activity;
        BA a = ba.sharedProcessBA.activityBA == null ? null : ba.sharedProcessBA.activityBA.get();
        return a == null ? null : a.activity;
    }

    public static void ProgressDialogShow2(BA ba, CharSequence text, boolean cancelable) {
        ProgressDialogHide();
        progressDialog = new ProgressDialog(activityOf(ba));
        progressDialog.setMessage(text);
        progressDialog.setCancelable(cancelable);
        Msgbox.show(progressDialog);
    }

    public static void ProgressDialogHide() {
        if (progressDialog != null)
            progressDialog.dismiss();
        progressDialog = null;
    }

    /** Brings the module's activity to the front. */
    public static void StartActivity(BA ba, Object component) {
        // The component must be a Class here, whereas B4A also accepts an activity's name as a
        // string or an Intent, both of which fail this cast with a ClassCastException.
        android.content.Intent i = new android.content.Intent(BA.applicationContext, (Class<?>) component);
        Activity a = activityOf(ba);
        if (a != null)
            a.startActivity(i);
        else
            BA.applicationContext.startActivity(i.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** True while the module's activity is not in front, or for a module that has not started. */
    public static boolean IsPaused(BA ba, Object component) {
        BA target = BA.processBAOf(component);
        return target == null || target.isActivityPaused();
    }

    public static void Sleep(final BA ba, final BA.ResumableSub sub, int ms) {
        BA.handler.postDelayed(() -> BA.resumeSub(sub, ba, null), Math.max(0, ms));
    }

    public static void WaitFor(String event, BA ba, BA.ResumableSub sub, Object sender) {
        ba.addWaiter(event, sub, sender);
    }

    /** Calls the sub of a module now; a paused activity's sub is not called. */
    public static Object CallSubNew(BA ba, Object component, String sub) {
        return callSub(component, sub);
    }

    public static Object CallSubNew2(BA ba, Object component, String sub, Object arg) {
        return callSub(component, sub, arg);
    }

    public static Object CallSubNew3(BA ba, Object component, String sub, Object arg1, Object arg2) {
        return callSub(component, sub, arg1, arg2);
    }

    /**
     * The delayed calls go through the same callSub, so a paused or never-started activity's sub
     * is skipped, whereas B4A's CallSubDelayed first brings that activity to the front or starts
     * it and then calls the sub.
     */
    public static void CallSubDelayed(BA ba, Object component, String sub) {
        BA.handler.post(() -> callSub(component, sub));
    }

    public static void CallSubDelayed2(BA ba, Object component, String sub, Object arg) {
        BA.handler.post(() -> callSub(component, sub, arg));
    }

    public static void CallSubDelayed3(BA ba, Object component, String sub, Object arg1, Object arg2) {
        BA.handler.post(() -> callSub(component, sub, arg1, arg2));
    }

    static Object callSub(Object component, String sub, Object... args) {
        BA target = BA.processBAOf(component);
        Class<?> cls = component instanceof Class ? (Class<?>) component : component.getClass();
        if (target != null) {
            if (Activity.class.isAssignableFrom(cls) && target.isActivityPaused())
                return "";
            return target.raiseEvent2(null, true, sub, false, args);
        }
        if (Activity.class.isAssignableFrom(cls))
            return ""; // an activity that never started
        String name = "_" + sub.toLowerCase(BA.cul);
        for (Method m : cls.getDeclaredMethods()) {
            if (m.getName().equals(name))
                return BA.invokeSub(m, args);
        }
        return "";
    }
}
