/*
 * Stand-in for the ASFloatingActionButton class (outside code, not served): a round button on its base
 * panel; each click flips its open state and raises <event>_ButtonClicked(open).
 */
package com.weltelor.qicycle1;

import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.collections.Map;

public class asfloatingactionbutton {
    private BA ba;
    private String eventName;
    private TextView button;
    private boolean open;

    public String _initialize(BA ba, Object callback, String eventName) {
        this.ba = ba;
        this.eventName = eventName;
        return "";
    }

    public String _designercreateview(Object base, LabelWrapper lbl, Map props) {
        button = new TextView(((ViewGroup) base).getContext());
        button.setGravity(Gravity.CENTER);
        ((ViewGroup) base).addView(button, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        button.setOnClickListener(v -> {
            open = !open;
            ba.raiseEvent(this, (eventName + "_buttonclicked").toLowerCase(BA.cul), open);
        });
        return "";
    }

    public String _setbuttoncolor(int color) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        d.setColor(color);
        button.setBackground(d);
        return "";
    }

    public B4XViewWrapper _getbuttonview() {
        B4XViewWrapper v = new B4XViewWrapper();
        v.setObject(button);
        return v;
    }
}
