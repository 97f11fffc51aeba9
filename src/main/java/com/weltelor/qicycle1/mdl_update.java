/*
 * Runs a screen that fetches a file described by the entries of _file_options, checks the file's
 * MD5 sum and streams it to a device through the starter's BTLE_WRITE, BTLE_WRITE_MINI and
 * BTLE_UPDATE subs. The action button either requests the file through wsh_Send_Data or, while a
 * transfer runs, asks whether to cancel it. When _download_complete is called with base64 text, it
 * queues Update, which sends a header, then the data in blocks of up to 1000 bytes cut into
 * 20-byte pieces, waiting for a Response after each block. _timer_timeout guards each of those
 * waits by raising a failed Response after 10 s. The static flags _updateinprogress and
 * _cancelrequested are shared by the button, the Back key and the transfer loop, while the
 * Activity methods forward Android lifecycle calls to processBA events.
 */
package com.weltelor.qicycle1;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.agraham.byteconverter.ByteConverter;
import anywheresoftware.b4a.agraham.encryption.CipherWrapper;
import anywheresoftware.b4a.keywords.Bit;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.constants.KeyCodes;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.ProgressBarWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.StringUtils;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4j.object.JavaObject;

import b4a.example.dateutils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Android activity hosting the BA runtime: onCreate builds the process-wide processBA, then waits
 * for the first layout before raising the activity_create and activity_resume events, which are
 * handled by the static _activity_* subs further down.
 */
public class mdl_update extends Activity implements B4AActivity{
	/**
	 * Instance currently in front; the static subs reach their views through it, and onPause sets
	 * it to null unless dontPause is set, so code running while paused sees null here.
	 */
	public static mdl_update mostCurrent;
	static boolean afterFirstLayout;
	/**
	 * True only until the first activity_create of this process has been raised; afterFirstLayout
	 * passes it as the FirstTime argument and then clears it.
	 */
	static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
	BALayout layout;
	public static BA processBA;
	BA activityBA;
    ActivityWrapper _activity;
    ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = true;
    /**
     * Weak reference to an instance that paused without finishing; the next onCreate, when
     * processBA already exists, finishes it so only one instance stays alive.
     */
    public static WeakReference<Activity> previousOne;
    public static boolean dontPause;
    /**
     * Cached subExists results, looked up once per instance on the first key event; null means not
     * yet checked.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mostCurrent = this;
		// processBA is static, so this branch runs only on the first creation in the process; it
		// loads the event subs and records the display density used for scaling.
		if (processBA == null) {
			processBA = new BA(this.getApplicationContext(), null, null, "com.weltelor.qicycle1", "com.weltelor.qicycle1.mdl_update");
			processBA.loadHtSubs(this.getClass());
	        float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
	        BALayout.setDeviceScale(deviceScale);
            
		}
		else if (previousOne != null) {
			// Finishes the previous instance only if it is still reachable and is not this same
			// object.
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (mdl_update).");
				p.finish();
			}
		}
        // Stays marked paused until afterFirstLayout or ResumeMessage clears it.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
		
        // Cleared here; afterFirstLayout later stores a weak reference to the new activityBA.
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        // The runnable is posted after 5 ms only when startFromActivity returns true; otherwise it
        // is handed to that helper as wl.
        if (ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, false))
		    BA.handler.postDelayed(wl, 5);

	}
	/**
	 * Polls every 5 ms until the layout has a non-zero width, then pins the layout params to the
	 * measured size and calls afterFirstLayout; the static flag keeps this to one call per
	 * creation.
	 */
	static class WaitForLayout implements Runnable {
		public void run() {
			if (afterFirstLayout)
				return;
			if (mostCurrent == null)
				return;
            
			if (mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5);
				return;
			}
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	/**
	 * Returns early if another instance became current while the layout was pending. Otherwise it
	 * builds the activity BA, raises SHELL and CREATE in shell mode, initializes process and
	 * activity globals, raises activity_create, and then activity_resume.
	 */
	private void afterFirstLayout() {
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "com.weltelor.qicycle1", "com.weltelor.qicycle1.mdl_update");
		processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
        ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        Msgbox.isDismissing = false;
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "com.weltelor.qicycle1.mdl_update", processBA, activityBA, _activity, Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
		}
        
		// Process globals come before the activity globals, and both come before activity_create,
		// which colours the view wrappers that _globals creates.
		initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (mdl_update) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// Checked again because mostCurrent may have changed while activity_create ran; resume is
		// raised only for the current instance.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (mdl_update) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // invalidateOptionsMenu is reached by reflection and only on API 11 and later, so menu
        // items added during activity_create are built into the menu.
        if (Build.VERSION.SDK_INT >= 11) {
			try {
				Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
    }
	@Override
	public void addMenuItem(B4AMenuItem item) {
		if (menuItems == null)
			menuItems = new ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
        try {
            // The home button is enabled only when a handler sub exists; reflection failures are
            // printed and ignored.
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                    getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A hook that returns true takes over the menu entirely, and menuItems is then not used.
        if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
            return true;
		if (menuItems == null)
			return false;
		for (B4AMenuItem bmi : menuItems) {
			MenuItem mi = menu.add(bmi.title);
			if (bmi.drawable != null)
				mi.setIcon(bmi.drawable);
            if (Build.VERSION.SDK_INT >= 11) {
				try {
                    if (bmi.addToBar) {
				        // 1 is MenuItem.SHOW_AS_ACTION_IF_ROOM, applied only to items marked
				        // addToBar.
				        MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, 1);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
            }			
			// A click raises "<eventname>_click", with the event name lowercased and the item
			// title passed as sender.
			mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}
        
		return true;
	}	 
	@Override
	 public boolean onOptionsItemSelected(MenuItem item) { 
        // The action-bar home button arrives as android.R.id.home and is raised as
        // activity_actionbarhomeclick; other items go to the default handling.
        if (item.getItemId() == android.R.id.home) {
            processBA.raiseEvent(null, "activity_actionbarhomeclick");
            return true;
        }
        else
            return super.onOptionsItemSelected(item); 
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        processBA.runHook("onprepareoptionsmenu", this, new Object[] {menu});
        return true;
    }
	private class B4AMenuItemsClickListener implements MenuItem.OnMenuItemClickListener {
		private final String eventName;
		public B4AMenuItemsClickListener(String eventName) {
			this.eventName = eventName;
		}
		public boolean onMenuItemClick(MenuItem item) {
            processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
			return true;
		}
	}
    /**
     * Class handed to CallSubDelayed3 and CallSubNew3 below so they target this activity's subs.
     */
    public static Class<?> getObject() {
		return mdl_update.class;
	}
    @Override
	 protected void onStart() {
		 super.onStart();
         processBA.runHook("onstart", this, null);
	}
    @Override
	 protected void onStop() {
	    super.onStop();
        processBA.runHook("onstop", this, null);
    }
    @Override
	public void onWindowFocusChanged(boolean hasFocus) {
       super.onWindowFocusChanged(hasFocus);
       // Raised only when a handler sub exists.
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }
	 /**
	  * runDirectly raises activity_keypress: a null or true result means handled, and a false
	  * result for Back finishes the activity. Together with _activity_keypress, this makes Back
	  * close the screen unless an update is running.
	  */
	 private class HandleKeyDelayed implements Runnable {
		 int kc;
		public void run() {
			runDirectly(kc);
		}
		public boolean runDirectly(int keyCode) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
			if (res == null || res == true) {
                return true;
            }
            else if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
                return true;
            }
            return false;
		}
		 
	 }
     @Override 
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
            return true;
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
			// On API 18 and later, Back is posted to the handler and reported as consumed at once;
			// the activity then finishes from runDirectly if the sub returns false.
			if (keyCode == KeyEvent.KEYCODE_BACK && Build.VERSION.SDK_INT >= 18) {
				HandleKeyDelayed hk = new HandleKeyDelayed();
				hk.kc = keyCode;
				BA.handler.post(hk);
				return true;
			}
			else {
				HandleKeyDelayed hk = new HandleKeyDelayed();
				if (hk.runDirectly(keyCode))
					return true;
			}
		}
		// Reached when no keypress sub exists or the sub returned false for a key other than Back.
		return super.onKeyDown(keyCode, event); 
	}
     @Override 
	 public boolean onKeyUp(int keyCode, KeyEvent event) {
         if (processBA.runHook("onkeyup", this, new Object[] {keyCode, event}))
             return true;
		if (onKeyUpSubExist == null)
			onKeyUpSubExist = processBA.subExists("activity_keyup");
		// Same rule as for key presses: a null or true result from activity_keyup consumes the
		// key.
		if (onKeyUpSubExist) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			if (res == null || res == true)
				return true;
		}
		return super.onKeyUp(keyCode, event); 
	}
	@Override
	public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
		// Stored so that getIntent returns the newest intent afterwards.
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
    }
    @Override 
	public void onPause() {
		super.onPause();
        // A null _activity means afterFirstLayout never ran, so there is no activityBA to raise
        // pause through.
        if (_activity == null)
            return;
        if (this != mostCurrent)
			return;
		Msgbox.dismiss(true);
        // Both branches raise activity_pause; only the normal case marks the BA paused and clears
        // mostCurrent.
        if (!dontPause) {
            BA.LogInfo("** Activity (mdl_update) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
            if (mostCurrent != null)
                processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        }
        else { 
            BA.LogInfo("** Activity (mdl_update) Pause event (activity is not paused). **");
            if (mostCurrent != null)
                processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());
        }
        if (!dontPause) {
            processBA.setActivityPaused(true);
            mostCurrent = null;
        }
        // Remembered only when pausing without finishing, so that a later onCreate can finish this
        // instance.
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
	}

	@Override
	public void onDestroy() {
        super.onDestroy();
		previousOne = null;
        processBA.runHook("ondestroy", this, null);
    }
    @Override 
	public void onResume() {
		super.onResume();
        mostCurrent = this;
        Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	// Resume is raised from a posted message, so it runs after onResume has returned.
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
	}
    /**
     * Holds the activity weakly and drops the resume if that activity is no longer current when
     * the message runs, for example if it was paused again first.
     */
    private static class ResumeMessage implements Runnable {
    	private final WeakReference<Activity> activity;
    	public ResumeMessage(Activity activity) {
    		this.activity = new WeakReference<Activity>(activity);
    	}
		public void run() {
			mdl_update mc = mostCurrent;
			if (mc == null || mc != activity.get())
				return;
			processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (mdl_update) Resume **");
		    if (mc != mostCurrent)
		    	return;
		    processBA.raiseEvent(mc._activity, "activity_resume", (Object[])null);
		}
    }
	 @Override
	protected void onActivityResult(int requestCode, int resultCode,
	    Intent data) {
		// The BA handler receives the result first, and the hook runs after it.
		processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
    private static void initializeGlobals() {
        // Raising "globals" runs _globals below.
        processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
    }
    @Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// A grant result of 0 is PackageManager.PERMISSION_GRANTED; each permission raises its own
		// activity_permissionresult event with its name and a granted flag, and the loop expects
		// both arrays to have the same length.
		for (int i = 0;i < permissions.length;i++) {
			Object[] o = new Object[] {permissions[i], grantResults[i] == 0};
			processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
		}
            
	}
    public static void initializeProcessGlobals() {
        try {
            // Calls initializeProcessGlobals on main_2 of this package by reflection; any failure,
            // including a missing class or method, is rethrown unchecked and ends the creation.
            Class.forName(BA.applicationContext.getPackageName() + ".main_2").getMethod("initializeProcessGlobals").invoke(null, null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

public static B4XViewWrapper.XUI _xui = null;
/**
 * Options of the file to transfer, read under the keys NOTES, FILENAME, TYPE, MD5, CMD, HARDWARE,
 * SOFTWARE and EEPROM. This class only creates it empty in _process_globals and never adds
 * entries, and _activity_resume closes the screen while it is empty.
 */
public static Map _file_options = null;
/**
 * Armed before each wait for Response in Update and disarmed once the reply is handled; a tick
 * raises Response with False.
 */
public static Timer _timer_timeout = null;
/**
 * Set by the cancel prompt of the button, polled by Update between pieces and between blocks, and
 * reset to False when a transfer starts.
 */
public static boolean _cancelrequested = false;
/**
 * True from the start of a transfer until _stop_update; while it is set, Back is blocked and the
 * button asks to cancel instead of requesting the file.
 */
public static boolean _updateinprogress = false;
public Common __c = null;
public asfloatingactionbutton _floatbtn = null;
public LabelWrapper _infotext = null;
public ProgressBarWrapper _progressbar = null;
public LabelWrapper _advertext = null;
public PanelWrapper _pnl_1 = null;
public dateutils _dateutils = null;
public main_2 _main = null;
public starter _starter = null;
public mdl_dashboard _mdl_dashboard = null;
public functions _functions = null;
public firebasemessaging _firebasemessaging = null;
public prefs2 _prefs2 = null;
public prefs1 _prefs1 = null;
public b4xcollections _b4xcollections = null;
public httputils2service _httputils2service = null;
public xuiviewsutils _xuiviewsutils = null;
public static String  _activity_create(boolean _firsttime) throws Exception{
// The status bar is coloured before LoadLayout("Update") fills the view fields that the following
// lines colour from the prefs1 keys.
_setstatusbarcolor(mostCurrent._prefs1.preferenceManager.GetInt("colorStatusBar"));
mostCurrent._activity.LoadLayout("Update",mostCurrent.activityBA);
mostCurrent._activity.setColor(mostCurrent._prefs1.preferenceManager.GetInt("colorFondo"));
mostCurrent._pnl_1.setColor(mostCurrent._prefs1.preferenceManager.GetInt("colorFondo"));
mostCurrent._floatbtn._setbuttoncolor(mostCurrent._prefs1.preferenceManager.GetInt("colorEsferas"));
mostCurrent._floatbtn._getbuttonview().setFont(_xui.CreateMaterialIcons(24));
// The code point picks the glyph shown in the material icons font; _stop_update and Update swap in
// other code points.
mostCurrent._floatbtn._getbuttonview().setText(BA.ObjectToCharSequence(Common.Chr(59491)));
mostCurrent._infotext.setTextColor(mostCurrent._prefs1.preferenceManager.GetInt("colorTexto"));
mostCurrent._advertext.setTextColor(mostCurrent._prefs1.preferenceManager.GetInt("colorTexto"));
// 10 × TicksPerSecond gives a 10000 ms interval; the event prefix "Timeout" routes ticks to
// _timeout_tick, and the timer starts disabled.
_timer_timeout.Initialize(processBA,"Timeout",10*DateTime.TicksPerSecond);
_timer_timeout.setEnabled(Common.False);
mostCurrent._progressbar.setProgress(0);
mostCurrent._advertext.setText(BA.ObjectToCharSequence(mostCurrent._starter.resources.GetApplicationString("ACTU_AVISO")));
mostCurrent._infotext.setText(BA.ObjectToCharSequence(_file_options.Get("NOTES")));
return "";
}
public static boolean  _activity_keypress(int _keycode) throws Exception{
// Returning false lets HandleKeyDelayed finish the activity, and returning true keeps it open.
if (_keycode==KeyCodes.KEYCODE_BACK) { 
 // back is blocked while an update is running
 if (_updateinprogress) { 
Common.ToastMessageShow(BA.ObjectToCharSequence(mostCurrent._starter.resources.GetApplicationString("ACTU_AVISO_S")),Common.False);
return true;
 };
return false;
 };
return false;
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
Phone.PhoneWakeState _pws = null;
_pws = new Phone.PhoneWakeState();
// Releases the keep-alive taken in _activity_resume on every pause.
_pws.ReleaseKeepAlive();
if (_userclosed) { 
mostCurrent._activity.Finish();
 };
return "";
}
public static String  _activity_resume() throws Exception{
Phone.PhoneWakeState _pws = null;
// Without initialized, non-empty options there is nothing to transfer, so the screen closes;
// otherwise the True argument keeps the device awake with a bright screen while it is shown.
if (_file_options.IsInitialized()==Common.False) { 
mostCurrent._activity.Finish();
 };
if (_file_options.getSize()==0) { 
mostCurrent._activity.Finish();
 };
_pws = new Phone.PhoneWakeState();
_pws.KeepAlive(processBA,Common.True);
return "";
}
/**
 * Returns the MD5 of the whole array as hex text; Update compares it with equalsIgnoreCase, so the
 * letter case of the expected sum does not matter.
 */
public static String  _check_hash(byte[] _barray) throws Exception{
CipherWrapper.MessageDigestWrapper _md = null;
ByteConverter _bc = null;
_md = new CipherWrapper.MessageDigestWrapper();
_bc = new ByteConverter();
return _bc.HexFromBytes(_md.GetMessageDigest(_barray,"MD5"));
}
public static String  _download_complete(String _data) throws Exception{
StringUtils _su = null;
// Hides the waiting dialog shown by the button, decodes the base64 text to bytes and queues Update
// with the MD5 from the options, so the transfer starts from the message queue after this sub
// returns.
_su = new StringUtils();
_hide_progressdialog();
Common.CallSubDelayed3(processBA,mdl_update.getObject(),"Update",_file_options.Get("MD5"),_su.DecodeBase64(_data));
return "";
}
public static void  _floatbtn_buttonclicked(boolean _open) throws Exception{
// The parent is null, but every field reached through it is static, so Java resolves those fields
// without dereferencing it. The first resume runs until the first wait and then returns.
ResumableSub_FloatBtn_ButtonClicked rsub = new ResumableSub_FloatBtn_ButtonClicked(null,_open);
rsub.resume(processBA, null);
}
/**
 * State machine for the button: each case is one step, and WaitFor registers this object for
 * msgbox_result and returns. The runtime calls resume again with result filled and state set to
 * the case after the wait (41 or 42), and state -1 ends it.
 */
public static class ResumableSub_FloatBtn_ButtonClicked extends BA.ResumableSub {
public ResumableSub_FloatBtn_ButtonClicked(mdl_update parent,boolean _open) {
this.parent = parent;
this._open = _open;
}
mdl_update parent;
boolean _open;
Object _sf = null;
int _result = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 40;
// While a transfer runs, the button asks whether to cancel; otherwise it checks the options and
// requests the file.
if (parent._updateinprogress) { 
this.state = 3;
}else {
this.state = 9;
}if (true) break;

case 3:
this.state = 4;
// Confirmation with SI as the positive button, an empty cancel button, NO as the negative button,
// and no icon.
_sf = parent._xui.Msgbox2Async(processBA,BA.ObjectToCharSequence(parent.mostCurrent._starter.resources.GetApplicationString("ACTU_CANCELAR")),BA.ObjectToCharSequence("Info"),parent.mostCurrent._starter.resources.GetApplicationString("SI"),"",parent.mostCurrent._starter.resources.GetApplicationString("NO"),(CanvasWrapper.BitmapWrapper)(AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap)(Common.Null))));
Common.WaitFor("msgbox_result", processBA, this, _sf);
this.state = 41;
return;
case 41:
this.state = 4;
_result = (Integer) result[0];
if (true) break;

case 4:
this.state = 7;
// Only the positive answer sets the cancel flag, and Update reacts to it at its next check between
// pieces.
if (_result==parent._xui.DialogResponse_Positive) { 
this.state = 6;
}if (true) break;

case 6:
this.state = 7;
parent._cancelrequested = Common.True;
 if (true) break;

case 7:
this.state = 40;
 if (true) break;

case 9:
this.state = 10;
if (true) break;

case 10:
this.state = 15;
// An uninitialized map, or a missing FILENAME, TYPE or MD5, ends the sub silently; FILENAME and
// TYPE go into the request, and MD5 is later read by _download_complete.
if (parent._file_options.IsInitialized()==Common.False) { 
this.state = 12;
}if (true) break;

case 12:
this.state = 15;
if (true) return ;
 if (true) break;

case 15:
this.state = 16;
if (true) break;

case 16:
this.state = 21;
if (parent._file_options.ContainsKey("FILENAME")==Common.False) { 
this.state = 18;
}if (true) break;

case 18:
this.state = 21;
if (true) return ;
 if (true) break;

case 21:
this.state = 22;
if (true) break;

case 22:
this.state = 27;
if (parent._file_options.ContainsKey("TYPE")==Common.False) { 
this.state = 24;
}if (true) break;

case 24:
this.state = 27;
if (true) return ;
 if (true) break;

case 27:
this.state = 28;
if (true) break;

case 28:
this.state = 33;
if (parent._file_options.ContainsKey("MD5")==Common.False) { 
this.state = 30;
}if (true) break;

case 30:
this.state = 33;
if (true) return ;
 if (true) break;

case 33:
this.state = 34;
parent.mostCurrent._progressbar.setProgress(0);
if (true) break;

case 34:
this.state = 39;
// When mqttClient is not connected, ACTU_NOPE is shown and the sub ends after it is closed (case
// 42 returns), so no waiting dialog appears.
if (parent.mostCurrent._starter.mqttClient.getConnected()==Common.False) { 
this.state = 36;
}else {
this.state = 38;
}if (true) break;

case 36:
this.state = 39;
Common.WaitFor("msgbox_result", processBA, this, parent._xui.MsgboxAsync(processBA,BA.ObjectToCharSequence(parent.mostCurrent._starter.resources.GetApplicationString("ACTU_NOPE")),BA.ObjectToCharSequence("Info")));
this.state = 42;
return;
case 42:
this.state = 39;
_result = (Integer) result[0];
if (true) return ;
 if (true) break;

case 38:
this.state = 39;
// Sends a map with action get_file plus the file name and type through the starter; the waiting
// dialog follows in case 39.
Common.CallSubNew2(processBA,parent.mostCurrent._starter.getObject(),"wsh_Send_Data",Common.createMap(new Object[] {"action","get_file","filename",parent._file_options.Get("FILENAME"),"type",parent._file_options.Get("TYPE")}));
 if (true) break;

case 39:
this.state = 40;
// In this class the dialog is hidden only by _hide_progressdialog, called from _download_complete.
parent._set_progressdialog(parent.mostCurrent._starter.resources.GetApplicationString("ESPERA"));
 if (true) break;

case 40:
this.state = -1;
if (true) break;

            }
        }
    }
}
/**
 * Empty body: the value of msgbox_result reaches the resumable subs through their WaitFor calls,
 * which read it from result[0].
 */
public static void  _msgbox_result(int _result) throws Exception{
}
/**
 * Creates fresh view wrappers for each activity creation and clears both transfer flags, so a
 * recreated screen starts with no transfer marked as running.
 */
public static String  _globals() throws Exception{
mostCurrent._floatbtn = new asfloatingactionbutton();
mostCurrent._infotext = new LabelWrapper();
mostCurrent._progressbar = new ProgressBarWrapper();
mostCurrent._advertext = new LabelWrapper();
_cancelrequested = false;
_updateinprogress = false;
mostCurrent._pnl_1 = new PanelWrapper();
return "";
}
public static String  _hide_progressdialog() throws Exception{
Common.ProgressDialogHide();
return "";
}
public static String  _process_globals() throws Exception{
// _file_options starts empty here.
_xui = new B4XViewWrapper.XUI();
_file_options = new Map();
_timer_timeout = new Timer();
return "";
}
/**
 * Empty body: Update's WaitFor("response") reads the success flag and data from result[0] and
 * result[1]. Timeout_Tick raises it with False and Null.
 */
public static void  _response(boolean _succes,byte[] _d_resp) throws Exception{
}
/**
 * Shows a dialog that cannot be cancelled (the False argument), then takes three zero-length
 * sleeps; the caller continues as soon as the first sleep returns.
 */
public static void  _set_progressdialog(String _msg) throws Exception{
ResumableSub_Set_ProgressDialog rsub = new ResumableSub_Set_ProgressDialog(null,_msg);
rsub.resume(processBA, null);
}
public static class ResumableSub_Set_ProgressDialog extends BA.ResumableSub {
public ResumableSub_Set_ProgressDialog(mdl_update parent,String _msg) {
this.parent = parent;
this._msg = _msg;
}
mdl_update parent;
String _msg;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = -1;
Common.ProgressDialogShow2(parent.mostCurrent.activityBA,BA.ObjectToCharSequence(_msg),Common.False);
Common.Sleep(parent.mostCurrent.activityBA,this,0);
this.state = 1;
return;
case 1:
this.state = -1;
Common.Sleep(parent.mostCurrent.activityBA,this,0);
this.state = 2;
return;
case 2:
this.state = -1;
Common.Sleep(parent.mostCurrent.activityBA,this,0);
this.state = 3;
return;
case 3:
this.state = -1;
if (true) break;

            }
        }
    }
}
public static String  _setstatusbarcolor(int _clr) throws Exception{
Phone _ph = null;
JavaObject _jo = null;
JavaObject _w = null;
_ph = new Phone();
// Runs only from API 21 on, through JavaObject calls on the window: the status bar colour takes
// effect only while the window draws system bar backgrounds and the status bar is not translucent,
// hence the two flag calls before it.
if (_ph.getSdkVersion()>=Build.VERSION_CODES.LOLLIPOP) { 
_jo = new JavaObject();
_jo.InitializeContext(processBA);
_w = _jo.RunMethodJO("getWindow",(Object[])(Common.Null));
_w.RunMethod("addFlags",new Object[]{WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS});
_w.RunMethod("clearFlags",new Object[]{WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS});
_w.RunMethod("setStatusBarColor",new Object[]{_clr});
 };
return "";
}
/**
 * Restores the button glyph and clears the running flag, so Back and the button act normally
 * again; _cancelrequested is left as it is until the next transfer resets it.
 */
public static String  _stop_update() throws Exception{
mostCurrent._floatbtn._getbuttonview().setFont(_xui.CreateMaterialIcons(24));
mostCurrent._floatbtn._getbuttonview().setText(BA.ObjectToCharSequence(Common.Chr(58054)));
_updateinprogress = Common.False;
return "";
}
public static void  _timeout_tick() throws Exception{
// Each Sleep(0) returns to the message loop: the tick raises Response with False after five of
// them, then waits five more before disabling the timer.
ResumableSub_Timeout_Tick rsub = new ResumableSub_Timeout_Tick(null);
rsub.resume(processBA, null);
}
public static class ResumableSub_Timeout_Tick extends BA.ResumableSub {
public ResumableSub_Timeout_Tick(mdl_update parent) {
this.parent = parent;
}
mdl_update parent;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = -1;
Common.Sleep(parent.mostCurrent.activityBA,this,0);
this.state = 1;
return;
case 1:
this.state = -1;
Common.Sleep(parent.mostCurrent.activityBA,this,0);
this.state = 2;
return;
case 2:
this.state = -1;
Common.Sleep(parent.mostCurrent.activityBA,this,0);
this.state = 3;
return;
case 3:
this.state = -1;
Common.Sleep(parent.mostCurrent.activityBA,this,0);
this.state = 4;
return;
case 4:
this.state = -1;
Common.Sleep(parent.mostCurrent.activityBA,this,0);
this.state = 5;
return;
case 5:
this.state = -1;
// releases a pending Wait For Response with a failure
Common.CallSubNew3(processBA,mdl_update.getObject(),"Response",Common.False,Common.Null);
Common.Sleep(parent.mostCurrent.activityBA,this,0);
this.state = 6;
return;
case 6:
this.state = -1;
Common.Sleep(parent.mostCurrent.activityBA,this,0);
this.state = 7;
return;
case 7:
this.state = -1;
Common.Sleep(parent.mostCurrent.activityBA,this,0);
this.state = 8;
return;
case 8:
this.state = -1;
Common.Sleep(parent.mostCurrent.activityBA,this,0);
this.state = 9;
return;
case 9:
this.state = -1;
Common.Sleep(parent.mostCurrent.activityBA,this,0);
this.state = 10;
return;
case 10:
this.state = -1;
// Disabled after the failure has been delivered, so the next wait in Update has to re-arm it.
parent._timer_timeout.setEnabled(Common.False);
if (true) break;

            }
        }
    }
}
public static void  _update(String _md5_sum,byte[] _data) throws Exception{
// Entry point that _download_complete queues with the expected sum and the decoded bytes.
ResumableSub_Update rsub = new ResumableSub_Update(null,_md5_sum,_data);
rsub.resume(processBA, null);
}
/**
 * Transfer state machine: verify the MD5, confirm, send the header and wait for a Response that
 * gives the start position. Each block is announced with command 34 and its length, sent in pieces
 * of at most 20 bytes, and closed with command 51, until the reported position equals the data
 * length; the MD5 command comes last. Exceptions lead to case 67.
 */
public static class ResumableSub_Update extends BA.ResumableSub {
public ResumableSub_Update(mdl_update parent,String _md5_sum,byte[] _data) {
this.parent = parent;
this._md5_sum = _md5_sum;
this._data = _data;
}
mdl_update parent;
String _md5_sum;
byte[] _data;
ByteConverter _bc = null;
int _timeout = 0;
Object _sf = null;
int _result = 0;
boolean _succes = false;
byte[] _d_resp = null;
int _position = 0;
int _len_data = 0;
byte[] _d = null;
int _a = 0;
int _idx = 0;
byte[] _md5_array = null;
byte[] _md5_cmd = null;
int _i = 0;
int step43;
int limit43;
int step86;
int limit86;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {

        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 68;
// From here on, any exception thrown by a step is caught below and resumes at case 67.
this.catchState = 67;
this.state = 3;
if (true) break;

case 3:
this.state = 4;
this.catchState = 67;
_bc = new ByteConverter ();
parent.mostCurrent._progressbar.setProgress(0);
if (true) break;

case 4:
this.state = 7;
// On a mismatch the toast is shown and the sub ends before anything is sent, and no flag has been
// changed yet.
if (_check_hash(_data).equalsIgnoreCase(_md5_sum)==Common.False) { 
this.state = 6;
}if (true) break;

case 6:
this.state = 7;
Common.ToastMessageShow(BA.ObjectToCharSequence("Hash missmatch, aborting"),Common.True);
if (true) return ;
 if (true) break;

case 7:
this.state = 8;
// The btle_timeout preference is the delay in milliseconds passed to each Sleep between pieces.
_timeout = parent.mostCurrent._prefs1.preferenceManager.GetInt("btle_timeout");
_sf = parent._xui.Msgbox2Async(processBA,BA.ObjectToCharSequence(parent.mostCurrent._starter.resources.GetApplicationString("ACTU_AVISO_P")),BA.ObjectToCharSequence("Info"),parent.mostCurrent._starter.resources.GetApplicationString("SI"),"",parent.mostCurrent._starter.resources.GetApplicationString("NO"),(CanvasWrapper.BitmapWrapper)(AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap)(Common.Null))));
Common.WaitFor("msgbox_result", processBA, this, _sf);
this.state = 69;
return;
case 69:
this.state = 8;
_result = (Integer) result[0];
if (true) break;

case 8:
this.state = 65;
// Any answer other than positive skips to case 65 and ends without sending.
if (_result==parent._xui.DialogResponse_Positive) { 
this.state = 10;
}if (true) break;

case 10:
this.state = 11;
parent.mostCurrent._floatbtn._getbuttonview().setFont(parent._xui.CreateMaterialIcons(24));
parent.mostCurrent._floatbtn._getbuttonview().setText(BA.ObjectToCharSequence(Common.Chr(57676)));
// The flags are set before the header is written, so Back and the button switch to cancel mode for
// the whole transfer.
parent._updateinprogress = Common.True;
parent._cancelrequested = Common.False;
Common.CallSubNew(processBA,parent.mostCurrent._starter.getObject(),"STOP_TIMERS");
// header: 0x81 0x81 7, CMD, HARDWARE, SOFTWARE, EEPROM, then the data length as 4 bytes, low byte first
Common.CallSubNew2(processBA,parent.mostCurrent._starter.getObject(),"BTLE_WRITE",new byte[]{(byte) (0x81),(byte) (0x81),(byte) (7),(byte) (BA.ObjectToNumber(parent._file_options.Get("CMD"))),(byte) (BA.ObjectToNumber(parent._file_options.Get("HARDWARE"))),(byte) (BA.ObjectToNumber(parent._file_options.Get("SOFTWARE"))),(byte) (BA.ObjectToNumber(parent._file_options.Get("EEPROM"))),(byte) (Bit.And(_data.length,0xff)),(byte) (Bit.And(Bit.ShiftRight(_data.length,8),0xff)),(byte) (Bit.And(Bit.ShiftRight(_data.length,16),0xff)),(byte) (Bit.And(Bit.ShiftRight(_data.length,24),0xff))});
// If no Response arrives within 10 s, Timeout_Tick raises Response(False, Null).
parent._timer_timeout.setEnabled(Common.True);
Common.WaitFor("response", processBA, this, null);
this.state = 70;
return;
case 70:
this.state = 11;
_succes = ((Boolean)result[0]).booleanValue();
_d_resp = (byte[])result[1];
if (true) break;

case 11:
this.state = 14;
// Success is checked before _d_resp is read, because the timeout path delivers null data.
if (_succes==Common.False) { 
this.state = 13;
}if (true) break;

case 13:
this.state = 14;
Common.ToastMessageShow(BA.ObjectToCharSequence("Error on update 1"),Common.True);
_stop_update();
if (true) return ;
 if (true) break;

case 14:
this.state = 15;
parent._timer_timeout.setEnabled(Common.False);
// the device reports the next position as a 16-bit value in bytes 5 (low) and 6 (high)
_position = Bit.And(Bit.ShiftLeft(_d_resp[6],8)+Bit.And(_d_resp[5],0xff),0xffff);
_len_data = 0;
if (true) break;

case 15:
this.state = 54;
// The outer loop runs until the position reported by the device equals the data length; for 2500
// bytes acknowledged in full blocks, the positions go 0, 1000, 2000, 2500.
if (_position!=_data.length) { 
this.state = 17;
}if (true) break;

case 17:
this.state = 18;
if (true) break;

case 18:
this.state = 23;
if (parent._cancelrequested) { 
this.state = 20;
}if (true) break;

case 20:
this.state = 23;
this.state = 54;
if (true) break;

case 23:
this.state = 24;
if (true) break;

case 24:
this.state = 29;
// Block length including the 3-byte piece header: for 2500 bytes at position 2000, 3000 > 2499
// gives 2500 − 2000 + 3 = 503; at position 0 it gives 1003, which is 1000 data bytes plus 3.
if (_position+1000>_data.length-1) { 
this.state = 26;
}else {
this.state = 28;
}if (true) break;

case 26:
this.state = 29;
_len_data = _data.length-_position+3;
 if (true) break;

case 28:
this.state = 29;
_len_data = 1003;
 if (true) break;

case 29:
this.state = 30;
// Announces the block with bytes 1, 0, 34 and the length (low byte, then high byte), then waits
// _timeout ms before the first piece.
Common.CallSubNew2(processBA,parent.mostCurrent._starter.getObject(),"BTLE_WRITE_MINI",new byte[]{(byte) (1),(byte) (0),(byte) (34),(byte) (Bit.And(_len_data,0xff)),(byte) (Bit.And(Bit.ShiftRight(_len_data,8),0xff))});
Common.Sleep(parent.mostCurrent.activityBA,this,_timeout);
this.state = 71;
return;
case 71:
this.state = 30;
// The first piece is the header 0x81 0x81 8 plus up to 17 data bytes, so it is 20 bytes whenever
// at least 17 bytes remain.
_d = new byte[(int) (3+Common.Min(17,_data.length-_position))];
_d[0] = (byte) (0x81);
_d[1] = (byte) (0x81);
_d[2] = (byte) (8);
_bc.ArrayCopy(_data,_position,_d,3,_d.length-3);
Common.CallSubNew2(processBA,parent.mostCurrent._starter.getObject(),"BTLE_UPDATE",_d);
// a last block under 17 bytes goes whole in its first piece
if (_d.length<20) { _a = _d.length-3; this.state = 45; }
if (true) break;

case 30:
this.state = 45;
// a runs from 17 to 977 in steps of 20, which is 49 pieces of 20 bytes at position+a; a full block
// is 17 + 49×20 = 997 bytes, and case 48 adds the last 3 to reach 1000.
step43 = 20;
limit43 = 996;
_a = 17 ;
this.state = 72;
if (true) break;

case 72:
this.state = 45;
// The step here is always 20, so only the first test applies.
if (step43 > 0 && _a <= limit43 || step43 < 0 && _a >= limit43) {
this.state = 32;
}if (true) break;

case 73:
this.state = 72;
_a = _a + 0 + step43;
if (true) break;

case 32:
this.state = 33;
Common.Sleep(parent.mostCurrent.activityBA,this,_timeout);
this.state = 74;
return;
case 74:
this.state = 33;
if (true) break;

case 33:
this.state = 38;
// When 20 or fewer bytes remain past a, exactly the rest is sent and a is set so that position+a
// equals the length, which skips the tail in case 48. Example: length 2500, position 2000, a 497:
// 2517 > 2499, so idx is 3 and a becomes 500.
if (_position+_a+20>_data.length-1) { 
this.state = 35;
}else {
this.state = 37;
}if (true) break;

case 35:
this.state = 38;
_idx = _data.length-(_position+_a);
_d = new byte[_idx];
_bc.ArrayCopy(_data,_position+_a,_d,0,_idx);
Common.CallSubNew2(processBA,parent.mostCurrent._starter.getObject(),"BTLE_UPDATE",_d);
_a = _a+_idx;
this.state = 45;
if (true) break;

case 37:
this.state = 38;
_d = new byte[20];
_bc.ArrayCopy(_data,_position+_a,_d,0,20);
Common.CallSubNew2(processBA,parent.mostCurrent._starter.getObject(),"BTLE_UPDATE",_d);
 if (true) break;

case 38:
this.state = 39;
// Percentage of bytes sent: with a 497, position 2000 and length 2500, 2497/2500×100 = 99.88,
// which truncates to 99.
parent.mostCurrent._progressbar.setProgress((int) (((_a+_position)/(double)_data.length)*100));
if (true) break;

case 39:
this.state = 44;
// A cancel leaves the inner loop, but the block is still closed (tail, command 51, wait for reply)
// before case 18 sees the flag and leaves the outer loop.
if (parent._cancelrequested) { 
this.state = 41;
}if (true) break;

case 41:
this.state = 44;
this.state = 45;
if (true) break;

case 44:
this.state = 73;
if (true) break;

case 45:
this.state = 46;
Common.Sleep(parent.mostCurrent.activityBA,this,_timeout);
this.state = 75;
return;
case 75:
this.state = 46;
if (true) break;

case 46:
this.state = 49;
// After a full inner loop a is 997, so min(3, remaining) tail bytes are sent; for 2500 bytes at
// position 0 these are bytes 997 to 999.
if (_position+_a<_data.length) { 
this.state = 48;
}if (true) break;

case 48:
this.state = 49;
_d = new byte[(int) (Common.Min(3,_data.length-(_position+_a)))];
_bc.ArrayCopy(_data,_position+_a,_d,0,_d.length);
Common.CallSubNew2(processBA,parent.mostCurrent._starter.getObject(),"BTLE_UPDATE",_d);
 if (true) break;

case 49:
this.state = 50;
Common.Sleep(parent.mostCurrent.activityBA,this,_timeout);
this.state = 76;
return;
case 76:
this.state = 50;
// Closes the block with bytes 1, 0, 51 and the same length, then arms the timer for the device's
// reply.
Common.CallSubNew2(processBA,parent.mostCurrent._starter.getObject(),"BTLE_WRITE_MINI",new byte[]{(byte) (1),(byte) (0),(byte) (51),(byte) (Bit.And(_len_data,0xff)),(byte) (Bit.And(Bit.ShiftRight(_len_data,8),0xff))});
parent._timer_timeout.setEnabled(Common.True);
Common.WaitFor("response", processBA, this, null);
this.state = 77;
return;
case 77:
this.state = 50;
_succes = ((Boolean)result[0]).booleanValue();
_d_resp = (byte[])result[1];
if (true) break;

case 50:
this.state = 53;
if (_succes==Common.False) { 
this.state = 52;
}if (true) break;

case 52:
this.state = 53;
Common.ToastMessageShow(BA.ObjectToCharSequence("Error on update 2"),Common.True);
_stop_update();
if (true) return ;
 if (true) break;

case 53:
this.state = 15;
parent._timer_timeout.setEnabled(Common.False);
// The reply gives the next position, and control goes back to the loop test at case 15.
_position = Bit.And(Bit.ShiftLeft(_d_resp[6],8)+Bit.And(_d_resp[5],0xff),0xffff);
 if (true) break;

case 54:
this.state = 55;
// Set to 100 after a cancel as well.
parent.mostCurrent._progressbar.setProgress(100);
if (true) break;

case 55:
this.state = 64;
if (parent._cancelrequested==Common.False) { 
this.state = 57;
}else {
this.state = 63;
}if (true) break;

case 57:
this.state = 58;
// Waits 2000 ms after the last block before sending the MD5 command.
Common.Sleep(parent.mostCurrent.activityBA,this,2000);
this.state = 78;
return;
case 78:
this.state = 58;
_md5_array = _bc.HexToBytes(_md5_sum);
// 0x81 0x81 9 followed by the 16 bytes of the MD5 sum
_md5_cmd = new byte[19];
_md5_cmd[0] = (byte) (0x81);
_md5_cmd[1] = (byte) (0x81);
_md5_cmd[2] = (byte) (9);
if (true) break;

case 58:
this.state = 61;
step86 = 1;
// The limit is the array length minus 1; a 32-character hex sum gives 16 bytes, which fill indices
// 3 to 18 of the 19-byte command.
limit86 = _md5_array.length-1;
_i = 0 ;
this.state = 79;
if (true) break;

case 79:
this.state = 61;
if (step86 > 0 && _i <= limit86 || step86 < 0 && _i >= limit86) {
this.state = 60;
}if (true) break;

case 80:
this.state = 79;
_i = _i + 0 + step86;
if (true) break;

case 60:
this.state = 80;
// Masking with 0xff and casting back leaves the byte value unchanged.
_md5_cmd[_i+3] = (byte) (Bit.And(_md5_array[_i],0xff));
 if (true) break;

case 61:
this.state = 64;
Common.CallSubNew2(processBA,parent.mostCurrent._starter.getObject(),"BTLE_WRITE",_md5_cmd);
// Pairs with the STOP_TIMERS call made just before the header.
Common.CallSubNew(processBA,parent.mostCurrent._starter.getObject(),"START_TIMERS");
Common.WaitFor("msgbox_result", processBA, this, parent._xui.MsgboxAsync(processBA,BA.ObjectToCharSequence(parent.mostCurrent._starter.resources.GetApplicationString("ACTU_FINALIZADO")),BA.ObjectToCharSequence("Info")));
this.state = 81;
return;
case 81:
this.state = 64;
_result = (Integer) result[0];
// The screen closes once the user dismisses the completion message.
parent.mostCurrent._activity.Finish();
 if (true) break;

case 63:
this.state = 64;
// A cancelled transfer shows ACTU_CANCELADA and leaves the screen open.
Common.WaitFor("msgbox_result", processBA, this, parent._xui.MsgboxAsync(processBA,BA.ObjectToCharSequence(parent.mostCurrent._starter.resources.GetApplicationString("ACTU_CANCELADA")),BA.ObjectToCharSequence("Info")));
this.state = 82;
return;
case 82:
this.state = 64;
_result = (Integer) result[0];
 if (true) break;

case 64:
this.state = 65;
// Both endings reset the button and the running flag.
_stop_update();
 if (true) break;

case 65:
this.state = 68;
 if (true) break;

// Handler for any exception after case 1: it disables the timer, resets the button and toasts the
// exception text; catchState is set to 0 first, so an exception here is rethrown.
case 67:
this.state = 68;
this.catchState = 0;
parent._timer_timeout.setEnabled(Common.False);
_stop_update();
Common.ToastMessageShow(BA.ObjectToCharSequence(Common.LastException(mostCurrent.activityBA).getObject()),Common.True);
 if (true) break;

case 68:
this.state = -1;
this.catchState = 0;
if (true) break;

            }
        }
        catch (Exception e) {
            // With catchState 0 the exception propagates; otherwise it is stored for LastException
            // and the loop continues at the handler state.
            if (catchState == 0)
                throw e;
            state = catchState;
            processBA.setLastException(e);
        }
    }
}
}
}
