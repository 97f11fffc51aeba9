/*
 * Stand-in for the B4A runtime's LayoutBuilder (outside code, not served): loads res/layout/<name>.xml (an
 * AbsoluteLayout whose children are the views, named by android:tag) into a BALayout, runs the layout's
 * designer script and sets the module's fields _<tag>; the designer scripts' scaling helpers.
 */
package anywheresoftware.b4a.keywords;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.collections.Map;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;

@SuppressWarnings("deprecation")
public class LayoutBuilder {
    private static double rate;
    private static int width, height;
    private static float scale;

    public static class ViewWrapperAndAnchor {
        public final ViewWrapper<View> vw = new ViewWrapper<>();

        ViewWrapperAndAnchor(View v) {
            vw.setObject(v);
        }
    }

    public static void setScaleRate(double r) {
        rate = r;
    }

    /** Scales each view's place by 1 + rate * ((width + height) / (320 + 430 dip) - 1). */
    public static void scaleAll(LinkedHashMap<String, ViewWrapperAndAnchor> views) {
        double f = 1 + rate * ((width + height) / scale / (320 + 430) - 1);
        for (ViewWrapperAndAnchor a : views.values()) {
            ViewWrapper<View> v = a.vw;
            v.SetLayoutAnimated(0, (int) Math.round(v.getLeft() * f), (int) Math.round(v.getTop() * f),
                    (int) Math.round(v.getWidth() * f), (int) Math.round(v.getHeight() * f));
        }
    }

    /** The screen's diagonal in inches. */
    public static double getScreenSize() {
        DisplayMetrics m = BA.applicationContext.getResources().getDisplayMetrics();
        return Math.hypot(m.widthPixels / m.xdpi, m.heightPixels / m.ydpi);
    }

    public static boolean isPortrait() {
        return height >= width;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void loadLayout(ViewGroup parent, String name, BA ba) throws Exception {
        Context ctx = parent.getContext();
        name = name.toLowerCase(BA.cul);
        // Layouts come from Android XML layout resources here, not from B4A's designer layout
        // files, and a name with no matching resource gives id 0, so inflate throws.
        ViewGroup root = (ViewGroup) LayoutInflater.from(ctx).inflate(
                ctx.getResources().getIdentifier(name, "layout", ctx.getPackageName()), null);
        LinkedHashMap<String, ViewWrapperAndAnchor> views = new LinkedHashMap<>();
        while (root.getChildCount() > 0) {
            View v = root.getChildAt(0);
            AbsoluteLayout.LayoutParams p = (AbsoluteLayout.LayoutParams) v.getLayoutParams();
            root.removeViewAt(0);
            parent.addView(v, new BALayout.LayoutParams(p.x, p.y, p.width, p.height));
            views.put(((String) v.getTag()).toLowerCase(BA.cul), new ViewWrapperAndAnchor(v));
        }
        width = parent.getWidth();
        height = parent.getHeight();
        scale = ctx.getResources().getDisplayMetrics().density;
        Class<?> script = null;
        try {
            script = Class.forName(ctx.getPackageName() + ".designerscripts.LS_" + name);
        } catch (ClassNotFoundException e) {
            // a layout without a designer script
        }
        if (script != null)
            script.getMethod("LS_general", LinkedHashMap.class, int.class, int.class, float.class)
                    .invoke(null, views, width, height, scale);
        Class<?> module;
        try {
            module = Class.forName(ba.className);
        } catch (ClassNotFoundException e) {
            return;
        }
        for (java.util.Map.Entry<String, ViewWrapperAndAnchor> e : views.entrySet()) {
            String tag = e.getKey();
            View v = e.getValue().vw.getObject();
            ViewWrapper.setEvents(ba, v, tag);
            Field f;
            try {
                f = module.getField("_" + tag);
            } catch (NoSuchFieldException x) {
                continue;
            }
            boolean isStatic = Modifier.isStatic(f.getModifiers());
            if (!isStatic && !module.isInstance(ba.activity))
                continue;
            Object o = f.getType().getDeclaredConstructor().newInstance();
            if (o instanceof AbsObjectWrapper) {
                ((AbsObjectWrapper) o).setObject(v);
            } else {
                o.getClass().getMethod("_initialize", BA.class, Object.class, String.class).invoke(o, ba, module, tag);
                LabelWrapper lbl = new LabelWrapper();
                lbl.setObject(new TextView(ctx));
                // The props map stays empty and the label is a blank TextView, so a custom view's
                // DesignerCreateView sees none of the designer's properties or text, unlike B4A.
                Map props = new Map();
                props.Initialize();
                o.getClass().getMethod("_designercreateview", Object.class, LabelWrapper.class, Map.class)
                        .invoke(o, v, lbl, props);
            }
            f.set(isStatic ? null : ba.activity, o);
        }
    }
}
