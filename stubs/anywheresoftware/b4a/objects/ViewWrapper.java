/*
 * Stand-in for the B4A runtime's ViewWrapper (outside code, not served): a view whose place in its BALayout
 * (left, top, width, height) is read and set through its layout parameters.
 */
package anywheresoftware.b4a.objects;

import android.view.View;
import android.view.ViewGroup;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

public class ViewWrapper<T extends View> extends AbsObjectWrapper<T> {
    public static int lastId;

    /** A click raises <event>_click on the module, when it has that sub. */
    public static void setEvents(BA ba, View v, String eventName) {
        String sub = (eventName + "_click").toLowerCase(BA.cul);
        if (ba.subExists(sub))
            v.setOnClickListener(x -> ba.raiseEvent(v, sub));
    }

    /** The view's BALayout place; a view without one gets one from its current bounds. */
    static BALayout.LayoutParams lp(View v) {
        ViewGroup.LayoutParams p = v.getLayoutParams();
        if (p instanceof BALayout.LayoutParams)
            return (BALayout.LayoutParams) p;
        BALayout.LayoutParams n = new BALayout.LayoutParams(v.getLeft(), v.getTop(),
                p == null ? v.getWidth() : p.width, p == null ? v.getHeight() : p.height);
        v.setLayoutParams(n);
        return n;
    }

    static void place(View v, int left, int top, int width, int height) {
        BALayout.LayoutParams p = lp(v);
        p.left = left;
        p.top = top;
        p.width = width;
        p.height = height;
        v.requestLayout();
    }

    public int getLeft() { return lp(getObject()).left; }
    public int getTop() { return lp(getObject()).top; }
    public int getWidth() { return lp(getObject()).width; }
    public int getHeight() { return lp(getObject()).height; }

    public void setLeft(int v) { place(getObject(), v, getTop(), getWidth(), getHeight()); }
    public void setTop(int v) { place(getObject(), getLeft(), v, getWidth(), getHeight()); }
    public void setWidth(int v) { place(getObject(), getLeft(), getTop(), v, getHeight()); }
    public void setHeight(int v) { place(getObject(), getLeft(), getTop(), getWidth(), v); }

    public void SetLayoutAnimated(int duration, int left, int top, int width, int height) {
        place(getObject(), left, top, width, height);
    }

    public void setEnabled(boolean enabled) {
        getObject().setEnabled(enabled);
    }

    public void setVisible(boolean visible) {
        getObject().setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setColor(int color) {
        getObject().setBackgroundColor(color);
    }
}
