/*
 * Positions the dashboard views as fractions of the parent's width and height. It centres two
 * lights horizontally, sets two side-by-side boxes just under pnl_separator3, and stretches xspeed
 * down to the top of dsfloatingactionbutton1. It then lays out the shared_* views as a title
 * strip, a map/image area reaching half the height, and two rows of three columns. Several lines
 * read tops and heights written by earlier lines, so the order of the statements matters. Unlike
 * the other layout scripts shown, it never calls LayoutBuilder.scaleAll. Every key looked up must
 * be in the map, or get returns null and the call throws.
 */
package com.weltelor.qicycle1.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;

import java.util.LinkedHashMap;

public class LS_dashboard{

public static void LS_general(LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) {
LayoutBuilder.setScaleRate(0.3);
// Centres the view. Its left is half the width minus half its own width, and that half uses
// integer division. With width 1080 and a 200-wide view this gives 540 - 100 = 440.
views.get("yellow_light").vw.setLeft((int)(0.5d * width - (views.get("yellow_light").vw.getWidth() / 2)));
views.get("red_light").vw.setLeft((int)(0.5d * width - (views.get("red_light").vw.getWidth() / 2)));
views.get("x_watts").vw.setLeft((int)(0.05d * width));
// The width is the right edge minus the left edge, so 45% - 5% = 40%. With width 1080 that is 486
// - 54 = 432.
views.get("x_watts").vw.setWidth((int)((0.45d * width) - (0.05d * width)));
// The box starts 2% of the height below the separator's bottom and ends at 45% of the height. With
// the separator at top 300, height 10 and a screen height of 1920, the top is (int)348.4 = 348 and
// the height is (int)(864 - 348.4) = 515. If the separator ends lower than that, the height goes
// negative.
views.get("x_watts").vw.setTop((int)((views.get("pnl_separator3").vw.getTop() + views.get("pnl_separator3").vw.getHeight()) + (0.02d * height)));
views.get("x_watts").vw.setHeight((int)((0.45d * height) - ((views.get("pnl_separator3").vw.getTop() + views.get("pnl_separator3").vw.getHeight()) + (0.02d * height))));
// xbattery mirrors x_watts on the right side, from 55% to 95% of the width, which leaves a 10% gap
// between the two.
views.get("xbattery").vw.setLeft((int)(0.55d * width));
views.get("xbattery").vw.setWidth((int)((0.95d * width) - (0.55d * width)));
views.get("xbattery").vw.setTop((int)((views.get("pnl_separator3").vw.getTop() + views.get("pnl_separator3").vw.getHeight()) + (0.02d * height)));
views.get("xbattery").vw.setHeight((int)((0.45d * height) - ((views.get("pnl_separator3").vw.getTop() + views.get("pnl_separator3").vw.getHeight()) + (0.02d * height))));
views.get("xspeed").vw.setTop((int)(0.35d * height));
// This reads the button's current top, so the button must already be placed before this script
// runs.
views.get("xspeed").vw.setHeight((int)((views.get("dsfloatingactionbutton1").vw.getTop()) - (0.35d * height)));
views.get("xspeed").vw.setLeft((int)(0.05d * width));
views.get("xspeed").vw.setWidth((int)((0.95d * width) - (0.05d * width)));
// The title strip and its three buttons are 10% of the width tall, not of the height. A width of
// 1080 gives 108.
views.get("shared_title").vw.setTop((int)(0));
views.get("shared_title").vw.setHeight((int)((0.1d * width) - (0)));
views.get("shared_lbl_share_btn").vw.setTop((int)(0));
views.get("shared_lbl_share_btn").vw.setHeight((int)((0.1d * width) - (0)));
views.get("shared_lbl_play_btn").vw.setTop((int)(0));
views.get("shared_lbl_play_btn").vw.setHeight((int)((0.1d * width) - (0)));
views.get("shared_lbl_stop_btn").vw.setTop((int)(0));
views.get("shared_lbl_stop_btn").vw.setHeight((int)((0.1d * width) - (0)));
// The map and the image share one box. Because the title's top is 0, its height is also its bottom
// edge, and the box ends at half the height.
views.get("shared_gmap").vw.setTop((int)(views.get("shared_title").vw.getHeight()));
views.get("shared_gmap").vw.setHeight((int)((0.5d * height) - (views.get("shared_title").vw.getHeight())));
views.get("shared_gmap").vw.setLeft((int)(0));
views.get("shared_gmap").vw.setWidth((int)((1d * width) - (0)));
views.get("shared_img").vw.setTop((int)(views.get("shared_title").vw.getHeight()));
views.get("shared_img").vw.setHeight((int)((0.5d * height) - (views.get("shared_title").vw.getHeight())));
views.get("shared_img").vw.setLeft((int)(0));
views.get("shared_img").vw.setWidth((int)((1d * width) - (0)));
// The first row runs from the map's bottom to 75% of the height. It depends on the map height set
// above, so it must stay after those lines.
views.get("shared_totalkm").vw.setTop((int)(views.get("shared_title").vw.getHeight() + views.get("shared_gmap").vw.getHeight()));
views.get("shared_totalkm").vw.setHeight((int)((0.75d * height) - (views.get("shared_title").vw.getHeight() + views.get("shared_gmap").vw.getHeight())));
views.get("shared_time").vw.setTop((int)(views.get("shared_title").vw.getHeight() + views.get("shared_gmap").vw.getHeight()));
views.get("shared_time").vw.setHeight((int)((0.75d * height) - (views.get("shared_title").vw.getHeight() + views.get("shared_gmap").vw.getHeight())));
views.get("shared_battery").vw.setTop((int)(views.get("shared_title").vw.getHeight() + views.get("shared_gmap").vw.getHeight()));
views.get("shared_battery").vw.setHeight((int)((0.75d * height) - (views.get("shared_title").vw.getHeight() + views.get("shared_gmap").vw.getHeight())));
// The second row fills from the first row's bottom to the full height. It uses the shared_totalkm
// height set just above.
views.get("shared_speed").vw.setTop((int)((views.get("shared_title").vw.getHeight() + views.get("shared_gmap").vw.getHeight()) + views.get("shared_totalkm").vw.getHeight()));
views.get("shared_speed").vw.setHeight((int)((1d * height) - ((views.get("shared_title").vw.getHeight() + views.get("shared_gmap").vw.getHeight()) + views.get("shared_totalkm").vw.getHeight())));
views.get("shared_max_speed").vw.setTop((int)((views.get("shared_title").vw.getHeight() + views.get("shared_gmap").vw.getHeight()) + views.get("shared_totalkm").vw.getHeight()));
views.get("shared_max_speed").vw.setHeight((int)((1d * height) - ((views.get("shared_title").vw.getHeight() + views.get("shared_gmap").vw.getHeight()) + views.get("shared_totalkm").vw.getHeight())));
views.get("shared_min_km").vw.setTop((int)((views.get("shared_title").vw.getHeight() + views.get("shared_gmap").vw.getHeight()) + views.get("shared_totalkm").vw.getHeight()));
views.get("shared_min_km").vw.setHeight((int)((1d * height) - ((views.get("shared_title").vw.getHeight() + views.get("shared_gmap").vw.getHeight()) + views.get("shared_totalkm").vw.getHeight())));
// The columns split the width in thirds using 0.3333 and 0.6666, and truncation happens per value.
// With width 1080 the lefts are 0, 359 and 719, and the widths are 359, 359 and 360.
views.get("shared_totalkm").vw.setLeft((int)(0));
views.get("shared_totalkm").vw.setWidth((int)((0.3333d * width) - (0)));
views.get("shared_time").vw.setLeft((int)(0.3333d * width));
views.get("shared_time").vw.setWidth((int)((0.6666d * width) - (0.3333d * width)));
views.get("shared_battery").vw.setLeft((int)(0.6666d * width));
views.get("shared_battery").vw.setWidth((int)((1d * width) - (0.6666d * width)));
views.get("shared_speed").vw.setLeft((int)(0));
views.get("shared_speed").vw.setWidth((int)((0.3333d * width) - (0)));
views.get("shared_max_speed").vw.setLeft((int)(0.3333d * width));
views.get("shared_max_speed").vw.setWidth((int)((0.6666d * width) - (0.3333d * width)));
views.get("shared_min_km").vw.setLeft((int)(0.6666d * width));
views.get("shared_min_km").vw.setWidth((int)((1d * width) - (0.6666d * width)));
}
}
