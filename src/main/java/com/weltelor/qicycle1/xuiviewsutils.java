/*
 * Static helpers for cross-platform views. They build an image view and a label, pad a
 * customlistview with a filler panel, and set a view's alpha, text, haptic feedback and centred
 * bitmap. _process_globals creates the shared xui object, so it must run before createImageView or
 * addBottomFiller, which call xui.CreatePanel. Each helper that returns a String returns "".
 * _initialize only sets the initialized flag.
 */
package com.weltelor.qicycle1;

import android.view.HapticFeedbackConstants;
import android.widget.ImageView;
import android.widget.TextView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.Gravity;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.ImageViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4j.object.JavaObject;

import b4a.example.dateutils;
import b4a.example3.customlistview;

public class xuiviewsutils {
	private static xuiviewsutils mostCurrent = new xuiviewsutils();
		
    public static boolean initialized = false;
    
	public static B4XViewWrapper.XUI xui;

	
    /**
     * Always throws, so this module cannot be handed out as an object.
     */
    public static Object getObject() {
        throw new RuntimeException("Code module does not support this method.");
    }
	/**
	 * Builds a b4ximageview in code rather than from a layout. It initialises the view, creates a
	 * 100x100 dip panel as its base, and passes a label wrapping a null TextView together with a
	 * property map to _designercreateview.
	 */
	public static b4ximageview  createImageView (final BA ba) throws Exception{
		b4ximageview v = new b4ximageview();
		v._initialize(ba, Common.Null, "");
		
		// Uses processBA when it is set; otherwise it falls back to the given ba.
		B4XViewWrapper c = xui.CreatePanel(ba.processBA != null ? ba.processBA : ba, "");
		c.SetLayoutAnimated(0, 0, 0, Common.DipToCurrent(100), Common.DipToCurrent(100));
		LabelWrapper fakelbl = new LabelWrapper();
		fakelbl = (LabelWrapper)AbsObjectWrapper.ConvertToWrapper(fakelbl, (TextView)Common.Null);
		v._designercreateview(c.getObject(), fakelbl, Common.createMap(new Object[] {"Round", false, "ResizeMode", "FIT", "BackgroundColor", -5592406, "CornersRadius", 0}));
		return v;
	}
	/**
	 * Appends a panel of the given color when the last item ends above the bottom of the list's
	 * view. The panel fills the gap minus 3 dip, plus 5 when running on B4J. An empty list returns
	 * at once. With a list height of 1000, a last item at offset 600 with height 200, and 3 dip
	 * equal to 6, the filler is 194 tall.
	 */
	public static String addBottomFiller(final BA ba, customlistview clv, int color) throws Exception{
		if (clv._getsize()==0)
			return "";
		customlistview._clvitem item = clv._getrawlistitem(clv._getsize()-1);
		if (item.Offset + item.Panel.getHeight()<clv._asview().getHeight()) {
			B4XViewWrapper p = xui.CreatePanel(ba.processBA != null ? ba.processBA : ba, "stub");
			p.setColor(color);
			int heightToUse = clv._asview().getHeight() - item.Offset - item.Panel.getHeight() - Common.DipToCurrent(3); 
			p.SetLayoutAnimated(0, 0, 0, clv._asview().getWidth(), heightToUse + (xui.getIsB4J()? 5 : 0));
			clv._add(p, "");
			// This comes after _add because it reads the content height that the add produced,
			// then reduces it by one divider size.
			clv._sv.setScrollViewContentHeight((int)(clv._sv.getScrollViewContentHeight() - clv._getdividersize()));
		}
		return "";
	}
	/**
	 * Calls the native view's setAlpha through JavaObject, where 0 is fully transparent and 1 is
	 * opaque.
	 */
	public static String setViewAlpha(BA ba, B4XViewWrapper v, float alpha) throws Exception{
		JavaObject jviews = new anywheresoftware.b4j.object.JavaObject();
		jviews = (JavaObject)AbsObjectWrapper.ConvertToWrapper(jviews, v.getObject());
		jviews.RunMethod("setAlpha", new Object[] {(alpha)});
		return "";
	}
	public static String performHapticFeedback(BA ba, B4XViewWrapper v) throws Exception{
		xuiviewsutils._initialize(ba);
		JavaObject jviews = new anywheresoftware.b4j.object.JavaObject();
		jviews = (JavaObject)AbsObjectWrapper.ConvertToWrapper(jviews, v.getObject());
		// Triggers the native haptic feedback with the VIRTUAL_KEY constant on the view that v
		// wraps.
		jviews.RunMethod("performHapticFeedback", new Object[] {HapticFeedbackConstants.VIRTUAL_KEY});
		return "";
	}
	public static String setViewText(BA ba, B4XViewWrapper v, Object text) throws Exception{
		v.setText(BA.ObjectToCharSequence(text));
		return "";
	}
	/**
	 * Creates a label with an empty event name and returns the same native view wrapped as a
	 * B4XViewWrapper.
	 */
	public static B4XViewWrapper  createLabel (final BA ba) throws Exception{
		LabelWrapper lbl = new LabelWrapper();
		B4XViewWrapper v;
		 lbl.Initialize(ba, "");
		v = (B4XViewWrapper)AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), lbl.getObject());
		return v;
	}
	/**
	 * iv must wrap an ImageView, or the cast throws. The bitmap is set first, and the gravity is
	 * then set to centre on the native view.
	 */
	public static String setBitmapCentered(BA ba, B4XViewWrapper iv, B4XViewWrapper.B4XBitmapWrapper bmp) throws Exception{
		iv.SetBitmap(bmp.getObject());
		 ImageViewWrapper jiv = new ImageViewWrapper();
		 jiv = (ImageViewWrapper)AbsObjectWrapper.ConvertToWrapper(jiv, (ImageView)iv.getObject());
		 
		jiv.setGravity(Gravity.CENTER);
		return "";
	}
	/**
	 * Only sets the flag; calling it again changes nothing.
	 */
	public static String _initialize(BA ba) throws Exception{
		if (xuiviewsutils.initialized == false) {
			xuiviewsutils.initialized = true;
		}
		return "";
	}
	/**
	 * Creates the shared xui object and clears the initialized flag.
	 */
	public static String _process_globals() throws Exception{
		xuiviewsutils.xui = new B4XViewWrapper.XUI();
		xuiviewsutils.initialized = false;
		return "";
	}
	/**
	 * These references start as null, and nothing in this class assigns them.
	 */
	public Common __c = null;
	public dateutils _dateutils = null;
	public main_2 _main = null;
	public starter _starter = null;
	public mdl_dashboard _mdl_dashboard = null;
	public mdl_update _mdl_update = null;
	public functions _functions = null;
	public firebasemessaging _firebasemessaging = null;
	public prefs2 _prefs2 = null;
	public prefs1 _prefs1 = null;
	public b4xcollections _b4xcollections = null;
	public httputils2service _httputils2service = null;
}
