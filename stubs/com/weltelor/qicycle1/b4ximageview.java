/*
 * Stand-in for the B4XImageView class (outside code, not served): an ImageView that fills its base panel;
 * properties BackgroundColor and ResizeMode (FIT keeps the bitmap's proportions, others fill the view).
 */
package com.weltelor.qicycle1;

import android.view.ViewGroup;
import android.widget.ImageView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.collections.Map;

public class b4ximageview {
    public B4XViewWrapper _mbase = new B4XViewWrapper();
    public B4XViewWrapper _iv = new B4XViewWrapper();
    private BA ba;

    public String _initialize(BA ba, Object callback, String eventName) {
        this.ba = ba;
        return "";
    }

    public String _designercreateview(Object base, LabelWrapper lbl, Map props) {
        _mbase.setObject(base);
        ImageView iv = new ImageView(ba.context);
        iv.setScaleType("FIT".equals(props.Get("ResizeMode")) ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.FIT_XY);
        ((ViewGroup) base).addView(iv, new BALayout.LayoutParams(0, 0, _mbase.getWidth(), _mbase.getHeight()));
        _iv.setObject(iv);
        _mbase.setColor((int) BA.ObjectToNumber(props.Get("BackgroundColor")));
        return "";
    }
}
