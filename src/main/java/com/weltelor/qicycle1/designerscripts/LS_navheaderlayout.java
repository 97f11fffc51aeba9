/*
 * Moves views only when LayoutBuilder.getScreenSize() is above 6.5; otherwise nothing is changed.
 */
package com.weltelor.qicycle1.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;

import java.util.LinkedHashMap;

public class LS_navheaderlayout{

public static void LS_general(LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) {
LayoutBuilder.setScaleRate(0.3);
if (LayoutBuilder.getScreenSize() > 6.5d) {

views.get("lbl_header_title").vw.setLeft((int)(scale * (24d)));
// The width is panel1's width minus 24 scaled units on each side. With scale 2 and a panel width
// of 600, the left is 48 and the width is 600 - 48 - 48 = 504.
views.get("lbl_header_title").vw.setWidth((int)((views.get("panel1").vw.getWidth()) - (scale * (24d)) - (scale * (24d))));
views.get("lbl_header_subtitle").vw.setLeft((int)(scale * (24d)));
views.get("lbl_header_subtitle").vw.setWidth((int)((views.get("panel1").vw.getWidth()) - (scale * (24d)) - (scale * (24d))));
}
}
}
