/*
 * Stand-in for the JavaObject library (outside code, not served), written from this project's callers:
 * methods and fields of the wrapped object (or of a class, after InitializeStatic) by reflection.
 */
package anywheresoftware.b4j.object;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class JavaObject extends AbsObjectWrapper<Object> {
    /** The showing activity where there is one, else the BA's context. */
    public void InitializeContext(BA ba) {
        // When called with a service's BA, this stub falls back to the activity that is showing,
        // if there is one, and only then to ba.context; the JavaObject library gives the calling
        // activity or service itself.
        BA a = ba.activity == null && ba.sharedProcessBA.activityBA != null ? ba.sharedProcessBA.activityBA.get() : null;
        setObject(ba.activity != null ? ba.activity : a != null && a.activity != null ? a.activity : ba.context);
    }

    public JavaObject InitializeStatic(String className) throws ClassNotFoundException {
        setObject(Class.forName(className));
        return this;
    }

    public Object RunMethod(String name, Object[] args) throws Exception {
        Object target = getObject();
        boolean statik = target instanceof Class;
        Class<?> cls = statik ? (Class<?>) target : target.getClass();
        if (args == null)
            args = new Object[0];
        for (Method m : cls.getMethods()) {
            if (m.getName().equals(name) && Modifier.isStatic(m.getModifiers()) == statik && fits(m.getParameterTypes(), args)) {
                m.setAccessible(true);
                try {
                    return m.invoke(statik ? null : target, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
                }
            }
        }
        throw new NoSuchMethodException(cls.getName() + "." + name);
    }

    public JavaObject RunMethodJO(String name, Object[] args) throws Exception {
        JavaObject jo = new JavaObject();
        jo.setObject(RunMethod(name, args));
        return jo;
    }

    public Object GetField(String name) throws Exception {
        Object target = getObject();
        boolean statik = target instanceof Class;
        return (statik ? (Class<?>) target : target.getClass()).getField(name).get(statik ? null : target);
    }

    private static boolean fits(Class<?>[] types, Object[] args) {
        if (types.length != args.length)
            return false;
        for (int i = 0; i < types.length; i++) {
            Class<?> t = types[i].isPrimitive() ? box(types[i]) : types[i];
            if (args[i] == null ? types[i].isPrimitive() : !t.isInstance(args[i]))
                return false;
        }
        return true;
    }

    private static Class<?> box(Class<?> p) {
        return p == int.class ? Integer.class : p == long.class ? Long.class : p == float.class ? Float.class
                : p == double.class ? Double.class : p == boolean.class ? Boolean.class : p == byte.class ? Byte.class
                : p == short.class ? Short.class : Character.class;
    }
}
