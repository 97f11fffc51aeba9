package com.weltelor.qicycle1;

import anywheresoftware.b4a.objects.preferenceactivity.PreferenceManager;

/** The preferences module: the sync switches and the screen colours, with working defaults. */
public class prefs1 {
public static PreferenceManager preferenceManager = null;
public static String  _process_globals() throws Exception{
preferenceManager = new PreferenceManager();
// dark status bar, white background, blue spheres, black text, 20 ms between firmware pieces
preferenceManager.SetDefaultInt("colorStatusBar",0xFF0D47A1);
preferenceManager.SetDefaultInt("colorFondo",0xFFFFFFFF);
preferenceManager.SetDefaultInt("colorEsferas",0xFF1976D2);
preferenceManager.SetDefaultInt("colorTexto",0xFF000000);
preferenceManager.SetDefaultInt("btle_timeout",20);
return "";
}
}
