/*
 * Sets the toolbar height from the screen size and orientation, then makes pview fill the
 * remaining height below the toolbar.
 */
package com.weltelor.qicycle1.designerscripts;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.LayoutBuilder;

import java.util.LinkedHashMap;

public class LS_prefsscreen{

public static void LS_general(LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) {
LayoutBuilder.setScaleRate(0.3);
if (LayoutBuilder.getScreenSize() > 6.5d) {

views.get("toolbar").vw.setHeight((int)(64d * scale));
}
else {
// The negated portrait flag goes through String.valueOf and then ObjectToBoolean, which yields the
// same boolean. The branch is taken on screens of 6.5 or less that are not portrait, and it uses
// 48 scaled units.
if (BA.ObjectToBoolean(String.valueOf(!LayoutBuilder.isPortrait()))) {

views.get("toolbar").vw.setHeight((int)(48d * scale));
}
else {
views.get("toolbar").vw.setHeight((int)(56d * scale));
}
}
// This must follow the toolbar height branch because it reads that height. Portrait at scale 2
// with toolbar top 0 gives a pview top of 112, so a screen height of 1920 leaves a height of 1808.
views.get("pview").vw.setTop((int)(views.get("toolbar").vw.getTop() + views.get("toolbar").vw.getHeight()));
views.get("pview").vw.setHeight((int)((1d * height) - (views.get("toolbar").vw.getTop() + views.get("toolbar").vw.getHeight())));
}
}
