/*
 * Scales every view, then stretches lbl1 across the full width and splits the row in two. lbl2
 * takes the left half and lbl3 the right half, so width 720 gives lbl3 a left of 360 and a width
 * of 360.
 */
package com.weltelor.qicycle1.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;

import java.util.LinkedHashMap;

public class LS_filelist_new{

public static void LS_general(LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) {
LayoutBuilder.setScaleRate(0.3);
LayoutBuilder.scaleAll(views);
views.get("lbl1").vw.setLeft((int)(0));
views.get("lbl1").vw.setWidth((int)((width * 1d) - (0)));
views.get("lbl2").vw.setLeft((int)(0));
views.get("lbl2").vw.setWidth((int)((width * 0.5d) - (0)));
views.get("lbl3").vw.setLeft((int)(width * 0.5d));
views.get("lbl3").vw.setWidth((int)((width * 1d) - (width * 0.5d)));
}
}
