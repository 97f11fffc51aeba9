/*
 * Stand-in for agraham's Reflection library (outside code, not served): calls a public method of Target by
 * name with parameter types given by name ("java.lang.int" for int).
 */
package anywheresoftware.b4a.agraham.reflection;

public class Reflection {
    public Object Target;

    private static Class<?> type(String name) throws ClassNotFoundException {
        return name.equals("java.lang.int") ? int.class : Class.forName(name);
    }

    public Object RunMethod2(String method, String arg, String argType) throws Exception {
        Class<?> t = type(argType);
        return RunMethod4(method, new Object[]{t == int.class ? (Object) Integer.parseInt(arg) : arg}, new String[]{argType});
    }

    public Object RunMethod4(String method, Object[] args, String[] argTypes) throws Exception {
        Class<?>[] types = new Class<?>[argTypes.length];
        for (int i = 0; i < types.length; i++)
            types[i] = type(argTypes[i]);
        return Target.getClass().getMethod(method, types).invoke(Target, args);
    }
}
