/*
 * Stand-in for the B4A runtime's BA (outside code that can't be had): a module's subs by name, events,
 * Wait For, hooks, LastException and the value conversions that the generated code calls. Written from
 * this project's callers.
 */
package anywheresoftware.b4a;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public class BA {
    public static Context applicationContext;
    public static String packageName;
    public static final Locale cul = Locale.US;
    public static final Handler handler = new Handler(Looper.getMainLooper());

    public final Context context;
    public final Activity activity;
    public final BALayout vg;
    public final BA processBA;
    public final SharedProcessBA sharedProcessBA;
    public final String className;
    public Service service;
    public HashMap<String, Method> htSubs;
    private boolean activityPaused = true;
    private Exception lastException;
    private final ArrayList<Waiter> waiters = new ArrayList<>();

    public static class SharedProcessBA {
        public WeakReference<BA> activityBA;
    }

    public abstract static class ResumableSub {
        public int state;
        public int catchState;

        public abstract void resume(BA ba, Object[] result) throws Exception;
    }

    public interface IterableList {
        int getSize();

        Object Get(int index);
    }

    @Retention(RetentionPolicy.RUNTIME) public @interface ShortName { String value(); }
    @Retention(RetentionPolicy.RUNTIME) public @interface Author { String value(); }
    @Retention(RetentionPolicy.RUNTIME) public @interface Version { float value(); }
    @Retention(RetentionPolicy.RUNTIME) public @interface ActivityObject { }

    private static class Waiter {
        final String event;
        final Object sender;
        final ResumableSub sub;
        final BA ba;

        Waiter(String event, Object sender, ResumableSub sub, BA ba) {
            this.event = event;
            this.sender = sender;
            this.sub = sub;
            this.ba = ba;
        }
    }

    public BA(Context context, BALayout vg, BA processBA, String notUsed, String className) {
        this.context = context;
        this.activity = context instanceof Activity ? (Activity) context : null;
        this.vg = vg;
        this.processBA = processBA;
        this.sharedProcessBA = processBA == null ? new SharedProcessBA() : processBA.sharedProcessBA;
        this.className = className;
        if (context != null) {
            applicationContext = context.getApplicationContext();
            packageName = applicationContext.getPackageName();
        }
    }

    /** The module's own BA: the process BA where this is an activity's BA. */
    private BA root() {
        return processBA != null ? processBA : this;
    }

    public void loadHtSubs(Class<?> cls) {
        htSubs = new HashMap<>();
        for (Method m : cls.getDeclaredMethods()) {
            if (m.getName().startsWith("_") && java.lang.reflect.Modifier.isStatic(m.getModifiers()))
                htSubs.put(m.getName().substring(1).toLowerCase(cul), m);
        }
    }

    public boolean subExists(String sub) {
        BA r = root();
        return r.htSubs != null && r.htSubs.containsKey(sub.toLowerCase(cul));
    }

    public Object raiseEvent(Object sender, String event, Object... params) {
        return raiseEvent2(sender, false, event, false, params);
    }

    /** Resumes a Wait For on this event (and sender, where one was given), else calls the module's sub. */
    public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissingSub,
                              Object... params) {
        BA r = root();
        event = event.toLowerCase(cul);
        for (Iterator<Waiter> it = r.waiters.iterator(); it.hasNext(); ) {
            Waiter w = it.next();
            if (w.event.equals(event) && (w.sender == null || w.sender == sender)) {
                it.remove();
                resumeSub(w.sub, w.ba, params == null ? new Object[0] : params);
                return null;
            }
        }
        Method m = r.htSubs == null ? null : r.htSubs.get(event);
        if (m == null) {
            if (throwErrorIfMissingSub)
                throw new RuntimeException("Sub " + event + " was not found.");
            return null;
        }
        return invokeSub(m, params);
    }

    public void raiseEventFromUI(final Object sender, final String event, final Object... params) {
        handler.post(() -> raiseEvent(sender, event, params));
    }

    public Object raiseEventFromDifferentThread(final Object sender, Object container, int taskId, final String event,
                                                final boolean throwErrorIfMissingSub, final Object[] params) {
        handler.post(() -> raiseEvent2(sender, true, event, throwErrorIfMissingSub, params));
        return null;
    }

    /** Calls a static sub with its arguments converted to the sub's parameter types. */
    public static Object invokeSub(Method m, Object... params) {
        try {
            return m.invoke(null, convertArgs(m.getParameterTypes(), params));
        } catch (InvocationTargetException e) {
            Throwable t = e.getCause();
            throw t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object[] convertArgs(Class<?>[] types, Object[] params) throws IllegalAccessException {
        Object[] out = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            Object v = params != null && i < params.length ? params[i] : null;
            Class<?> t = types[i];
            if (AbsObjectWrapper.class.isAssignableFrom(t) && !t.isInstance(v)) {
                try {
                    AbsObjectWrapper w = (AbsObjectWrapper) t.getDeclaredConstructor().newInstance();
                    w.setObject(v instanceof AbsObjectWrapper ? ((AbsObjectWrapper) v).getObject() : v);
                    v = w;
                } catch (ReflectiveOperationException e) {
                    throw new IllegalAccessException(e.toString());
                }
            } else if (t == String.class && v != null && !(v instanceof String)) {
                v = ObjectToString(v);
            } else if (t.isPrimitive()) {
                if (t == boolean.class) v = v != null && ObjectToBoolean(v);
                else if (t == char.class) v = v == null ? '\0' : v;
                else {
                    double d = v == null ? 0 : ObjectToNumber(v);
                    if (t == int.class) v = (int) d;
                    else if (t == long.class) v = (long) d;
                    else if (t == double.class) v = d;
                    else if (t == float.class) v = (float) d;
                    else if (t == byte.class) v = (byte) d;
                    else if (t == short.class) v = (short) d;
                }
            }
            out[i] = v;
        }
        return out;
    }

    public void addWaiter(String event, ResumableSub sub, Object sender) {
        root().waiters.add(new Waiter(event.toLowerCase(cul), sender, sub, this));
    }

    public static void resumeSub(ResumableSub sub, BA ba, Object[] result) {
        try {
            sub.resume(ba, result);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The process BA of a module class (its static field processBA), or null when it has none yet. */
    public static BA processBAOf(Object component) {
        Class<?> c = component instanceof Class ? (Class<?>) component : component.getClass();
        try {
            Field f = c.getDeclaredField("processBA");
            f.setAccessible(true);
            return (BA) f.get(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** Runs an inline-Java hook: a public method _<hook> of the module, when it has one. */
    public boolean runHook(String hook, Object target, Object[] args) {
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals("_" + hook)) {
                try {
                    return Boolean.TRUE.equals(m.invoke(target, args == null ? new Object[0] : args));
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        raiseEvent(null, "activity_result", requestCode, resultCode, data);
    }

    public void setActivityPaused(boolean paused) {
        activityPaused = paused;
    }

    public boolean isActivityPaused() {
        return activityPaused;
    }

    public void setLastException(Exception e) {
        root().lastException = e;
        Log.w("B4A", String.valueOf(e));
    }

    public Exception getLastException() {
        return root().lastException;
    }

    public static boolean isShellModeRuntimeCheck(BA ba) {
        return false;
    }

    public static void LogInfo(String msg) {
        Log.i("B4A", msg);
    }

    public static void LogError(String msg) {
        Log.e("B4A", msg);
    }

    public static String NumberToString(double d) {
        if (d == Math.rint(d) && Math.abs(d) < 1e15)
            return Long.toString((long) d);
        return java.math.BigDecimal.valueOf(d).round(new java.math.MathContext(15)).stripTrailingZeros().toPlainString();
    }

    public static String NumberToString(float f) {
        return NumberToString(Double.parseDouble(Float.toString(f)));
    }

    public static String NumberToString(int i) {
        return Integer.toString(i);
    }

    public static String NumberToString(long l) {
        return Long.toString(l);
    }

    public static String ObjectToString(Object o) {
        if (o instanceof Double || o instanceof Float)
            return NumberToString(((Number) o).doubleValue());
        return String.valueOf(o);
    }

    public static CharSequence ObjectToCharSequence(Object o) {
        return o instanceof CharSequence ? (CharSequence) o : ObjectToString(o);
    }

    public static double ObjectToNumber(Object o) {
        if (o instanceof Number)
            return ((Number) o).doubleValue();
        if (o instanceof Character)
            return (Character) o;
        return Double.parseDouble(String.valueOf(o).trim());
    }

    public static boolean ObjectToBoolean(Object o) {
        return o instanceof Boolean ? (Boolean) o : Boolean.parseBoolean(String.valueOf(o).trim());
    }

    /** The index of the first value equal to test (numbers compare by value), or -1. */
    public static int switchObjectToInt(Object test, Object... values) {
        for (int i = 0; i < values.length; i++) {
            Object v = values[i];
            if (test instanceof Number && v instanceof Number
                    ? ((Number) test).doubleValue() == ((Number) v).doubleValue() : String.valueOf(test).equals(String.valueOf(v)))
                return i;
        }
        return -1;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Object getEnumFromString(Class cls, String name) {
        return Enum.valueOf(cls, name);
    }

    /** A B4A type's fields as [name=value, ...]. */
    public static String TypeToString(Object o, boolean isClass) {
        StringBuilder sb = new StringBuilder("[");
        for (Field f : o.getClass().getDeclaredFields()) {
            if (java.lang.reflect.Modifier.isStatic(f.getModifiers()))
                continue;
            try {
                f.setAccessible(true);
                if (sb.length() > 1)
                    sb.append(", ");
                sb.append(f.getName()).append('=').append(ObjectToString(f.get(o)));
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        return sb.append(']').toString();
    }
}
