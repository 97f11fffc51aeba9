/*
 * Runs as the app's long-lived background Android service, linking a Bluetooth LE bike, the GPS,
 * three local key-value stores and an encrypted MQTT channel. Android lifecycle callbacks hand off
 * to the BA runtime, which raises service_create and service_start; these set up timers, BLE, GPS
 * and the stores, and start the endless reconnect loop. BLE notifications go through
 * _btle_dataavailable and _parse_btle_data, which fill static log fields that the dashboard, the
 * route recorder and the stats store read. Each store change is stamped under a "datetime" key and
 * announced through _wsh_send_data, and _mqtt_messagearrived compares those stamps with the
 * server's to choose between upload and download. Nearly all state is static, so every caller in
 * the process shares it.
 */
package com.weltelor.qicycle1;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.byteconverter.ByteConverter;
import anywheresoftware.b4a.agraham.encryption.CipherWrapper;
import anywheresoftware.b4a.gps.GPS;
import anywheresoftware.b4a.gps.LocationWrapper;
import anywheresoftware.b4a.keywords.B4AApplication;
import anywheresoftware.b4a.keywords.Bit;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.StringBuilderWrapper;
import anywheresoftware.b4a.objects.B4AException;
import anywheresoftware.b4a.objects.BleManager2;
import anywheresoftware.b4a.objects.FirebaseAuthWrapper;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.RuntimePermissions;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.StringUtils;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.JSONParser;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.randomaccessfile.B4XSerializator;
import anywheresoftware.b4j.object.JavaObject;
import anywheresoftware.b4j.objects.MqttAsyncClientWrapper;

import b4a.example.dateutils;
import b4a.flm.f5steg.F5Steg;

import barxdroid.NotificationBuilder.NotificationBuilder;

import java.lang.reflect.Method;

import uk.co.jalmevik.b4a.androidresources.AndroidResources;

/**
 * Static methods reach screen modules such as _mdl_dashboard, _prefs1 and _mainpage through
 * mostCurrent, so they depend on onCreate having run at least once in the process.
 */
public class starter extends Service {
    static starter mostCurrent;
	/**
	 * Created once per process in onCreate and reused by later service instances; events, delayed
	 * calls, timers and resumable subs are all dispatched through it.
	 */
	public static BA processBA;
	
    private ServiceHelper _service;
    /**
     * Forwards any broadcast to this service, wrapping the received intent as an extra so that
     * handleStart can pass it on to service_start through ServiceHelper.
     */
    public static class starter_BR extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            BA.LogInfo("** Receiver (starter) OnReceive **");
            Intent in = new Intent(context, starter.class);
            // A null broadcast intent still starts the service, only without the wrapped extra.
            if (intent != null) {
                in.putExtra("b4a_internal_intent", intent);
            }
            ServiceHelper.StarterHelper.startServiceFromReceiver(context, in, true, BA.class);
        }

    }
    public static Class<?> getObject() {
        return starter.class;
    }
    @Override
	public void onCreate() {
        super.onCreate();
	    mostCurrent = this;
        // Process-wide setup runs once: when processBA already exists, a later instance skips the
        // reflective global initialisation and the sub table load, and only rebinds itself.
        if (processBA == null) {
		    processBA = new BA(this, null, null, "com.weltelor.qicycle1", "com.weltelor.qicycle1.starter");
			if (BA.isShellModeRuntimeCheck(processBA)) {
				processBA.raiseEvent2(null, true, "SHELL", false);
		    }
            try {
                // initializeProcessGlobals is looked up by reflection from the package name; any
                // failure is rethrown unchecked, so the service cannot be created without it.
                Class.forName(BA.applicationContext.getPackageName() + ".main_2").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Fills processBA.htSubs from this class's methods; handleStart later looks up
            // "service_start" in that table.
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        // Binds processBA to the newest instance so that calls going through processBA reach the
        // live service.
        processBA.service = this;
        
        if (BA.isShellModeRuntimeCheck(processBA)) {
			processBA.raiseEvent2(null, true, "CREATE", true, "com.weltelor.qicycle1.starter", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
		}
        processBA.setActivityPaused(false);
        BA.LogInfo("*** Service (starter) Create ***");
        // Raising service_create runs _service_create, which prepares app data and starts the MQTT
        // reconnect loop.
        processBA.raiseEvent(null, "service_create");
        processBA.runHook("oncreate", this, null);
        // Releases runnables that onStartCommand queued while the service could not yet handle a
        // start.
        ServiceHelper.StarterHelper.runWaitForLayouts();
    }
		@Override
	public void onStart(Intent intent, int startId) {
		// The legacy callback delegates with zero flags and start id; those values only reach the
		// hook.
		onStartCommand(intent, 0, 0);
    }
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
    	// When StarterHelper cannot run the start at once it returns false, and a runnable is
    	// queued that raises service_create itself before handleStart and then removes itself from
    	// the wait list.
    	if (!ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }}))
			ServiceHelper.StarterHelper.addWaitForLayout (new Runnable() {
				public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (starter) Create **");
                    processBA.raiseEvent(null, "service_create");
                    handleStart(intent);
                    ServiceHelper.StarterHelper.removeWaitForLayout();
				}
			});
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// The system does not recreate the service after killing the process; it runs again only
		// when something starts it.
		return Service.START_NOT_STICKY;
    }
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        processBA.raiseEvent(null, "service_taskremoved");
    }
    private void handleStart(Intent intent) {
    	BA.LogInfo("** Service (starter) Start **");
    	// If the start sub declares a parameter it receives the intent unwrapped by StarterHelper,
    	// otherwise it is raised with no arguments; without such a sub nothing is raised.
    	Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
    		if (startEvent.getParameterTypes().length > 0) {
    			IntentWrapper iw = ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
    			processBA.raiseEvent(null, "service_start", iw);
    		}
    		else {
    			processBA.raiseEvent(null, "service_start");
    		}
    	}
    }
    
	@Override
	public void onDestroy() {
        super.onDestroy();
        // No service_destroy event is raised here, so _service_destroy is not reached from this
        // callback.
        BA.LogInfo("** Service (starter) Destroy (ignored)**");
    }

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients can start the service but cannot bind to it.
		return null;
	}
public Common __c = null;
/**
 * Gate for the MQTT loop: set by _ws_connect, cleared by _ws_disconnect; while false the loop only
 * sleeps 5 seconds and checks again.
 */
public static boolean _wsh_reconnect = false;
/**
 * Set true after a successful MQTT connect and false when that connection's loop ends;
 * _check_timer_tick reads it.
 */
public static boolean _server_connected = false;
/**
 * Entry of the bike list that matches the connected MAC, chosen in _btle_add; its "mac" value is
 * sent by _gps_stolen_locationchanged.
 */
public static Map _bike_info = null;
/**
 * Set to the current tick time in _service_create, then used in the MQTT client id, a subscription
 * topic and every message's "uid".
 */
public static long _user_id = 0L;
public static String _user_dir = "";
public static String _firebase_token = "";
public static String _firebase_uid = "";
/**
 * Tick time of the last token refresh; the reconnect loop refreshes again after a failed connect
 * once this is more than 20 minutes old.
 */
public static long _firebase_time = 0L;
public static FirebaseAuthWrapper.FirebaseUserWrapper firebaseUser = null;
public dateutils _dateutils = null;
public static AndroidResources resources = null;
public static keyvaluestore bikesStore = null;
public static keyvaluestore _kvs_routes = null;
public static keyvaluestore _kvs_stats = null;
public static RuntimePermissions _runtime_permissions = null;
/**
 * Last state reported to _btle_statechanged; _btle_scan compares it with the BleManager2 constants
 * before scanning.
 */
public static int _btle_state = 0;
public static BleManager2 bleManager = null;
public static List bleServices = null;
public static boolean bleConnected = false;
/**
 * BLE writes go out only while both this and bleConnected are true; data on certain
 * characteristics sets it and a disconnect clears it.
 */
public static boolean _can_send = false;
public static ByteConverter byteConverter = null;
public static callsubutils callSubUtils = null;
/**
 * Text searched for in advertising data while scanning, and also the key under which routes and
 * stats are stored.
 */
public static String bleNameFilter = "";
public static Timer _test_timer = null;
public static Timer _voltage_timer = null;
public static Timer _check_timer = null;
/**
 * Counts voltage timer ticks; reset to zero on every tenth tick.
 */
public static long _voltage_idx = 0L;
public static GPS gpsTracker = null;
/**
 * Latest GPS fix; _gps_data_clone holds the fix before it, and the distance between the two is
 * what the recorder adds up.
 */
public static LocationWrapper _gps_data = null;
public static LocationWrapper _gps_data_clone = null;
public static GPS _gps_stolen = null;
public static Timer _register_activity_timer = null;
public static Map registerData = null;
/**
 * Number of samples in the current recording; it is the suffix of each "route_" key and the
 * divisor for the average speed.
 */
public static long _json_idx = 0L;
public main_2 _mainpage = null;
/**
 * Hex text of a multi-part BLE frame being assembled; _data_75_iscomming tells _parse_btle_data
 * whether more parts are expected.
 */
public static String _log_75 = "";
public static boolean _data_75_iscomming = false;
public static String _log_gps_vel = "";
public static String _log_gps_latitude = "";
public static String _log_gps_longitude = "";
public static String _log_gps_altitude = "";
/**
 * Distance covered during the recording in metres, as summed from DistanceTo; divided by 1000 when
 * written out.
 */
public static float _log_gps_km_total = 0f;
public static String _log_vel = "";
public static String _log_bat = "";
public static String _log_km = "";
public static String _log_km_total_hoy = "";
public static String _log_km_total = "";
public static String _log_watt = "";
public static String _log_mode = "";
public static String _log_vel_max = "";
public static String _log_vel_med = "";
public static String _log_manufacturer = "";
public static String _log_software = "";
public static String _log_mac = "";
public static boolean _register_activity_flag = false;
public static String _register_filename = "";
/**
 * Hex of the last stats frame stored; an identical frame arriving again is ignored by
 * _parse_stats.
 */
public static String _last_stats_file = "";
public static NotificationBuilder notificationBuilder = null;
public static F5Steg steg = null;
/**
 * Map unpacked from the icon image in _appdata_arrayextracted; its "key" entry encrypts outgoing
 * and decrypts incoming MQTT payloads.
 */
public static Map appData = null;
public static MqttAsyncClientWrapper mqttClient = null;
public static String _broker_uri = "";
public mdl_dashboard _mdl_dashboard = null;
public mdl_update _mdl_update = null;
public functions _functions = null;
public firebasemessaging _firebasemessaging = null;
public prefs2 _prefs2 = null;
public prefs1 _prefs1 = null;
public b4xcollections _b4xcollections = null;
public static fileprovider fileProvider = null;
public httputils2service _httputils2service = null;
public xuiviewsutils _xuiviewsutils = null;
/**
 * Returns true for every error, whatever the exception or stack trace.
 */
public static boolean  _application_error(B4AException _error,String _stacktrace) throws Exception{
return Common.True;
}
/**
 * Appends a finished route to the list stored under the bike key, creating the map and list when
 * missing, stamps the store and schedules a "files" message through callSubUtils 3 seconds later.
 */
public static String  _add_route(String _bike_frame,Map _fresult) throws Exception{
Map _map_routes = null;
List _lroutes = null;
_map_routes = new Map();
_map_routes.Initialize();
_lroutes = new List();
// If the bike key is absent, _map_routes stays the fresh empty map and _lroutes stays
// uninitialised; a stored map without "routes" also leaves the list uninitialised, so the next
// check creates it.
if (_kvs_routes.ContainsKey(_bike_frame)) { 
_map_routes = (Map)(AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap)(_kvs_routes.Get(_bike_frame))));
_lroutes = (List)(AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List)(_map_routes.Get("routes"))));
 };
if (Common.Not(_lroutes.IsInitialized())) { 
_lroutes.Initialize();};
_lroutes.Add(_fresult.getObject());
_map_routes.Put("routes",_lroutes.getObject());
_kvs_routes.Put(_bike_frame,_map_routes.getObject());
// The "datetime" entry lives beside the bike keys and is the stamp _mqtt_messagearrived compares
// with the server's; a change that skips it is not seen as newer than the server copy.
_kvs_routes.Put("datetime",DateTime.getNow());
callSubUtils._callsubwithargs(getObject(),"wsh_Send_Data_With_Delay",3000,new Object[]{Common.createMap(new Object[]{"action","files","file","routes"}).getObject()});
return "";
}
/**
 * Stores one day's record in a year, month, day nesting under the bike key; each missing level
 * starts as an empty map and an existing record for the same day is replaced. Example: year 24,
 * month 3, day 7 lands at store[bike][24][3][7].
 */
public static String  _add_stats(String _bike_frame,_qicycle_stats _stats) throws Exception{
Map _map_by_day = null;
Map _map_by_month = null;
Map _map_by_year = null;
_map_by_day = new Map();
_map_by_day.Initialize();
_map_by_month = new Map();
_map_by_month.Initialize();
_map_by_year = new Map();
_map_by_year.Initialize();
if (_kvs_stats.ContainsKey(_bike_frame)) { 
_map_by_year = (Map)(AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap)(_kvs_stats.Get(_bike_frame))));
};
if (_map_by_year.ContainsKey(_stats.year)) { 
_map_by_month = (Map)(AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap)(_map_by_year.Get(_stats.year))));
};
if (_map_by_month.ContainsKey(_stats.month)) { 
_map_by_day = (Map)(AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap)(_map_by_month.Get(_stats.month))));
};
// The record object itself is stored as the day value, not a map of its fields.
_map_by_day.Put(_stats.day,_stats);
_map_by_month.Put(_stats.month,_map_by_day.getObject());
_map_by_year.Put(_stats.year,_map_by_month.getObject());
_kvs_stats.Put(_bike_frame,_map_by_year.getObject());
_kvs_stats.Put("datetime",DateTime.getNow());
return "";
}
/**
 * Result of the extraction started in _extracticonfile; the bytes are deserialised back into a map
 * that replaces appData as a whole.
 */
public static String  _appdata_arrayextracted(byte[] _buffer) throws Exception{
B4XSerializator _ser = null;
_ser = new B4XSerializator();
appData = (Map)(AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap)(_ser.ConvertBytesToObject(_buffer))));
return "";
}
/**
 * Looks for the connected MAC in the stored bike list; a known bike becomes _bike_info and only
 * starts the one-shot location fix. Otherwise a new entry named with the list size plus one is
 * added, so two stored bikes give number 3, the store is stamped and an upload is scheduled.
 */
public static String  _btle_add() throws Exception{
List _lbikes = null;
Map _mbike = null;
_lbikes = (List)(AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List)(bikesStore.Get("bikes"))));
if (_lbikes.IsInitialized()) { 
final int limit = _lbikes.getSize()-1;
for (int _i = 0; _i <= limit; _i++) {
_bike_info = (Map)(AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap)(_lbikes.Get(_i))));
// The first matching entry stays in _bike_info and the method returns, so the store is left
// unchanged for a known bike.
if (_bike_info.Get("mac").equals(_log_mac)) { 
Common.CallSubDelayed(processBA,getObject(),"GPS_Stolen_Start");
return "";
 };
 }
 }else {
// With no "bikes" key the wrapper is uninitialised; initialising it makes the new bike the first
// entry, numbered 1.
_lbikes.Initialize();
 };
_mbike = Common.createMap(new Object[]{"name","QiCYCLE #"+BA.NumberToString(_lbikes.getSize()+1),"",bleNameFilter,"software",_log_software,"manufacturer",_log_manufacturer,"mac",_log_mac});
_lbikes.Add(_mbike.getObject());
bikesStore.Put("bikes",_lbikes.getObject());
bikesStore.Put("datetime",DateTime.getNow());
_bike_info = _mbike;
Common.CallSubDelayed(processBA,getObject(),"GPS_Stolen_Start");
// The upload is passed the stamp just written, which the server receives as the store's time.
Common.CallSubDelayed3(processBA,getObject(),"Upload_File","bikes",bikesStore.getDefault("datetime",0));
Common.ToastMessageShow(BA.ObjectToCharSequence(resources.GetApplicationString("Q_ANADIDA")),Common.False);
return "";
}
/**
 * The second argument turns off automatic reconnection; the MAC is recorded before the link is up
 * so that _btle_add can match it once data arrives.
 */
public static String  _btle_connect(String _mac) throws Exception{
bleManager.Connect2(_mac,Common.False);
_log_mac = _mac;
return "";
}
/**
 * Resets the multi-part flag so a frame half received on an earlier link is not continued, stores
 * the service list and tells a visible dashboard; errors are logged and not rethrown.
 */
public static String  _btle_connected(List _services) throws Exception{
try {
_data_75_iscomming = Common.False;
bleConnected = Common.True;
bleServices = _services;
bleManager.ReadData("");
if (Common.Not(Common.IsPaused(processBA,mostCurrent._mdl_dashboard.getObject()))) { 
Common.CallSubDelayed(processBA,mostCurrent._mdl_dashboard.getObject(),"Hide_ProgressDialog");
Common.CallSubDelayed2(processBA,mostCurrent._mdl_dashboard.getObject(),"SnackShow",resources.GetApplicationString("CONECTADO").toUpperCase());
 };
 } 
       catch (Exception e) {
			processBA.setLastException(e);
Common.LogImpl("",BA.ObjectToString(Common.LastException(processBA)),0);
 };
return "";
}
/**
 * For each characteristic in the response, the service id and then the key choose a branch by
 * their position among the values listed in each switch.
 */
public static String  _btle_dataavailable(String _serviceid,Map _response) throws Exception{
String _key = "";
byte[] _resp = null;
try {
final BA.IterableList group = _response.Keys();
final int groupLen = group.getSize();
for (int index = 0; index < groupLen;index++){
_key = BA.ObjectToString(group.Get(index));
_resp = (byte[])(_response.Get(_key));
switch (BA.switchObjectToInt(_serviceid,"","")) {
case 0: {
switch (BA.switchObjectToInt(_key,"","","","","","","")) {
case 0: {
_log_software = Common.BytesToString(_resp,0,_resp.length,"UTF-8");
 break; }
case 1: {
_log_manufacturer = Common.BytesToString(_resp,0,_resp.length,"UTF-8");
// Indication is requested at once and notification 250 ms later, spacing the two requests through
// callSubUtils.
Common.CallSubNew2(processBA,getObject(),"BTLE_SETINDICATION",new Object[]{"","",Common.True});
callSubUtils._callsubwithargs(getObject(),"BTLE_SETNOTIFY",250,new Object[]{"","",Common.True});
 break; }
case 2: {
 break; }
case 3: {
 break; }
case 4: {
// Reads up to byte 4 once the reply is not empty; an index error on a shorter reply is caught by
// the outer handler and logged.
if (_resp.length>0) { 
_can_send = Common.True;
if (_resp[2]==51) { 
// Echoes the reply with bytes 0, 1, 3 and 4 kept and 85 placed at index 2.
_btle_write_mini(new byte[]{_resp[0],_resp[1],(byte) (85),_resp[3],_resp[4]});
 }else if(
(_resp[2]==34 || _resp[2]==68)) { 
 }else if(
_resp[2]==85) { 
 };
 };
 break; }
case 5: {
if (_resp.length>0) { 
_parse_btle_data(_resp);
 };
 break; }
// Staggers setup after this characteristic reports: bike record at once, clock write after 1
// second, version request after 2, then another write and the timers after 3.
case 6: {
_can_send = Common.True;
Common.CallSubDelayed(processBA,getObject(),"BTLE_ADD");
callSubUtils.CallSubAfter(getObject(),"SET_BIKE_HOUR",1000);
callSubUtils.CallSubAfter(getObject(),"GET_INFO_VERSION",2000);
callSubUtils.CallSubAfter(getObject(),"DESCONOCIDO_4",3000);
callSubUtils.CallSubAfter(getObject(),"START_TIMERS",3000);
 break; }
}
 break; }
case 1: {
BA.switchObjectToInt(_key,"");
 break; }
}
;
 }
 } 
       catch (Exception e) {
			processBA.setLastException(e);
Common.LogImpl("",Common.LastException(processBA).getMessage(),0);
 };
return "";
}
/**
 * Only acts while no link is up and the device name passes the check; the fourth advertising
 * entry, taken by position, must contain bleNameFilter as UTF-8 text before a connection is made.
 */
public static String  _btle_devicefound(String _devicename,String _mac,Map _advertisingdata,double _rssi) throws Exception{
byte[] _data = null;
try {
if (Common.Not(bleConnected) && (_devicename).equals("")) { 
_data = (byte[])(_advertisingdata.GetValueAt(3));
if (Common.BytesToString(_data,0,_data.length,"UTF-8").contains(bleNameFilter)) { 
_btle_connect(_mac);
if (Common.Not(Common.IsPaused(processBA,mostCurrent._mdl_dashboard.getObject()))) { 
Common.CallSubNew2(processBA,mostCurrent._mdl_dashboard.getObject(),"Set_ProgressDialog",resources.GetApplicationString("Q_ENCONTRADA").toUpperCase());};
 };
 };
 } 
       catch (Exception e) {
			processBA.setLastException(e);
// A device with fewer advertising entries fails at GetValueAt and lands here, showing the error as
// a toast.
Common.ToastMessageShow(BA.ObjectToCharSequence(Common.LastException(processBA).getMessage()),Common.False);
Common.LogImpl("",Common.LastException(processBA).getMessage(),0);
 };
return "";
}
public static String  _btle_disconnect() throws Exception{
try {
bleManager.Disconnect();
// The flag is cleared in the catch as well, so a failing Disconnect still stops later writes.
bleConnected = Common.False;
 } 
       catch (Exception e) {
			processBA.setLastException(e);
bleConnected = Common.False;
 };
return "";
}
/**
 * Stops the location fix and both timers, clears the link flags so writes stop, pauses a visible
 * update screen and rescans when the dashboard or the main page is visible.
 */
public static String  _btle_disconnected() throws Exception{
try {
_gps_stolen.Stop();
_test_timer.setEnabled(Common.False);
_voltage_timer.setEnabled(Common.False);
Common.LogImpl("","BTLE_Disconnected",0);
bleConnected = Common.False;
_can_send = Common.False;
if (Common.Not(Common.IsPaused(processBA,mostCurrent._mdl_update.getObject()))) { 
Common.CallSubNew2(processBA,mostCurrent._mdl_update.getObject(),"Activity_Pause",Common.True);};
if (Common.Not(Common.IsPaused(processBA,mostCurrent._mdl_dashboard.getObject()))) { 
Common.CallSubDelayed(processBA,mostCurrent._mdl_dashboard.getObject(),"Hide_ProgressDialog");
Common.CallSubNew2(processBA,mostCurrent._mdl_dashboard.getObject(),"SnackShow",resources.GetApplicationString("DESCONECTADO").toUpperCase());
// A null service list scans without a service filter; when the dashboard and main page are both
// visible, Scan is called twice.
bleManager.Scan((List)(AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List)(Common.Null))));
 };
if (Common.Not(Common.IsPaused(processBA,mostCurrent._mainpage.getObject()))) { 
bleManager.Scan((List)(AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List)(Common.Null))));
 };
 } 
       catch (Exception e) {
			processBA.setLastException(e);
Common.LogImpl("","BTLE: "+Common.LastException(processBA).getMessage(),0);
 };
return "";
}
/**
 * Power-off and unsupported states only show a toast; asking again for the same filter while
 * connected does nothing; anything else drops the link and rescans with the trimmed filter.
 */
public static String  _btle_scan(String _filter) throws Exception{
if (_btle_state==bleManager.STATE_POWERED_OFF) { 
Common.ToastMessageShow(BA.ObjectToCharSequence(resources.GetApplicationString("BTLE_APAGADO")),Common.True);
 }else if(_btle_state==bleManager.STATE_UNSUPPORTED) { 
Common.ToastMessageShow(BA.ObjectToCharSequence(resources.GetApplicationString("BTLE_NO_SOPORTADO")),Common.True);
 }else if(_filter.equals(bleNameFilter) && bleConnected) { 
 }else {
bleNameFilter = _filter.trim();
_btle_disconnect();
bleManager.Scan((List)(AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List)(Common.Null))));
 };
return "";
}
/**
 * Receives one Object array of service id, characteristic id and flag, because callSubUtils passes
 * its arguments as a single object.
 */
public static String  _btle_setindication(Object _ovec) throws Exception{
Object[] _vec = null;
try {
_vec = (Object[])(_ovec);
bleManager.SetIndication(BA.ObjectToString(_vec[0]),BA.ObjectToString(_vec[1]),BA.ObjectToBoolean(_vec[2]));
 } 
       catch (Exception e) {
			processBA.setLastException(e);
Common.LogImpl("",BA.ObjectToString(Common.LastException(processBA)),0);
 };
return "";
}
public static String  _btle_setnotify(Object _ovec) throws Exception{
Object[] _vec = null;
try {
_vec = (Object[])(_ovec);
bleManager.SetNotify(BA.ObjectToString(_vec[0]),BA.ObjectToString(_vec[1]),BA.ObjectToBoolean(_vec[2]));
 } 
       catch (Exception e) {
			processBA.setLastException(e);
Common.LogImpl("",BA.ObjectToString(Common.LastException(processBA)),0);
 };
return "";
}
public static String  _btle_statechanged(int _state) throws Exception{
_btle_state = _state;
return "";
}
public static String  _btle_stop() throws Exception{
bleManager.StopScan();
bleManager.Disconnect();
return "";
}
/**
 * Sends the bytes unframed, with the same link and send-permission check as _btle_write_mini.
 */
public static String  _btle_update(byte[] _update_) throws Exception{
if (!Common.Not(bleConnected) && !Common.Not(_can_send)) { 
try {
bleManager.WriteData("","",_update_);
 } 
       catch (Exception e) {
			processBA.setLastException(e);
Common.LogImpl("",BA.ObjectToString(Common.LastException(processBA)),0);
 };
 };
return "";
}
/**
 * Drops the data silently when the link is down or sending is not allowed. _size is a byte, so for
 * payloads of 0 to 127 bytes the high length byte is 0: a 10-byte payload gives header 1,0,34,10,0
 * and trailer 1,0,51,10,0.
 */
public static String  _btle_write(byte[] _data_) throws Exception{
byte _size = (byte)0;
if (!Common.Not(bleConnected) && !Common.Not(_can_send)) { 
_size = (byte) (_data_.length);
try {
// header announcing the payload length, then the payload, then the closing frame
bleManager.WriteData("","",new byte[]{(byte) (1),(byte) (0),(byte) (34),(byte) Bit.And(_size,255),(byte) Bit.And(Bit.ShiftRight(_size,8),255)});
bleManager.WriteData("","",_data_);
bleManager.WriteData("","",new byte[]{(byte) (1),(byte) (0),(byte) (51),(byte) Bit.And(_size,255),(byte) Bit.And(Bit.ShiftRight(_size,8),255)});
 } 
       catch (Exception e) {
			processBA.setLastException(e);
Common.LogImpl("",BA.ObjectToString(Common.LastException(processBA)),0);
 };
 };
return "";
}
public static String  _btle_write_mini(byte[] _data_) throws Exception{
if (!Common.Not(bleConnected) && !Common.Not(_can_send)) { 
try {
bleManager.WriteData("","",_data_);
 } 
       catch (Exception e) {
			processBA.setLastException(e);
Common.LogImpl("",BA.ObjectToString(Common.LastException(processBA)),0);
 };
 };
return "";
}
/**
 * Makes two passes: the first rejects a new name already used by any route, the second renames the
 * first route called "name", saves and schedules a sync. Returns false for an unknown bike or when
 * no route has the old name; renaming a route to its own name is rejected.
 */
public static boolean  _change_route_name(Map _names) throws Exception{
Map _map_routes = null;
List _lroutes = null;
String _bike_frame = "";
String _new_name = "";
Map _mroute = null;
_map_routes = new Map();
_map_routes.Initialize();
_lroutes = new List();
if (_kvs_routes.ContainsKey(BA.ObjectToString(_names.Get("frame_no")))) { 
_map_routes = (Map)(AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap)(_kvs_routes.Get(BA.ObjectToString(_names.Get("frame_no"))))));
_lroutes = (List)(AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List)(_map_routes.Get("routes"))));
 };
if (_lroutes.IsInitialized()) { 
_bike_frame = BA.ObjectToString(_names.Get("frame_no"));
_new_name = BA.ObjectToString(_names.Get("new_name"));
final int limit7 = _lroutes.getSize();
for (int _i = 0; _i < limit7; _i++) {
// _mroute wraps the object held in the list, so its Put changes the entry inside _lroutes before
// the list is written back.
_mroute = (Map)(AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap)(_lroutes.Get(_i))));
if (_mroute.ContainsKey("name") && _mroute.Get("name").equals(_new_name)) { 
Common.ToastMessageShow(BA.ObjectToCharSequence("Already exists"),Common.False);
return Common.False;
 };
 }
final int limit15 = _lroutes.getSize();
for (int _i = 0; _i < limit15; _i++) {
_mroute = (Map)(AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap)(_lroutes.Get(_i))));
if (_mroute.ContainsKey("name") && _mroute.Get("name").equals(_names.Get("name"))) { 
_mroute.Put("name",_new_name);
_map_routes.Put("routes",_lroutes.getObject());
_kvs_routes.Put(_bike_frame,_map_routes.getObject());
_kvs_routes.Put("datetime",DateTime.getNow());
callSubUtils._callsubwithargs(getObject(),"wsh_Send_Data_With_Delay",3000,new Object[]{Common.createMap(new Object[]{"action","files","file","routes"}).getObject()});
Common.ToastMessageShow(BA.ObjectToCharSequence("Success"),Common.False);
return Common.True;
 };
 }
return false;
 };
return false;
}
/**
 * On each tick while the update screen is visible, exits the app when the server is not connected,
 * or when the upper-cased signature hash differs from the fixed string it is compared with.
 */
public static String  _check_timer_tick() throws Exception{
if (Common.Not(Common.IsPaused(processBA,(Object)(mostCurrent._mdl_update.getObject()))) && Common.Not(_server_connected)) { 
Common.ExitApplication();
 };
if (Common.Not(Common.IsPaused(processBA,(Object)(mostCurrent._mdl_update.getObject()))) && (_getsignaturehash().toUpperCase()).equals("") == false) { 
Common.ExitApplication();
 };
return "";
}
/**
 * Removes the first route with the given name and returns at once, so the loop never uses an index
 * past the removal; returns false when the bike or name is not found.
 */
public static boolean  _delete_route(String _bike_frame,String _name) throws Exception{
Map _map_routes = null;
List _lroutes = null;
Map _mroute = null;
_map_routes = new Map();
_map_routes.Initialize();
_lroutes = new List();
if (_kvs_routes.ContainsKey(_bike_frame)) { 
_map_routes = (Map)(AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap)(_kvs_routes.Get(_bike_frame))));
_lroutes = (List)(AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List)(_map_routes.Get("routes"))));
 };
if (_lroutes.IsInitialized()) { 
final int limit = _lroutes.getSize()-1;
for (int _i = 0; _i <= limit; _i++) {
_mroute = (Map)(AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap)(_lroutes.Get(_i))));
if (_mroute.IsInitialized() && _mroute.ContainsKey("name") && _mroute.Get("name").equals(_name)) { 
_lroutes.RemoveAt(_i);
_map_routes.Put("routes",_lroutes.getObject());
_kvs_routes.Put(_bike_frame,_map_routes.getObject());
_kvs_routes.Put("datetime",DateTime.getNow());
Common.ToastMessageShow(BA.ObjectToCharSequence("Success"),Common.False);
callSubUtils._callsubwithargs(getObject(),"wsh_Send_Data_With_Delay",3000,new Object[]{Common.createMap(new Object[]{"action","files","file","routes"}).getObject()});
return Common.True;
 };
 }
return false;
 };
return false;
}
public static String  _desconocido_1() throws Exception{
// With an empty array only the framing goes out: header and trailer carry length bytes 0 and 0,
// with an empty write between them.
_btle_write(new byte[]{});
return "";
}
public static String  _desconocido_2() throws Exception{
// Same empty framed write as _desconocido_1.
_btle_write(new byte[]{});
return "";
}
public static String  _desconocido_3() throws Exception{
_btle_write(new byte[]{});
return "";
}
public static String  _desconocido_4() throws Exception{
_btle_write(new byte[]{});
return "";
}
public static String  _desconocido_5() throws Exception{
_btle_write(new byte[]{});
return "";
}
public static String  _desconocido_6() throws Exception{
_btle_write(new byte[]{});
return "";
}
public static String  _desconocido_7() throws Exception{
_btle_write(new byte[]{});
return "";
}
public static String  _download_file(String _filename) throws Exception{
// Requests a store from the server only when the sync preference is on; each type also has its own
// preference, and both default to true when unset.
if (mostCurrent._prefs1.preferenceManager.GetBoolean2("sincronizaci\u00f3n",Common.True)) { 
switch (BA.switchObjectToInt(_filename,"bikes","routes","stats")) {
case 0: {
if (!mostCurrent._prefs1.preferenceManager.GetBoolean2("bicis",Common.True)) { 
return "";
 };
 break; }
case 1: {
if (!mostCurrent._prefs1.preferenceManager.GetBoolean2("rutas",Common.True)) { 
return "";
 };
 break; }
case 2: {
if (!mostCurrent._prefs1.preferenceManager.GetBoolean2("estadisticas",Common.True)) { 
return "";
 };
 break; }
default: {
// Names other than bikes, routes and stats are logged and nothing is sent.
Common.LogImpl("","Fichero "+Common.SmartStringFormatter("",_filename)+" desconocido",0);
return ""; }
}
switch (BA.switchObjectToInt(_filename,"bikes","routes","stats")) {
case 0:
case 1:
case 2: {
// The request carries the store name as both filename and type; the reply is handled by the
// get_file branch of _mqtt_messagearrived.
_wsh_send_data(Common.createMap(new Object[]{"action","get_file","filename",_filename,"type",_filename}));
 break; }
default:
 break;
}
 };
return "";
}
/**
 * The connect result is taken by the Wait For in the reconnect loop; this body does nothing.
 */
public static void  _mqtt_connected(boolean _success) throws Exception{
}
/**
 * Parses base-16 text, for example "012C" gives 300; callers join byte pairs in reverse order to
 * read little-endian fields.
 */
public static int  _hextoint(String _hex) throws Exception{
return Bit.ParseInt(_hex,16);
}
/**
 * Endless connection loop driven by state numbers: sleep while _wsh_reconnect is false, otherwise
 * reconnect, subscribe, announce, ping every 5 seconds while connected, then close and retry. Each
 * Sleep or WaitFor returns from resume, and the runtime calls resume again in the saved state.
 */
public static class ResumableSub_ConnectAndReconnect extends BA.ResumableSub {
public ResumableSub_ConnectAndReconnect(starter parent) {
this.parent = parent;
}
starter parent;
MqttAsyncClientWrapper.MqttConnectOptionsWrapper _mo = null;
boolean _success = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
break;

case 1:
// State 39 is overwritten at once, so this loop never finishes and runs for the life of the
// process.
this.state = 39;
this.state = 3;
break;

case 3:
this.state = 4;
break;

case 4:
this.state = 38;
if (parent._wsh_reconnect) { 
this.state = 6;
}
break;

case 6:
this.state = 7;
break;

case 7:
this.state = 37;
// Setting catchState to 36 makes an exception in the connect and ping steps go to the log step and
// then the retry delay instead of ending the sub.
this.catchState = 36;
this.state = 9;
break;

case 9:
this.state = 10;
this.catchState = 36;
break;

case 10:
this.state = 15;
// An old client is closed before Initialize so that only one connection is active.
if (parent.mqttClient.IsInitialized()) { 
this.state = 12;
}
break;

case 12:
this.state = 15;
parent.mqttClient.Close();
break;

case 15:
this.state = 16;
// The client id joins the Firebase uid and the user id with an underscore, so each service start
// connects under a new id.
parent.mqttClient.Initialize(processBA,"mqtt",parent._broker_uri,Common.SmartStringFormatter("",parent._firebase_uid)+"_"+Common.SmartStringFormatter("",parent._user_id));
_mo = new MqttAsyncClientWrapper.MqttConnectOptionsWrapper();
// The Firebase uid and token serve as user name and password, so a stale token makes the connect
// fail.
_mo.Initialize(parent._firebase_uid,parent._firebase_token);
parent.mqttClient.Connect2(_mo.getObject());
Common.WaitFor("mqtt_connected", processBA, this, null);
this.state = 40;
return;

case 40:
this.state = 16;
// On resume the first result value is the success flag raised with the mqtt_connected event.
_success = (Boolean) result[0];
break;

case 16:
this.state = 34;
if (_success) { 
this.state = 18;
}else {
this.state = 29;
}
break;

case 18:
this.state = 19;
parent._server_connected = Common.True;
// Short 10 ms sleeps separate the subscriptions and the announce so each step runs on a later
// message cycle.
Common.Sleep(processBA,this,10);
this.state = 41;
return;

case 41:
this.state = 19;
parent.mqttClient.Subscribe(""+Common.SmartStringFormatter("",parent._firebase_uid)+"/",0);
Common.Sleep(processBA,this,10);
this.state = 42;
return;

case 42:
this.state = 19;
parent.mqttClient.Subscribe(""+Common.SmartStringFormatter("",parent._firebase_uid)+"/"+Common.SmartStringFormatter("",parent._user_id),0);
Common.Sleep(processBA,this,10);
this.state = 43;
return;

case 43:
this.state = 19;
// Asks the server for the state of all stores; the reply's timestamps drive upload or download in
// _mqtt_messagearrived.
parent._wsh_send_data(Common.createMap(new Object[]{"action","files","file","all"}));
break;

case 19:
this.state = 22;
// Pings every 5 seconds until _wsh_reconnect is cleared or the client reports it is no longer
// connected.
if (parent._wsh_reconnect && parent.mqttClient.getConnected()) { 
this.state = 21;
}
break;

case 21:
this.state = 19;
// keep-alive ping while connected
parent.mqttClient.Publish2("ping",new byte[]{(byte) (0)},1,Common.False);
Common.Sleep(processBA,this,5000);
this.state = 44;
return;

case 44:
this.state = 19;
break;

case 22:
this.state = 27;
if (parent.mqttClient.IsInitialized()) { 
this.state = 24;
}
break;

case 24:
this.state = 27;
parent.mqttClient.Close();
break;

case 27:
this.state = 34;
// After a connection ends, a new token is requested so the next attempt does not reuse the old
// one.
Common.CallSubNew(processBA,getObject(),"Refresh_Token");
break;

case 29:
this.state = 30;
break;

case 30:
this.state = 33;
// refresh the token when it is older than 20 minutes
if (parent._firebase_time+20L*DateTime.TicksPerMinute<DateTime.getNow()) { 
this.state = 32;
}
break;

case 32:
this.state = 33;
Common.CallSubNew(processBA,getObject(),"Refresh_Token");
// The time is stamped right after the request is made, so a refresh that is still running or
// failed is not asked for again for 20 minutes.
parent._firebase_time = DateTime.getNow();
break;

case 33:
this.state = 34;
break;

case 34:
this.state = 37;
// Reached after both success and failure, so _server_connected is false whenever the loop is
// between attempts.
parent._server_connected = Common.False;
break;

case 36:
this.state = 37;
this.catchState = 0;
Common.LogImpl("","ConnectAndReconnect: "+Common.LastException(processBA).getMessage(),0);
break;

case 37:
this.state = 4;
this.catchState = 0;
// Waits 5 seconds before going back to the gate check at state 4.
Common.Sleep(processBA,this,5000);
this.state = 45;
return;

case 45:
this.state = 4;
break;

case 38:
this.state = 1;
Common.Sleep(processBA,this,5000);
this.state = 46;
return;

case 46:
this.state = 1;
break;

case 39:
this.state = -1;
break;

            }
        } catch (Exception e) {
            // Outside the connect block catchState is 0, so an exception there propagates out of
            // resume.
            if (this.catchState == 0) {
                throw e;
            }
            this.state = this.catchState;
            processBA.setLastException(e);
        }
        }
    }
}
/**
 * Receives nothing itself; the token result is taken by the Wait For in
 * ResumableSub_Refresh_Token.
 */
public static void  _auth_tokenavailable(FirebaseAuthWrapper.FirebaseUserWrapper _user,boolean _success,String _tokenid) throws Exception{
}
public static void  _refresh_token() throws Exception{
// The parent passed is null, but every parent field the sub uses is static, and Java resolves
// static fields through the class, so no null dereference occurs.
ResumableSub_Refresh_Token rsub = new ResumableSub_Refresh_Token(null);
rsub.resume(processBA, null);
}
/**
 * Requests a token for the current user without forcing a refresh and stores it with the current
 * time on success; with no signed-in user or a failed request the old token and time stay.
 */
public static class ResumableSub_Refresh_Token extends BA.ResumableSub {
public ResumableSub_Refresh_Token(starter parent) {
this.parent = parent;
}
starter parent;
FirebaseAuthWrapper.FirebaseUserWrapper _user = null;
boolean _success = false;
String _tokenid = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
_user = starter.mostCurrent._mainpage.firebaseAuth.getCurrentUser();
break;

case 1:
this.state = 8;
if (_user.IsInitialized()) { 
this.state = 3;
}
break;

case 3:
this.state = 4;
starter.mostCurrent._mainpage.firebaseAuth.GetUserTokenId(processBA,_user,Common.False);
// Passing firebaseAuth as the sender makes only that object's auth_tokenavailable event resume
// this sub.
Common.WaitFor("auth_tokenavailable", processBA, this, starter.mostCurrent._mainpage.firebaseAuth);
this.state = 9;
return;

case 9:
this.state = 4;
_user = (FirebaseAuthWrapper.FirebaseUserWrapper) result[0];
_success = (Boolean) result[1];
_tokenid = (String) result[2];
break;

case 4:
this.state = 7;
if (_success) { 
this.state = 6;
}
break;

case 6:
this.state = 7;
parent._firebase_token = _tokenid;
parent._firebase_time = DateTime.getNow();
break;

case 7:
this.state = 8;
break;

case 8:
this.state = -1;
break;

            }
        }
    }
}
/**
 * With _st true, starts a recording: resets counters, names it after the current day, month, year
 * and time, enables the 1-second timer and shows an ongoing notification with a chronometer. With
 * _st false and a recording running, it closes the route, saves it if long enough and removes the
 * notification.
 */
public static String  _register_activity(Object _cb,boolean _st) throws Exception{
if (_st) { 
long _now = DateTime.getNow();
_json_idx = 0;
_log_gps_km_total = 0;
_log_vel = BA.NumberToString(0);
_log_vel_max = BA.NumberToString(0);
_log_vel_med = BA.NumberToString(0);
registerData.Initialize();
registerData.Put("start",_now);
DateTime.setTimeFormat("");
_register_filename = Common.SmartStringFormatter("",DateTime.GetDayOfMonth(_now))+" "+Common.SmartStringFormatter("",mostCurrent._dateutils._getmonthname(processBA,_now))+" "+Common.SmartStringFormatter("",DateTime.GetYear(_now))+", "+Common.SmartStringFormatter("",DateTime.Time(_now));
registerData.Put("name",_register_filename);
_register_activity_flag = Common.True;
_register_activity_timer.setEnabled(Common.True);
// The caller passed as _cb is told by name about the start and, later, the end.
Common.CallSubDelayed(processBA,_cb,"REGISTER_STARTS");
notificationBuilder.Initialize(processBA);
notificationBuilder.setSmallIcon("icon");
notificationBuilder.setTicker("Test");
notificationBuilder.setTag(_register_filename);
notificationBuilder.setActivity(processBA,mostCurrent._mainpage.getObject());
notificationBuilder.setDefaultLight(Common.True);
notificationBuilder.setDefaultVibrate(Common.False);
notificationBuilder.setDefaultSound(Common.False);
notificationBuilder.setContentTitle(resources.GetApplicationString("N_TITULO"));
notificationBuilder.setContentText(resources.GetApplicationString("N_TEXTO").replace("$1",DateTime.Time(_now)));
notificationBuilder.setContentInfo("Info");
notificationBuilder.setSubText(resources.GetApplicationString("N_SUBTEXTO"));
notificationBuilder.setUsesChrono(Common.True);
notificationBuilder.setOnGoingEvent(Common.True);
// Uses notification id 1, the same id the stop branch cancels.
notificationBuilder.Notify(processBA,1);
 }else {
if (_register_activity_flag) { 
_register_activity_timer.setEnabled(Common.False);
// Null wrappers report IsInitialized false, so distance starts from nothing at the next recording.
_gps_data_clone = (LocationWrapper)(AbsObjectWrapper.ConvertToWrapper(new LocationWrapper(), (Location)(Common.Null)));
_gps_data = (LocationWrapper)(AbsObjectWrapper.ConvertToWrapper(new LocationWrapper(), (Location)(Common.Null)));
_register_activity_flag = Common.False;
registerData.Put("stop",DateTime.getNow());
// Metres become kilometres with one decimal, for example 12345 gives 12.3.
registerData.Put("km_total",Common.NumberFormat(_log_gps_km_total/1000.0,1,1));
registerData.Put("",_log_vel_max);
// _log_vel_med holds a running sum here, so dividing by the sample count gives the mean: a sum of
// 150 over 10 samples gives 15.0.
registerData.Put("",Common.NumberFormat(Double.parseDouble(_log_vel_med)/(double)_json_idx,1,1));
registerData.Put("version",B4AApplication.getVersionName());
// only routes longer than 30 seconds are saved
if (BA.ObjectToNumber(registerData.Get("start"))+DateTime.TicksPerSecond*30L<BA.ObjectToNumber(registerData.Get("stop"))) { 
_add_route(bleNameFilter,registerData);
 }else {
Common.ToastMessageShow(BA.ObjectToCharSequence("Grabar pa' n\u00e1 es tonter\u00eda"),Common.False);
 };
registerData.Clear();
// The uninitialised wrapper left here gets a fresh map from Initialize when the next recording
// starts.
registerData = (Map)(AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap)(Common.Null)));
Common.CallSubDelayed(processBA,_cb,"REGISTER_ENDS");
if (notificationBuilder.IsInitialized()) { 
notificationBuilder.Cancel(processBA,1);
notificationBuilder = (NotificationBuilder)(AbsObjectWrapper.ConvertToWrapper(new NotificationBuilder(), (NotificationCompat.Builder)(Common.Null)));
 };
 };
 };
return "";
}
/**
 * Runs every second while recording: GPS fields default to zero and are filled from the latest
 * fix, speed in metres per second is multiplied by 3.6, so 5 m/s gives 18.0, and one sample map is
 * stored under the next "route_" key.
 */
public static String  _register_activity_tick() throws Exception{
Map _m = null;
if (_register_activity_flag) { 
_log_gps_vel = "0";
_log_gps_altitude = "0";
_log_gps_latitude = BA.NumberToString(0);
_log_gps_longitude = BA.NumberToString(0);
if (_gps_data.IsInitialized()) { 
_log_gps_latitude = BA.NumberToString(_gps_data.getLatitude());
_log_gps_longitude = BA.NumberToString(_gps_data.getLongitude());
_log_gps_altitude = BA.NumberToString(_gps_data.getAltitude());
_log_gps_vel = Common.NumberFormat(_gps_data.getSpeed()*3.6,1,1);
 };
if (_gps_data_clone.IsInitialized()) { 
// Adds the distance from the previous fix to the latest one.
_log_gps_km_total = _log_gps_km_total+_gps_data_clone.DistanceTo(_gps_data.getObject());
// The clone now points at the same fix, so later ticks add zero until _gps_locationchanged moves
// the old fix into the clone again.
_gps_data_clone = _gps_data;
 };
// The maximum and the running sum use the bike-reported speed in _log_vel, not the GPS speed.
if (Double.parseDouble(_log_vel_max)<Double.parseDouble(_log_vel)) { 
_log_vel_max = _log_vel;
 };
_log_vel_med = BA.NumberToString(Double.parseDouble(_log_vel_med)+Double.parseDouble(_log_vel));
_m = Common.createMap(new Object[]{"time",DateTime.getNow(),"",_log_vel,"watt",_log_watt,"battery",_log_bat,"kmcurrent",_log_km,"kmtotal",_log_km_total,"mode",_log_mode,"",_log_gps_vel,"gps_latitude",_log_gps_latitude,"gps_longitude",_log_gps_longitude,"",_log_gps_altitude,"gps_kmtotal",Common.NumberFormat(_log_gps_km_total/1000.0,1,1)});
registerData.Put("route_"+Common.SmartStringFormatter("",_json_idx),_m.getObject());
_json_idx = _json_idx+1;
 };
return "";
}
/**
 * Opens the file provider, stamps the user id, has the messaging module subscribe to topics and,
 * when appData is still empty, copies the icon from assets so its hidden data can be extracted
 * before the MQTT loop starts.
 */
public static String  _service_create() throws Exception{
fileProvider._initialize(processBA);
_user_id = DateTime.getNow();
Common.CallSubDelayed(processBA,mostCurrent._firebasemessaging.getObject(),"SubscribeToTopics");
if (Common.Not(appData.IsInitialized() && appData.getSize()>0)) { 
File.Copy(File.getDirAssets(),"icon.png",File.getDirInternalCache(),"icon.png");
// Extraction finishes asynchronously in _appdata_arrayextracted, so appData may still be empty
// when the loop first connects.
_extracticonfile();
 };
_startmqttconnection();
return "";
}
public static String  _service_destroy() throws Exception{
return "";
}
public static String  _service_start(IntentWrapper _startingintent) throws Exception{
// The test timer is recreated and disabled on every start, while the voltage and check timers are
// created only once per process.
_test_timer.Initialize(processBA,"TEST_TIMER",5000);
_test_timer.setEnabled(Common.False);
if (Common.Not(_voltage_timer.IsInitialized())) { 
_voltage_timer.Initialize(processBA,"VOLTAGE_TIMER",5000);
_voltage_timer.setEnabled(Common.False);};
if (Common.Not(_check_timer.IsInitialized())) { 
// Rnd excludes its upper bound, so the check interval is 1 or 2 milliseconds and the check runs
// almost continuously.
_check_timer.Initialize(processBA,"CHECK_TIMER",(long) (Common.Rnd((int) (1),(int) (3))));
_check_timer.setEnabled(Common.True);
 };
// BLE, callSubUtils and both GPS objects are initialised again on every start, not only the first.
bleManager.Initialize(processBA,"BTLE");
callSubUtils._initialize(processBA);
gpsTracker.Initialize("GPS");
_gps_stolen.Initialize("GPS_Stolen");
if (Common.Not(_register_activity_timer.IsInitialized())) { 
_register_activity_timer.Initialize(processBA,"REGISTER_ACTIVITY",DateTime.TicksPerSecond);
_register_activity_flag = Common.False;
 };
// Each store is closed if open and reopened, so a change of _user_dir takes effect on the next
// start.
_init_kvs_bikes();
_init_kvs_routes();
_init_kvs_stats();
// Lets the service leave the foreground state that ServiceHelper may have set up automatically.
mostCurrent._service.StopAutomaticForeground();
return "";
}
public static String  _service_taskremoved() throws Exception{
return "";
}
public static String  _set_bike_hour() throws Exception{
long _datetime = 0L;
String _year = "";
_datetime = DateTime.getNow();
_year = BA.NumberToString(DateTime.GetYear(_datetime));
// Sends second, minute, hour, day, month, weekday and two-digit year after three fixed bytes.
// GetDayOfWeek counts Sunday as 1, so (d+6)%7 maps Sunday to 0 and Saturday to 6;
// "2024".substring(2) gives 24.
_btle_write(new byte[]{(byte) (113),(byte) (129),(byte) (4),(byte) (DateTime.GetSecond(_datetime)),(byte) (DateTime.GetMinute(_datetime)),(byte) (DateTime.GetHour(_datetime)),(byte) (DateTime.GetDayOfMonth(_datetime)),(byte) (DateTime.GetMonth(_datetime)),(byte) ((DateTime.GetDayOfWeek(DateTime.getNow())+6)%7),(byte) Double.parseDouble(_year.substring(2))});
return "";
}
/**
 * Runs only while connected and with the dashboard visible; the first tick is called directly so
 * data is requested without waiting 5 seconds.
 */
public static String  _start_timers() throws Exception{
if (!Common.Not(bleConnected)) { 
if (Common.Not(Common.IsPaused(processBA,mostCurrent._mdl_dashboard.getObject()))) { 
_voltage_idx = 0;
_voltage_timer.setEnabled(Common.True);
_voltage_timer_tick();
 };
 };
return "";
}
public static String  _stop_timers() throws Exception{
_voltage_timer.setEnabled(Common.False);
return "";
}
public static String  _test_1() throws Exception{
_btle_write(new byte[]{});
return "";
}
public static String  _test_timer_tick() throws Exception{
return "";
}
public static void  _upload_file(String _filename,Object _ddatetime) throws Exception{
// The null parent works for the same reason as in _refresh_token: all parent fields used are
// static.
ResumableSub_Upload_File rsub = new ResumableSub_Upload_File(null,_filename,_ddatetime);
rsub.resume(processBA, null);
}
/**
 * Serialises each key of the chosen store, including its "datetime" entry, Base64-encodes it into
 * a files map and sends one "put_file" message; the sync preference and the store's own preference
 * can cancel the upload before anything is built.
 */
public static class ResumableSub_Upload_File extends BA.ResumableSub {
public ResumableSub_Upload_File(starter parent,String _filename,Object _ddatetime) {
this.parent = parent;
this._filename = _filename;
this._ddatetime = _ddatetime;
}
starter parent;
String _filename;
Object _ddatetime;
Map _files = null;
StringUtils _su = null;
B4XSerializator _ser = null;
Map _m = null;
List _l = null;
String _s = "";
BA.IterableList group24;
int index24;
int groupLen24;
BA.IterableList group33;
int index33;
int groupLen33;
BA.IterableList group42;
int index42;
int groupLen42;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
break;

case 1:
this.state = 6;
if (starter.mostCurrent._prefs1.preferenceManager.GetBoolean2("sincronizaci\u00f3n",Common.True)==Common.False) { 
this.state = 3;
}
break;

case 3:
this.state = 6;
// Returning here ends the sub because no Sleep or WaitFor is pending, so nothing is sent when sync
// is off.
return;

case 6:
this.state = 7;
break;

case 7:
this.state = 34;
switch (BA.switchObjectToInt(_filename,"bikes","routes","stats")) {
case 0: {
this.state = 9;
break;
}
case 1: {
this.state = 17;
break;
}
case 2: {
this.state = 25;
break;
}
default: {
this.state = 33;
break;
}
}
break;

case 9:
this.state = 10;
break;

case 10:
this.state = 15;
if (starter.mostCurrent._prefs1.preferenceManager.GetBoolean2("bicis",Common.True)==Common.False) { 
this.state = 12;
}
break;

case 12:
this.state = 15;
return;

case 15:
this.state = 34;
break;

case 17:
this.state = 18;
break;

case 18:
this.state = 23;
if (starter.mostCurrent._prefs1.preferenceManager.GetBoolean2("rutas",Common.True)==Common.False) { 
this.state = 20;
}
break;

case 20:
this.state = 23;
return;

case 23:
this.state = 34;
break;

case 25:
this.state = 26;
break;

case 26:
this.state = 31;
if (starter.mostCurrent._prefs1.preferenceManager.GetBoolean2("estadisticas",Common.True)==Common.False) { 
this.state = 28;
}
break;

case 28:
this.state = 31;
return;

case 31:
this.state = 34;
break;

case 33:
this.state = 34;
Common.LogImpl("","Fichero "+Common.SmartStringFormatter("",_filename)+" desconocido",0);
return;

case 34:
this.state = 35;
_files = new Map();
_files.Initialize();
_su = new StringUtils();
_ser = new B4XSerializator();
_m = new Map();
_m.Initialize();
_m.Put("action","put_file");
_m.Put("type",_filename);
break;

case 35:
this.state = 56;
switch (BA.switchObjectToInt(_filename,"bikes","routes","stats")) {
case 0: {
this.state = 37;
break;
}
case 1: {
this.state = 43;
break;
}
case 2: {
this.state = 49;
break;
}
default: {
this.state = 55;
break;
}
}
break;

case 37:
this.state = 38;
// Takes every key of the store, so the timestamp entry travels with the data and becomes the
// server's stamp.
_l = parent.bikesStore.keys();
break;

case 38:
this.state = 41;
group24 = _l;
index24 = 0;
groupLen24 = group24.getSize();
this.state = 57;
break;

case 40:
this.state = 58;
_files.Put(_s,_su.EncodeBase64(_ser.ConvertObjectToBytes(parent.bikesStore.Get(_s))));
// Each key is followed by four zero-length sleeps through states 59 to 62, letting the main thread
// handle other messages while a large store is encoded.
Common.Sleep(processBA,this,0);
this.state = 59;
return;

case 41:
this.state = 56;
break;

case 43:
this.state = 44;
_l = parent._kvs_routes.keys();
break;

case 44:
this.state = 47;
group33 = _l;
index33 = 0;
groupLen33 = group33.getSize();
this.state = 63;
break;

case 46:
this.state = 64;
_files.Put(_s,_su.EncodeBase64(_ser.ConvertObjectToBytes(parent._kvs_routes.Get(_s))));
Common.Sleep(processBA,this,0);
this.state = 65;
return;

case 47:
this.state = 56;
break;

case 49:
this.state = 50;
_l = parent._kvs_stats.keys();
break;

case 50:
this.state = 53;
group42 = _l;
index42 = 0;
groupLen42 = group42.getSize();
this.state = 69;
break;

case 52:
this.state = 70;
_files.Put(_s,_su.EncodeBase64(_ser.ConvertObjectToBytes(parent._kvs_stats.Get(_s))));
Common.Sleep(processBA,this,0);
this.state = 71;
return;

case 53:
this.state = 56;
break;

case 55:
this.state = 56;
Common.LogImpl("","Fichero "+Common.SmartStringFormatter("",_filename)+" desconocido",0);
return;

case 56:
this.state = -1;
_m.Put("file",_files.getObject());
_m.Put("datetime",_ddatetime);
// The datetime argument, not the store's current value, is what goes out as the file's time.
parent._wsh_send_data(_m);
break;

case 57:
this.state = 41;
// Loop test: when all keys are processed the state falls through to 41 and then to the send at 56.
if (index24 < groupLen24) {
this.state = 40;
_s = BA.ObjectToString(group24.Get(index24));}
break;

case 58:
this.state = 57;
index24++;
break;

case 59:
this.state = 58;
Common.Sleep(processBA,this,0);
this.state = 60;
return;

case 60:
this.state = 58;
Common.Sleep(processBA,this,0);
this.state = 61;
return;

case 61:
this.state = 58;
Common.Sleep(processBA,this,0);
this.state = 62;
return;

case 62:
this.state = 58;
break;

case 63:
this.state = 47;
if (index33 < groupLen33) {
this.state = 46;
_s = BA.ObjectToString(group33.Get(index33));}
break;

case 64:
this.state = 63;
index33++;
break;

case 65:
this.state = 64;
Common.Sleep(processBA,this,0);
this.state = 66;
return;

case 66:
this.state = 64;
Common.Sleep(processBA,this,0);
this.state = 67;
return;

case 67:
this.state = 64;
Common.Sleep(processBA,this,0);
this.state = 68;
return;

case 68:
this.state = 64;
break;

case 69:
this.state = 53;
if (index42 < groupLen42) {
this.state = 52;
_s = BA.ObjectToString(group42.Get(index42));}
break;

case 70:
this.state = 69;
index42++;
break;

case 71:
this.state = 70;
Common.Sleep(processBA,this,0);
this.state = 72;
return;

case 72:
this.state = 70;
Common.Sleep(processBA,this,0);
this.state = 73;
return;

case 73:
this.state = 70;
Common.Sleep(processBA,this,0);
this.state = 74;
return;

case 74:
this.state = 70;
break;
}
}
}
}
/**
 * Each 5-second tick sends one request; every tenth tick also schedules another one second later,
 * about every 50 seconds.
 */
public static String  _voltage_timer_tick() throws Exception{
_voltage_idx = _voltage_idx+1;
Common.CallSubDelayed(processBA,getObject(),"DESCONOCIDO_7");
if (_voltage_idx>=10) { 
_voltage_idx = 0;
callSubUtils.CallSubAfter(getObject(),"DESCONOCIDO_4",1000);
 };
return "";
}
/**
 * Only sets the flag; the running reconnect loop notices it within its 5-second sleep.
 */
public static String  _ws_connect() throws Exception{
_wsh_reconnect = Common.True;
return "";
}
public static String  _ws_disconnect() throws Exception{
_wsh_reconnect = Common.False;
return "";
}
/**
 * Sends only while MQTT is connected: the data is wrapped in an envelope with app version, locale,
 * signature hash, user id and time, turned into JSON, encrypted with the key from appData and
 * published to the uid topic with QoS 0 and no retain. Failures are logged, not rethrown.
 */
public static String  _wsh_send_data(Map _data) throws Exception{
Map _ret = null;
JSONParser.JSONGenerator _jsg = null;
String _enc = "";
try {
if (mqttClient.getConnected()) { 
_ret = new Map();
_ret.Initialize();
_ret.Put("version",B4AApplication.getVersionName());
_ret.Put("","android");
_ret.Put("locale",_get_language());
_ret.Put((Object)("hash"),(Object)(_getsignaturehash()));
_ret.Put("uid",_user_id);
_ret.Put("date",DateTime.getNow());
// Writes the account details into the caller's own map, so the caller sees the added "account"
// entry afterwards.
_data.Put("account",Common.createMap(new Object[]{"accountid",firebaseUser.getUid(),"email",firebaseUser.getEmail(),"name",firebaseUser.getDisplayName()}).getObject());
_ret.Put("data",_data.getObject());
_jsg = new JSONParser.JSONGenerator();
_jsg.Initialize(_ret);
_enc = mostCurrent._functions._encryptstring(processBA,_jsg.ToString(),BA.ObjectToString(appData.Get("key")));
mqttClient.Publish2(""+Common.SmartStringFormatter("",_firebase_uid)+"/",_enc.getBytes("UTF8"),0,Common.False);
 };
 } 
       catch (Exception e) {
			processBA.setLastException(e);
Common.LogImpl("",Common.LastException(processBA).getMessage(),0);
 };
return "";
}
public static String  _wsh_send_data_with_delay(Object _ovec) throws Exception{
Object[] _vec = null;
try {
_vec = (Object[])(_ovec);
// callSubUtils delivers its arguments as one Object array; the first element is the message map.
_wsh_send_data((Map)(AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap)(_vec[0]))));
 } 
       catch (Exception e) {
			processBA.setLastException(e);
Common.LogImpl("",BA.ObjectToString(Common.LastException(processBA)),0);
 };
return "";
}
/**
 * Gives every static field its starting value; wrappers made here are initialised later in
 * _service_create and _service_start.
 */
public static String  _process_globals() throws Exception{
_wsh_reconnect = false;
_server_connected = false;
_bike_info = new Map();
_user_id = 0L;
_user_dir = "";
_firebase_token = "";
_firebase_uid = "";
_firebase_time = 0L;
firebaseUser = new FirebaseAuthWrapper.FirebaseUserWrapper();
resources = new AndroidResources();
bikesStore = new keyvaluestore();
_kvs_routes = new keyvaluestore();
_kvs_stats = new keyvaluestore();
_runtime_permissions = new RuntimePermissions();
_btle_state = 0;
bleManager = new BleManager2();
bleServices = new List();
bleConnected = false;
_can_send = false;
byteConverter = new ByteConverter();
callSubUtils = new callsubutils();
bleNameFilter = "";
_test_timer = new Timer();
_voltage_timer = new Timer();
_check_timer = new Timer();
_voltage_idx = 0L;
gpsTracker = new GPS();
_gps_data = new LocationWrapper();
_gps_data_clone = new LocationWrapper();
_gps_stolen = new GPS();
_register_activity_timer = new Timer();
registerData = new Map();
_json_idx = 0L;
_log_75 = "";
_data_75_iscomming = false;
_log_gps_vel = "";
_log_gps_latitude = "";
_log_gps_longitude = "";
_log_gps_altitude = "";
_log_gps_km_total = 0f;
_log_vel = "";
_log_bat = "";
// Starts as "0" rather than empty because _parse_stats parses _log_km as a number, possibly before
// any live frame has arrived.
_log_km = BA.NumberToString(0);
_log_km_total_hoy = BA.NumberToString(0);
_log_km_total = "";
_log_watt = "";
_log_mode = "";
_log_vel_max = "";
_log_vel_med = "";
_log_manufacturer = "";
_log_software = "";
_log_mac = "";
_register_activity_flag = false;
_register_filename = "";
_last_stats_file = "";
notificationBuilder = new NotificationBuilder();
steg = new F5Steg();
appData = new Map();
mqttClient = new MqttAsyncClientWrapper();
_broker_uri = "ssl://broker.example:9883";
fileProvider = new fileprovider();
return "";
}
/**
 * Returns the stored route list, or an empty initialised list when the bike is unknown; a stored
 * map without "routes" yields an uninitialised list. Every call also removes the keys "null" and
 * "routes" from the store.
 */
public static List  _read_routes(String _bike_frame) throws Exception{
Map _map_routes = null;
List _rlist = null;
_rlist = new List();
_rlist.Initialize();
if (_kvs_routes.ContainsKey(_bike_frame)) { 
_map_routes = (Map)(AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap)(_kvs_routes.Get(_bike_frame))));
_rlist = (List)(AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List)(_map_routes.Get("routes"))));
 };
_kvs_routes.Remove("null");
_kvs_routes.Remove("routes");
return _rlist;
}
/**
 * Returns the day map for the frame, year and month in the filter, or an empty map when any level
 * is missing. Stored year and month keys are the ints written by _add_stats, so the filter must
 * use values that compare equal to those.
 */
public static Map  _read_stats(Map _date_filter) throws Exception{
Map _empty_year = null;
Map _empty_month = null;
Map _map_stats = null;
Map _d = null;
Map _year_stats = null;
_empty_year = new Map();
_empty_year.Initialize();
_empty_month = new Map();
_empty_month.Initialize();
_map_stats = new Map();
_map_stats.Initialize();
if (_kvs_stats.ContainsKey(BA.ObjectToString(_date_filter.Get("frame_no")))) { 
_d = (Map)(AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap)(_kvs_stats.Get(BA.ObjectToString(_date_filter.Get("frame_no"))))));
if (_d.ContainsKey(_date_filter.Get("year"))) { 
_year_stats = (Map)(AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap)(_d.Get(_date_filter.Get("year")))));
if (_year_stats.ContainsKey(_date_filter.Get("month"))) { 
_map_stats = (Map)(AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap)(_year_stats.Get(_date_filter.Get("month")))));
 }else {
_map_stats = _empty_month;
 };
 }else {
_map_stats = _empty_year;
 };
 };
return _map_stats;
}
/**
 * Issues one read per service id saved in _btle_connected.
 */
public static String  _read_all_services() throws Exception{
String _key = "";
final BA.IterableList group = bleServices;
final int groupLen = group.getSize();
for (int index = 0; index < groupLen;index++){
_key = BA.ObjectToString(group.Get(index));
bleManager.ReadData(_key);
 }
return "";
}
public static String  _gps_locationchanged(LocationWrapper _location1) throws Exception{
// Shifts the last fix into the clone before storing the new one, so the recorder measures from old
// to new.
_gps_data_clone = _gps_data;
_gps_data = _location1;
return "";
}
public static String  _gps_gpsstatus(List _satellites) throws Exception{
return "";
}
public static float  _gps_accuracy() throws Exception{
// Without a fix, returns 999999 so any accuracy threshold treats the position as unusable.
return _gps_data.IsInitialized() ? _gps_data.getAccuracy() : 999999.0F;
}
public static String  _gps_start() throws Exception{
try {
_gps_data = (LocationWrapper)(AbsObjectWrapper.ConvertToWrapper(new LocationWrapper(), (Location)(Common.Null)));
_gps_data_clone = (LocationWrapper)(AbsObjectWrapper.ConvertToWrapper(new LocationWrapper(), (Location)(Common.Null)));
_log_gps_km_total = 0;
// Zero minimum time and distance ask for updates as often as the provider gives them.
gpsTracker.Start(processBA,0,0);
 } 
       catch (Exception e) {
			processBA.setLastException(e);
Common.LogImpl("","Error GPS_Start: "+BA.ObjectToString(Common.LastException(processBA)),0);
 };
return "";
}
/**
 * One-shot report: the first fix after starting sends the bike MAC, account and coordinates
 * through a delayed send, then stops; on error it stops as well.
 */
public static String  _gps_stolen_locationchanged(LocationWrapper _location1) throws Exception{
try {
Common.CallSubDelayed2(processBA,getObject(),"wsh_Send_Data",Common.createMap(new Object[]{"action","info_qicycle","data",Common.createMap(new Object[]{"mac",_bike_info.Get("mac"),"accountid",mostCurrent._mainpage.firebaseAuth.getCurrentUser().getUid(),"email",mostCurrent._mainpage.firebaseAuth.getCurrentUser().getEmail(),"name",mostCurrent._mainpage.firebaseAuth.getCurrentUser().getDisplayName(),"lat",_location1.getLatitude(),"lon",_location1.getLongitude()}).getObject()}));
_gps_stolen.Stop();
 } 
       catch (Exception e) {
			processBA.setLastException(e);
Common.LogImpl("","Error GPS_Stolen_LocationChanged: "+BA.ObjectToString(Common.LastException(processBA)),0);
_gps_stolen.Stop();
 };
return "";
}
public static String  _gps_stolen_start() throws Exception{
try {
// Stopping first keeps repeated starts from stacking listeners.
_gps_stolen.Stop();
_gps_stolen.Start(processBA,0,0);
 } 
       catch (Exception e) {
			processBA.setLastException(e);
Common.LogImpl("",Common.LastException(processBA).getMessage(),0);
 };
return "";
}
public static String  _gps_stop() throws Exception{
gpsTracker.Stop();
_gps_data = (LocationWrapper)(AbsObjectWrapper.ConvertToWrapper(new LocationWrapper(), (Location)(Common.Null)));
return "";
}
public static String  _init_kvs_bikes() throws Exception{
if (bikesStore.IsInitialized()) { 
bikesStore.close();};
// Bikes live in internal storage, while routes and stats below use the app's external directory,
// each under _user_dir.
bikesStore._initialize(processBA,File.getDirInternal()+_user_dir,"bikes");
return "";
}
public static String  _init_kvs_routes() throws Exception{
if (_kvs_routes.IsInitialized()) { 
_kvs_routes.close();};
_kvs_routes._initialize(processBA,_runtime_permissions.GetSafeDirDefaultExternal("")+_user_dir,"routes");
if (Common.IsPaused(processBA,mostCurrent._mdl_dashboard.getObject())==Common.False) { 
// A visible dashboard reloads its routes because the store was just reopened.
Common.CallSubDelayed(processBA,mostCurrent._mdl_dashboard.getObject(),"RELOAD_ROUTES");};
return "";
}
public static String  _init_kvs_stats() throws Exception{
if (_kvs_stats.IsInitialized()) { 
_kvs_stats.close();};
_kvs_stats._initialize(processBA,_runtime_permissions.GetSafeDirDefaultExternal("")+_user_dir,"stats");
return "";
}
public static String  _extracticonfile() throws Exception{
// Extraction runs asynchronously; its result arrives under the event prefix "AppData" in
// _appdata_arrayextracted.
steg.ExtractToArray(processBA,File.Combine(File.getDirInternalCache(),"icon.png"),"AppData");
return "";
}
public static String  _getsignaturehash() throws Exception{
JavaObject _jo = null;
JavaObject _pm = null;
Object[] _signatures = null;
JavaObject _signature = null;
byte[] _digest = null;
String _hex = "";
StringBuilderWrapper _sb = null;
_jo = new JavaObject();
_jo.InitializeContext(processBA);
_pm = _jo.RunMethodJO("getPackageManager",(Object[])(Common.Null));
// 64 = PackageManager.GET_SIGNATURES
_signatures = (Object[])(_pm.RunMethodJO("getPackageInfo",new Object[]{(Object)(B4AApplication.getPackageName()),(Object)(64)}).GetField("signatures"));
new JavaObject();
_signature = (JavaObject)(AbsObjectWrapper.ConvertToWrapper(new JavaObject(), _signatures[(int) (0)]));
_digest = new CipherWrapper.MessageDigestWrapper().GetMessageDigest((byte[])(_signature.RunMethod("toByteArray",(Object[])(Common.Null))),"SHA-1");
byteConverter = new ByteConverter();
_hex = byteConverter.HexFromBytes(_digest);
_sb = new StringBuilderWrapper();
_sb.Initialize();
// formats the SHA-1 digest as colon separated hex pairs
final int limit = _hex.length()-2;
// Example: hex "A1B2C3" becomes "A1:B2:C3:" before the last colon is removed.
for (int _i = 0; _i <= limit; _i += 2) {
_sb.Append(BA.ObjectToString(_hex.charAt(_i))).Append(BA.ObjectToString(_hex.charAt(_i+1))).Append(":");
 }
// Drops the trailing colon; a SHA-1 digest of 20 bytes ends as 59 characters.
_sb.Remove(_sb.getLength()-1,_sb.getLength());
return _sb.ToString();
}
public static String  _get_info_version() throws Exception{
_btle_write(new byte[]{});
return "";
}
public static String  _get_language() throws Exception{
String _language = "";
JavaObject _jo = null;
_jo = new JavaObject();
// Uses Locale.getDefault().toString(), for example "es_ES".
_language = BA.ObjectToString(_jo.InitializeStatic("java.util.Locale").RunMethod("getDefault",(Object[])(Common.Null)));
return _language;
}
/**
 * Returns the first route with that name, or an uninitialised map when none matches, so callers
 * must check IsInitialized.
 */
public static Map  _get_route_by_name(String _bike_frame,String _name) throws Exception{
List _l = null;
Map _m = null;
_l = _read_routes(_bike_frame);
final int limit = _l.getSize();
for (int _i = 0; _i < limit; _i++) {
_m = (Map)(AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap)(_l.Get(_i))));
if (_m.ContainsKey("name") && _m.Get("name").equals(_name)) { 
return _m;
 };
 }
_m = (Map)(AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap)(Common.Null)));
return _m;
}
/**
 * Decrypts the payload with the key from appData, parses the JSON and dispatches on the "action"
 * inside its "data" map; any failure, including a missing key or field, is logged and the message
 * dropped.
 */
public static String  _mqtt_messagearrived(String _topic,byte[] _payload) throws Exception{
String _json = "";
StringUtils _su = null;
B4XSerializator _ser = null;
JSONParser _parser = null;
Map _root = null;
Map _msg = null;
Map _file = null;
try {
_json = mostCurrent._functions._decryptstring(processBA,Common.BytesToString(_payload,0,_payload.length,"UTF-8"),BA.ObjectToString(appData.Get("key")));
_su = new StringUtils();
_ser = new B4XSerializator();
_parser = new JSONParser();
_parser.Initialize(_json);
_root = _parser.NextObject();
_msg = (Map)(AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap)(_root.Get("data"))));
switch (BA.switchObjectToInt(BA.ObjectToString(_msg.Get("action")),"checkupdates","getupdates","shareroute","toast","get_file","files")) {
case 0: {
// A missing "status" fails here and ends in the outer catch.
if (_msg.Get("status").equals("yes")) { 
Common.ToastMessageShow(BA.ObjectToCharSequence("QiCYCLE update available"),Common.True);
 };
 break; }
case 1: {
if (Common.Not(Common.IsPaused(processBA,mostCurrent._mdl_dashboard.getObject()))) { 
Common.CallSubDelayed3(processBA,mostCurrent._mdl_dashboard.getObject(),"GETUPDATES",Common.True,_msg);
 };
 break; }
case 2: {
Common.ToastMessageShow(BA.ObjectToCharSequence(""),Common.False);
 break; }
case 3: {
Common.ToastMessageShow(BA.ObjectToCharSequence(_msg.Get("msg")),Common.True);
 break; }
case 4: {
switch (BA.switchObjectToInt(BA.ObjectToString(_msg.Get("type")),"update","bikes","routes","stats")) {
case 0: {
if (Common.Not(Common.IsPaused(processBA,mostCurrent._mdl_update.getObject()))) { 
Common.CallSubDelayed2(processBA,mostCurrent._mdl_update.getObject(),"Download_Complete",_msg.Get("file"));
 };
 break; }
case 1: {
_file = (Map)(AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap)(_msg.Get("file"))));
// The whole store is emptied before rebuilding, so local entries absent from the server copy are
// lost, and the server's "datetime" entry becomes the local stamp.
bikesStore.DeleteAll();
final int limit = _file.getSize()-1;
for (int _i = 0; _i <= limit; _i++) {
bikesStore.Put(BA.ObjectToString(_file.GetKeyAt(_i)),_ser.ConvertBytesToObject(_su.DecodeBase64(BA.ObjectToString(_file.GetValueAt(_i)))));
 }
if (Common.Not(Common.IsPaused(processBA,mostCurrent._mainpage.getObject()))) { 
Common.CallSubDelayed(processBA,mostCurrent._mainpage.getObject(),"RELOAD_BIKES");
 };
 break; }
case 2: {
_file = (Map)(AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap)(_msg.Get("file"))));
_kvs_routes.DeleteAll();
final int limit = _file.getSize()-1;
for (int _i = 0; _i <= limit; _i++) {
_kvs_routes.Put(BA.ObjectToString(_file.GetKeyAt(_i)),_ser.ConvertBytesToObject(_su.DecodeBase64(BA.ObjectToString(_file.GetValueAt(_i)))));
 }
if (Common.Not(Common.IsPaused(processBA,mostCurrent._mdl_dashboard.getObject()))) { 
Common.CallSubDelayed(processBA,mostCurrent._mdl_dashboard.getObject(),"RELOAD_ROUTES");
 };
 break; }
case 3: {
_file = (Map)(AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap)(_msg.Get("file"))));
_kvs_stats.DeleteAll();
final int limit = _file.getSize()-1;
for (int _i = 0; _i <= limit; _i++) {
_kvs_stats.Put(BA.ObjectToString(_file.GetKeyAt(_i)),_ser.ConvertBytesToObject(_su.DecodeBase64(BA.ObjectToString(_file.GetValueAt(_i)))));
 }
 break; }
default:
 break;
}
 break; }
case 5: {
// newer local copy is uploaded, newer server copy is downloaded
if (_msg.ContainsKey("bikes")) { 
// A non-numeric server value leads to an upload. Example: local 1000 against server 900 uploads,
// local 900 against 1000 downloads, equal stamps do nothing.
if (Common.IsNumber(BA.ObjectToString(_msg.Get("bikes")))) { 
if (BA.ObjectToNumber(bikesStore.getDefault("datetime",0))>BA.ObjectToNumber(_msg.Get("bikes"))) { 
Common.CallSubDelayed3(processBA,getObject(),"Upload_File","bikes",bikesStore.getDefault("datetime",0));
 }else if(BA.ObjectToNumber(bikesStore.getDefault("datetime",0))<BA.ObjectToNumber(_msg.Get("bikes"))) { 
Common.CallSubDelayed2(processBA,getObject(),"Download_File","bikes");
 };
 }else {
Common.CallSubDelayed3(processBA,getObject(),"Upload_File","bikes",bikesStore.getDefault("datetime",0));
 };
 };
if (_msg.ContainsKey("routes")) { 
if (Common.IsNumber(BA.ObjectToString(_msg.Get("routes")))) { 
if (BA.ObjectToNumber(_kvs_routes.getDefault("datetime",0))>BA.ObjectToNumber(_msg.Get("routes"))) { 
Common.CallSubDelayed3(processBA,getObject(),"Upload_File","routes",_kvs_routes.getDefault("datetime",0));
 }else if(BA.ObjectToNumber(_kvs_routes.getDefault("datetime",0))<BA.ObjectToNumber(_msg.Get("routes"))) { 
Common.CallSubDelayed2(processBA,getObject(),"Download_File","routes");
 };
 }else {
Common.CallSubDelayed3(processBA,getObject(),"Upload_File","routes",_kvs_routes.getDefault("datetime",0));
 };
 };
if (_msg.ContainsKey("stats")) { 
if (Common.IsNumber(BA.ObjectToString(_msg.Get("stats")))) { 
if (BA.ObjectToNumber(_kvs_stats.getDefault("datetime",0))>BA.ObjectToNumber(_msg.Get("stats"))) { 
Common.CallSubDelayed3(processBA,getObject(),"Upload_File","stats",_kvs_stats.getDefault("datetime",0));
 }else if(BA.ObjectToNumber(_kvs_stats.getDefault("datetime",0))<BA.ObjectToNumber(_msg.Get("stats"))) { 
Common.CallSubDelayed2(processBA,getObject(),"Download_File","stats");
 };
 }else {
Common.CallSubDelayed3(processBA,getObject(),"Upload_File","stats",_kvs_stats.getDefault("datetime",0));
 };
 };
 break; }
default:
 break;
}
 } 
       catch (Exception e) {
			processBA.setLastException(e);
Common.LogImpl("",Common.LastException(processBA).getMessage(),0);
 };
return "";
}
/**
 * Decodes one BLE notification by its first byte and, for some frames, the byte at index 4,
 * updating log fields and notifying visible screens.
 */
public static String  _parse_btle_data(byte[] _data) throws Exception{
String _hex = byteConverter.HexFromBytes(_data);
// a stats frame may arrive split across several notifications
if (_data_75_iscomming) { 
_log_75 = _log_75+_hex;
if ((_log_75.length()/2.0-2.0)%16.0!=0.0) { 
return "";
 };
_data_75_iscomming = Common.False;
_data = byteConverter.HexToBytes(_log_75);
_hex = byteConverter.HexFromBytes(_data);
 };
// The first byte picks the branch by its position in the listed values.
switch (BA.switchObjectToInt(_data[0],(byte) (115),(byte) (117),(byte) (-127),(byte) (113))) {
case 0: {
// Bytes 6 and 7 are read little-endian and divided by 10: bytes 0x2C then 0x01 give "012C", which
// is 300, shown as 30.
_log_vel = Common.NumberFormat(_hextoint(_hex.substring(14,16)+_hex.substring(12,14))/10.0,1,2);
_log_bat = BA.NumberToString(_data[16]);
// Bytes 2 to 4 form a little-endian count divided by a million, shown with one decimal.
_log_km = Common.NumberFormat(_hextoint(_hex.substring(8,10)+_hex.substring(6,8)+_hex.substring(4,6))/1E06,1,1);
_log_km_total = BA.NumberToString(_hextoint(_hex.substring(26,28)+_hex.substring(24,26)));
_log_watt = BA.NumberToString(_hextoint(_hex.substring(22,24)+_hex.substring(20,22)));
_log_mode = BA.NumberToString(_data[14]);
if (Common.Not(Common.IsPaused(processBA,mostCurrent._mdl_dashboard.getObject()))) { 
Map _m = Common.createMap(new Object[]{"",_log_vel,"",_log_bat,"LOG_KM",_log_km,"LOG_KM_TOTAL",_log_km_total,"LOG_WATT",_log_watt,"LOG_MODE",_log_mode,"LOG_LIGHTS",_data[15],"LOG_KM_TOTAL_HOY",_log_km_total_hoy});
Common.CallSubDelayed2(processBA,mostCurrent._mdl_dashboard.getObject(),"UPDATE_DASHBOARD",_m);
 };
 break; }
case 1: {
_log_75 = _hex;
// A frame already complete goes straight to PARSE_STATS; otherwise it stays in _log_75 and the
// flag makes the next notifications append to it.
if ((_log_75.length()/2.0-2.0)%16.0==0.0) { 
Common.CallSubDelayed2(processBA,getObject(),"PARSE_STATS",_data);
_log_75 = "";
 break; }
_data_75_iscomming = Common.True;
 break; }
case 2: {
switch (BA.switchObjectToInt(_data[4],(byte) (6),(byte) (7),(byte) (8),(byte) (9))) {
case 0: {
if (Common.Not(Common.IsPaused(processBA,mostCurrent._mdl_dashboard.getObject()))) { 
Object[] _args = new Object[10];
_args[0] = "action";
_args[1] = "checkupdates";
_args[2] = "bike";
// The byte's hex text is read as a decimal number, so 0x12 becomes "12" and then 1.2.
_args[3] = Common.NumberFormat(Double.parseDouble(Bit.ToHexString(_data[6]))/10.0,1,1);
_args[4] = "";
// Three bytes are each padded to three digits and joined with dashes, for example 1, 2 and 3 give
// 001-002-003.
_args[5] = Common.NumberFormat(mostCurrent._functions._unsignedbyte(processBA,_data[8]),3,0)+"-"+Common.NumberFormat(mostCurrent._functions._unsignedbyte(processBA,_data[9]),3,0)+"-"+Common.NumberFormat(mostCurrent._functions._unsignedbyte(processBA,_data[10]),3,0);
_args[6] = "";
_args[7] = Common.NumberFormat(mostCurrent._functions._unsignedbyte(processBA,_data[11]),3,0)+"-"+Common.NumberFormat(mostCurrent._functions._unsignedbyte(processBA,_data[12]),3,0)+"-"+Common.NumberFormat(mostCurrent._functions._unsignedbyte(processBA,_data[13]),3,0);
_args[8] = "";
_args[9] = Common.NumberFormat(mostCurrent._functions._unsignedbyte(processBA,_data[14]),3,0)+"-"+Common.NumberFormat(mostCurrent._functions._unsignedbyte(processBA,_data[15]),3,0)+"-"+Common.NumberFormat(mostCurrent._functions._unsignedbyte(processBA,_data[16]),3,0);
Map _m = Common.createMap(_args);
Common.CallSubDelayed2(processBA,mostCurrent._mdl_dashboard.getObject(),"UPDATE_VERSION_INFO",_m);
 };
 break; }
case 1: {
// The update screen receives the raw frame only while it is visible and MQTT is connected.
if (Common.Not(Common.IsPaused(processBA,mostCurrent._mdl_update.getObject())) && mqttClient.getConnected()) { 
Common.CallSubDelayed3(processBA,mostCurrent._mdl_update.getObject(),"Response",Common.True,_data);
 };
 break; }
case 2: {
if (Common.Not(Common.IsPaused(processBA,mostCurrent._mdl_update.getObject())) && mqttClient.getConnected()) { 
Common.CallSubDelayed3(processBA,mostCurrent._mdl_update.getObject(),"Response",Common.True,_data);
 };
 break; }
case 3: {
if (Common.Not(Common.IsPaused(processBA,mostCurrent._mdl_update.getObject()))) { 
 };
 break; }
default:
 break;
}
 break; }
case 3: {
switch (BA.switchObjectToInt(_data[4],(byte) (4),(byte) (5),(byte) (6),(byte) (13),(byte) (14),(byte) (15),(byte) (17),(byte) (18))) {
case 7: {
// Bytes 9 and 10 are read little-endian over 10 and converted with (F-32)/1.8: bytes 0xDA then
// 0x03 give 986, so 98.6 becomes 37.
String _temperature = Common.NumberFormat((Double.parseDouble(Common.NumberFormat(_hextoint(_hex.substring(20,22)+_hex.substring(18,20))/10.0,1,2))-32.0)/1.8,1,1);
if (Common.Not(Common.IsPaused(processBA,mostCurrent._mdl_dashboard.getObject()))) { 
// Cell values are little-endian pairs over 1000, for example 3700 gives 3.7.
Map _m = Common.createMap(new Object[]{"temperature",_temperature+" ("+_hex.substring(20,22)+_hex.substring(18,20)+")","cell_1",Common.NumberFormat(_hextoint(_hex.substring(16,18)+_hex.substring(14,16))/1000.0,1,2),"cell_2",Common.NumberFormat(_hextoint(_hex.substring(34,36)+_hex.substring(32,34))/1000.0,1,2)});
Common.CallSubDelayed2(processBA,mostCurrent._mdl_dashboard.getObject(),"UPDATE_BATTERY_INFO",_m);
 };
 break; }
default:
 break;
}
 break; }
default:
 break;
}
return "";
}
/**
 * Stores every daily record from a complete stats frame, updates today's distance and then
 * announces the stats store; an exact repeat of the last frame is skipped.
 */
public static String  _parse_stats(byte[] _data) throws Exception{
String _hex = byteConverter.HexFromBytes(_data);
if (!_hex.equals(_last_stats_file)) { 
_last_stats_file = _hex;
long _now = DateTime.getNow();
// one 16 byte record per day after a 2 byte header
final int limit = _data.length-1;
// Example: a 34-byte frame gives records at offsets 2 and 18; each record holds year, month and
// day in its first three bytes.
for (int _i = 2; _i <= limit; _i += 16) {
byte _month = _data[_i+1];
if (_month==DateTime.GetMonth(_now)) { 
byte _day = _data[_i+2];
if (_day==DateTime.GetDayOfMonth(_now)) { 
// Today's distance is the stored day total minus the current trip reading in _log_km, so 12.5 and
// 3.0 give 9.5.
_log_km_total_hoy = BA.NumberToString(Double.parseDouble(Common.NumberFormat(_hextoint(_hex.substring(_i*2+12,_i*2+14)+_hex.substring(_i*2+10,_i*2+12)+_hex.substring(_i*2+8,_i*2+10))/1E06,1,1))-Double.parseDouble(_log_km));
 };
 };
_qicycle_stats _stats = new _qicycle_stats();
_stats.Initialize();
_stats.day = _data[_i+2];
_stats.month = _data[_i+1];
_stats.year = _data[_i+0];
// Distance uses record bytes 4 to 6, calories bytes 8 to 10 over 10000 and time bytes 14 and 15,
// all read little-endian.
_stats.km = Common.NumberFormat(_hextoint(_hex.substring(_i*2+12,_i*2+14)+_hex.substring(_i*2+10,_i*2+12)+_hex.substring(_i*2+8,_i*2+10))/1E06,1,1);
_stats.cal = Common.NumberFormat(_hextoint(_hex.substring(_i*2+20,_i*2+22)+_hex.substring(_i*2+18,_i*2+20)+_hex.substring(_i*2+16,_i*2+18))/10000.0,1,1);
_stats.time = BA.NumberToString(_hextoint(_hex.substring(_i*2+30,_i*2+32)+_hex.substring(_i*2+28,_i*2+30)));
_add_stats(bleNameFilter,_stats);
 }
Common.CallSubDelayed(processBA,getObject(),"DESCONOCIDO_5");
// The announce lets the server's reply compare stamps and trigger the stats upload.
_wsh_send_data(Common.createMap(new Object[]{"action","files","file","stats"}));
 };
return "";
}
public static void  _startmqttconnection() throws Exception{
// The null parent is safe here as well because the loop only uses static fields of starter.
ResumableSub_ConnectAndReconnect rsub = new ResumableSub_ConnectAndReconnect(null);
rsub.resume(processBA, null);
}
/**
 * One day's record as built by _parse_stats and filed by _add_stats under year, month and day.
 */
public static class _qicycle_stats {
public boolean IsInitialized;
public String cal;
public String data;
public int day;
public String km;
public int month;
public String time;
public int year;

public void Initialize() {
IsInitialized = true;
km = "";
time = "";
cal = "";
day = 0;
month = 0;
year = 0;
data = "";
}

@Override
public String toString() {
// Text form comes from BA.TypeToString over the public fields.
return BA.TypeToString(this, false);
}
}
}
