/*
 * Dashboard activity on the same B4A lifecycle as main_2, but it reuses main_2's once-only
 * process-globals step. Create loads the dashboard layout and disables the stop button. Each
 * resume rereads the routes through the starter and titles the screen with the last route's name.
 * Update subs turn maps into label text, and version info is kept and forwarded to the starter's
 * wsh_Send_Data. The floating button asks for updates with a copy of that map. Play and stop call
 * the starter's Register_Activity, while _register_starts and _register_ends swap which button is
 * enabled.
 */
package com.weltelor.qicycle1;

import android.app.Activity;
import android.os.Bundle;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;

import java.lang.ref.WeakReference;

/** The dashboard: shows what the starter reads from the bike, records routes, opens the firmware update. */
public class mdl_dashboard extends Activity{
	/**
	 * The same foreground tracking as main_2; the static subs below write to mostCurrent's labels,
	 * so they need a current instance.
	 */
	public static mdl_dashboard mostCurrent;
	static boolean afterFirstLayout;
	static boolean isFirst = true;
	BALayout layout;
	public static BA processBA;
	BA activityBA;
    ActivityWrapper _activity;
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mostCurrent = this;
		// This class keeps its own process BA, separate from main_2's; it is created for the first
		// instance and kept afterwards.
		if (processBA == null) {
			processBA = new BA(this.getApplicationContext(), null, null, "com.weltelor.qicycle1", "com.weltelor.qicycle1.mdl_dashboard");
			processBA.loadHtSubs(this.getClass());
		}
        processBA.setActivityPaused(true);
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        if (ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, false))
		    BA.handler.postDelayed(wl, 5);
	}
	static class WaitForLayout implements Runnable {
		public void run() {
			if (afterFirstLayout || mostCurrent == null)
				return;
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	private void afterFirstLayout() {
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "com.weltelor.qicycle1", "com.weltelor.qicycle1.mdl_dashboard");
		processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
        _activity = new ActivityWrapper(activityBA, "activity");
        Msgbox.isDismissing = false;
		// Shares main_2's once-only flag: whichever activity lays out first creates every module's
		// globals, and opening the dashboard later does not reset firebaseAuth, routes or version
		// info.
		main_2.initializeProcessGlobals();
        processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
        BA.LogInfo("** Activity (mdl_dashboard) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// As in main_2, activity_resume is skipped if another instance became current during
		// create.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        processBA.raiseEvent(null, "activity_resume");
    }
    public static Class<?> getObject() {
		return mdl_dashboard.class;
	}
    @Override
	public void onPause() {
		super.onPause();
        if (_activity == null || this != mostCurrent)
            return;
		Msgbox.dismiss(true);
        processBA.raiseEvent2(_activity, true, "activity_pause", false, isFinishing());
        processBA.setActivityPaused(true);
        mostCurrent = null;
	}
    @Override
	public void onResume() {
		super.onResume();
        mostCurrent = this;
        if (activityBA != null) {
        	BA.handler.post(new Runnable() {
        		public void run() {
        			if (mostCurrent != mdl_dashboard.this)
        				return;
        			processBA.setActivityPaused(false);
        			processBA.raiseEvent(_activity, "activity_resume");
        		}
        	});
        }
	}

/**
 * Static, so both survive the activity; _update_version_info replaces _version_info as a whole
 * rather than merging into it.
 */
public static Map _version_info = null;
public static List _routes = null;
/**
 * _globals gives each label a fresh wrapper and LoadLayout binds them in _activity_create, so the
 * update subs must not run before that.
 */
public LabelWrapper _xspeed = null;
public LabelWrapper _x_watts = null;
public LabelWrapper _xbattery = null;
public LabelWrapper _yellow_light = null;
public LabelWrapper _red_light = null;
public LabelWrapper _shared_title = null;
public LabelWrapper _shared_totalkm = null;
public LabelWrapper _shared_time = null;
public LabelWrapper _shared_battery = null;
public LabelWrapper _shared_min_km = null;
public LabelWrapper _shared_lbl_play_btn = null;
public LabelWrapper _shared_lbl_stop_btn = null;
public LabelWrapper _dsfloatingactionbutton1 = null;
public Common __c = null;
public starter _starter = null;
public mdl_update _mdl_update = null;
public static String  _process_globals() throws Exception{
_version_info = new Map();
_routes = new List();
return "";
}
public static String  _globals() throws Exception{
mostCurrent._xspeed = new LabelWrapper();
mostCurrent._x_watts = new LabelWrapper();
mostCurrent._xbattery = new LabelWrapper();
mostCurrent._yellow_light = new LabelWrapper();
mostCurrent._red_light = new LabelWrapper();
mostCurrent._shared_title = new LabelWrapper();
mostCurrent._shared_totalkm = new LabelWrapper();
mostCurrent._shared_time = new LabelWrapper();
mostCurrent._shared_battery = new LabelWrapper();
mostCurrent._shared_min_km = new LabelWrapper();
mostCurrent._shared_lbl_play_btn = new LabelWrapper();
mostCurrent._shared_lbl_stop_btn = new LabelWrapper();
mostCurrent._dsfloatingactionbutton1 = new LabelWrapper();
return "";
}
public static String  _activity_create(boolean _firsttime) throws Exception{
// LoadLayout binds the layout's views to the label fields by name, which needs the wrappers that
// _globals created.
mostCurrent._activity.LoadLayout("dashboard",mostCurrent.activityBA);
// The stop button starts disabled; only _register_starts enables it.
mostCurrent._shared_lbl_stop_btn.setEnabled(Common.False);
return "";
}
public static String  _activity_resume() throws Exception{
_reload_routes();
return "";
}
public static String  _hide_progressdialog() throws Exception{
Common.ProgressDialogHide();
return "";
}
public static String  _set_progressdialog(String _msg) throws Exception{
// Common.False makes the dialog not cancelable by the user.
Common.ProgressDialogShow2(mostCurrent.activityBA,BA.ObjectToCharSequence(_msg),Common.False);
return "";
}
public static String  _snackshow(String _msg) throws Exception{
// False selects the short toast duration.
Common.ToastMessageShow(BA.ObjectToCharSequence(_msg),Common.False);
return "";
}
public static String  _reload_routes() throws Exception{
// Routes are read for the starter's current bleNameFilter. With three routes, the title is the
// third route's name; an empty list gives an empty title.
_routes = starter._read_routes(starter.bleNameFilter);
mostCurrent._shared_title.setText(BA.ObjectToCharSequence(_routes.getSize()>0 ? ((Map.MyMap)(_routes.Get(_routes.getSize()-1))).get("name") : ""));
return "";
}
public static String  _update_dashboard(Map _m) throws Exception{
// Speed comes from starter._log_vel rather than from the map; the other labels show the map's LOG_
// values as they are.
mostCurrent._xspeed.setText(BA.ObjectToCharSequence(starter._log_vel));
mostCurrent._x_watts.setText(BA.ObjectToCharSequence(_m.Get("LOG_WATT")));
mostCurrent._shared_min_km.setText(BA.ObjectToCharSequence(_m.Get("LOG_KM")));
mostCurrent._shared_totalkm.setText(BA.ObjectToCharSequence(_m.Get("LOG_KM_TOTAL")));
mostCurrent._shared_time.setText(BA.ObjectToCharSequence(_m.Get("LOG_KM_TOTAL_HOY")));
mostCurrent._shared_battery.setText(BA.ObjectToCharSequence(_m.Get("LOG_MODE")));
// the lights byte: 0 is off
boolean _lights = BA.ObjectToNumber(_m.Get("LOG_LIGHTS"))!=0;
// Any non-zero LOG_LIGHTS value, such as 1, shows both lights, and 0 hides both.
mostCurrent._yellow_light.setVisible(_lights);
mostCurrent._red_light.setVisible(_lights);
return "";
}
public static String  _update_battery_info(Map _m) throws Exception{
mostCurrent._xbattery.setText(BA.ObjectToCharSequence(BA.ObjectToString(_m.Get("temperature"))+"\n"+BA.ObjectToString(_m.Get("cell_1"))+" V / "+BA.ObjectToString(_m.Get("cell_2"))+" V"));
return "";
}
public static String  _update_version_info(Map _m) throws Exception{
// Stored before sending so the floating button can request updates for this version; the field now
// refers to the caller's map itself.
_version_info = _m;
Common.CallSubNew2(processBA,starter.getObject(),"wsh_Send_Data",_m);
return "";
}
public static String  _dsfloatingactionbutton1_click() throws Exception{
// Nothing is sent until a non-empty version map has arrived. The action key goes into a new map,
// so the stored version map never gains it.
if (_version_info.IsInitialized() && _version_info.getSize()>0) { 
Map _m = Common.createMap(new Object[]{});
_m.getObject().putAll(_version_info.getObject());
_m.Put("action","getupdates");
Common.CallSubNew2(processBA,starter.getObject(),"wsh_Send_Data",_m);
 };
return "";
}
public static String  _getupdates(boolean _open,Map _msg) throws Exception{
// The options are placed in mdl_update's static field before the activity starts; with _open false
// they are only stored.
mdl_update._file_options = _msg;
if (_open) { 
Common.StartActivity(processBA,mdl_update.getObject());
 };
return "";
}
public static String  _shared_lbl_play_btn_click() throws Exception{
// The flag tells Register_Activity to start (True) or stop (False); the buttons change only in
// _register_starts and _register_ends.
Common.CallSubNew3(processBA,starter.getObject(),"Register_Activity",mdl_dashboard.getObject(),Common.True);
return "";
}
public static String  _shared_lbl_stop_btn_click() throws Exception{
Common.CallSubNew3(processBA,starter.getObject(),"Register_Activity",mdl_dashboard.getObject(),Common.False);
return "";
}
public static String  _register_starts() throws Exception{
// Keeps the button pair exclusive: while recording, only stop is enabled.
mostCurrent._shared_lbl_play_btn.setEnabled(Common.False);
mostCurrent._shared_lbl_stop_btn.setEnabled(Common.True);
return "";
}
public static String  _register_ends() throws Exception{
mostCurrent._shared_lbl_play_btn.setEnabled(Common.True);
mostCurrent._shared_lbl_stop_btn.setEnabled(Common.False);
// Routes are reread after recording ends, so a newly stored route becomes the title.
_reload_routes();
return "";
}
}
