/*
 * Launcher activity on the B4A lifecycle. onCreate creates the process BA once and installs an
 * empty BALayout. The first WaitForLayout run builds the activity BA, runs every module's process
 * globals once, then raises globals, activity_create and activity_resume. On the first create,
 * Firebase auth either asks for the current user's token or starts Google sign-in. The token event
 * stores the user, uid, token and time in the starter and calls its WS_Connect sub. Each resume
 * refills the label from the starter's bikes store, and a click on the label starts the dashboard.
 */
package com.weltelor.qicycle1;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.FirebaseAuthWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;

import java.lang.ref.WeakReference;

/** The main page and the program's start: signs in, then lists the bikes; a click opens the dashboard. */
public class main_2 extends Activity{
	/**
	 * The instance currently in front: onCreate and onResume set it and onPause clears it, so
	 * static subs that touch views need it set.
	 */
	public static main_2 mostCurrent;
	static boolean afterFirstLayout;
	static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
	BALayout layout;
	public static BA processBA;
	BA activityBA;
    ActivityWrapper _activity;
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mostCurrent = this;
		// processBA is static and outlives this instance, so it is built, with its subs loaded,
		// only by the first activity of the process.
		if (processBA == null) {
			processBA = new BA(this.getApplicationContext(), null, null, "com.weltelor.qicycle1", "com.weltelor.qicycle1.main_2");
			processBA.loadHtSubs(this.getClass());
	        BALayout.setDeviceScale(getApplicationContext().getResources().getDisplayMetrics().density);
		}
        // Until the layout pass runs, the process BA counts the activity as paused and holds no
        // activity BA.
        processBA.setActivityPaused(true);
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        // When startFromActivity returns true, the runnable is posted here after 5 ms; when it
        // returns false, this method posts nothing itself.
        if (ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, false))
		    BA.handler.postDelayed(wl, 5);
	}
	static class WaitForLayout implements Runnable {
		public void run() {
			// The static flag makes the create sequence run once per onCreate, and a null
			// mostCurrent means the activity was paused before the runnable ran.
			if (afterFirstLayout || mostCurrent == null)
				return;
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	private void afterFirstLayout() {
        // An instance that a newer one replaced before its layout pass skips the whole create
        // sequence.
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "com.weltelor.qicycle1", "com.weltelor.qicycle1.main_2");
		// Held weakly, so the shared process BA does not keep this activity's BA reachable on its
		// own.
		processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
        _activity = new ActivityWrapper(activityBA, "activity");
        Msgbox.isDismissing = false;
		// Process globals must come first, because _activity_create uses firebaseAuth, which
		// _process_globals creates.
		initializeProcessGlobals();
        initializeGlobals();
        BA.LogInfo("** Activity (main) Create, isFirst = " + isFirst + " **");
        // isFirst is true only for the first create in this process, and _activity_create receives
        // it as _firsttime.
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// If mostCurrent changed while activity_create ran, this instance does not raise
		// activity_resume.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        processBA.raiseEvent(null, "activity_resume");
    }
    public static Class<?> getObject() {
		return main_2.class;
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
        	// The resume event is posted rather than raised directly, and it is dropped if another
        	// instance has become current by then. Before the first layout, activityBA is null and
        	// the create sequence raises resume itself.
        	BA.handler.post(new Runnable() {
        		public void run() {
        			if (mostCurrent != main_2.this)
        				return;
        			processBA.setActivityPaused(false);
        			processBA.raiseEvent(_activity, "activity_resume");
        		}
        	});
        }
	}
    private static void initializeGlobals() {
        processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
    }
    public static void initializeProcessGlobals() {
        // The flag is set before the calls, so this runs at most once per process, whichever
        // activity lays out first. A module's exception is rethrown unchecked.
        if (processGlobalsRun == false) {
            processGlobalsRun = true;
            try {
                main_2._process_globals();
                starter._process_globals();
                mdl_dashboard._process_globals();
                mdl_update._process_globals();
                functions._process_globals();
                firebasemessaging._process_globals();
                prefs1._process_globals();
                xuiviewsutils._process_globals();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

/**
 * Static, so the auth object survives activity recreation; the label and module references below
 * belong to each instance.
 */
public static FirebaseAuthWrapper firebaseAuth = null;
public LabelWrapper _lbl_bikes = null;
public Common __c = null;
public starter _starter = null;
public mdl_dashboard _mdl_dashboard = null;
public static String  _process_globals() throws Exception{
firebaseAuth = new FirebaseAuthWrapper();
return "";
}
public static String  _globals() throws Exception{
// Writes the new label into mostCurrent, so it must run after onCreate has set that field.
mostCurrent._lbl_bikes = new LabelWrapper();
return "";
}
public static String  _activity_create(boolean _firsttime) throws Exception{
// The event name lbl_bikes is what routes the label's click to _lbl_bikes_click.
mostCurrent._lbl_bikes.Initialize(mostCurrent.activityBA,"lbl_bikes");
mostCurrent.layout.addView((View)(mostCurrent._lbl_bikes.getObject()),new BALayout.LayoutParams(0,0,-1,-1));
if (_firsttime) { 
firebaseAuth.Initialize(processBA,"auth");
// With a user already signed in, the token is requested at once; otherwise Google sign-in runs,
// and _auth_signedin requests the token afterwards.
if (firebaseAuth.getCurrentUser().IsInitialized()) { 
firebaseAuth.GetUserTokenId(processBA,firebaseAuth.getCurrentUser(),Common.False);
 }else {
firebaseAuth.SignInWithGoogle(processBA);
 };
 };
return "";
}
public static String  _activity_resume() throws Exception{
_reload_bikes();
return "";
}
public static String  _auth_signedin(FirebaseAuthWrapper.FirebaseUserWrapper _user) throws Exception{
firebaseAuth.GetUserTokenId(processBA,_user,Common.False);
return "";
}
public static String  _auth_tokenavailable(FirebaseAuthWrapper.FirebaseUserWrapper _user,boolean _success,String _tokenid) throws Exception{
if (_success) { 
starter.firebaseUser = _user;
starter._firebase_uid = _user.getUid();
starter._firebase_token = _tokenid;
starter._firebase_time = DateTime.getNow();
// WS_Connect is called only after a token arrives successfully, with uid, token and time already
// stored; a failed token leaves the starter fields as they were.
Common.CallSubNew(processBA,starter.getObject(),"WS_Connect");
 };
return "";
}
public static String  _reload_bikes() throws Exception{
List _lbikes = new List();
StringBuilder _names = new StringBuilder();
// the starter opens the stores in Service_Start, which may come after this activity's start
if (starter.bikesStore.IsInitialized()) { 
_lbikes = (List)(AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List)(starter.bikesStore.Get("bikes"))));
 };
// _lbikes stays uninitialized while the store is not open, so the loop is skipped.
if (_lbikes.IsInitialized()) { 
for (int _i = 0; _i < _lbikes.getSize(); _i++) {
Map _bike = (Map)(AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap)(_lbikes.Get(_i))));
_names.append(BA.ObjectToString(_bike.Get("name"))).append("\n");
 }
 };
// An empty name list shows the SIN_BICIS application string instead; bikes named A and B give the
// text "A\nB\n".
mostCurrent._lbl_bikes.setText(BA.ObjectToCharSequence(_names.length() > 0 ? _names.toString() : starter.resources.GetApplicationString("SIN_BICIS")));
return "";
}
public static String  _lbl_bikes_click() throws Exception{
Common.StartActivity(processBA,mdl_dashboard.getObject());
return "";
}
}
