/*
 * Stand-in for the B4A BLE library's BleManager2 (outside code, not served) and for the bike it talks to.
 * The manager raises <event>_StateChanged, _DeviceFound, _Connected, _DataAvailable and _Disconnected on the
 * main looper; the static Bike is the device a test or the runner plays: the adapter's state, the bike in
 * range (name, mac, advertising data), its characteristic values per service, its notifications and the
 * writes it received, in order.
 */
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;

public class BleManager2 {
    public static final int STATE_POWERED_ON = 12, STATE_POWERED_OFF = 10, STATE_UNSUPPORTED = -1;
    private BA ba;
    private String eventName;
    private boolean scanning;

    public static class Bike {
        public static int adapterState = STATE_POWERED_ON;
        public static String name = "", mac = "";
        public static double rssi = -60;
        public static final Map.MyMap advertising = new Map.MyMap();
        public static final LinkedHashMap<String, LinkedHashMap<String, byte[]>> services = new LinkedHashMap<>();
        public static final ArrayList<byte[]> writes = new ArrayList<>();
        public static final HashSet<String> notifying = new HashSet<>();
        public static BleManager2 manager, link;

        public static void reset() {
            adapterState = STATE_POWERED_ON;
            name = mac = "";
            advertising.clear();
            services.clear();
            writes.clear();
            notifying.clear();
            manager = link = null;
        }

        public static void setAdapterState(int state) {
            adapterState = state;
            if (manager != null)
                manager.raise("statechanged", state);
        }

        /** The bike notifies a new value of a characteristic the manager listens to; false when nobody hears it. */
        public static boolean notify(String service, String characteristic, byte[] value) {
            services.computeIfAbsent(service, k -> new LinkedHashMap<>()).put(characteristic, value);
            if (link == null || !notifying.contains(service + "/" + characteristic))
                return false;
            Map.MyMap m = new Map.MyMap();
            m.put(characteristic, value);
            link.raise("dataavailable", service, m);
            return true;
        }
    }

    private void raise(String event, Object... args) {
        ba.raiseEventFromDifferentThread(this, null, 0, eventName + "_" + event, false, args);
    }

    public void Initialize(BA ba, String eventName) {
        this.ba = ba;
        this.eventName = eventName.toLowerCase(BA.cul);
        Bike.manager = this;
        raise("statechanged", Bike.adapterState);
    }

    /**
     * The service UUIDs are ignored, so the bike is reported whatever services it advertises,
     * whereas B4A reports only devices that advertise the listed services.
     */
    public void Scan(List serviceUuids) {
        scanning = Bike.adapterState == STATE_POWERED_ON;
        BA.handler.post(() -> {
            if (scanning && !Bike.mac.isEmpty())
                raise("devicefound", Bike.name, Bike.mac, Bike.advertising, Bike.rssi);
        });
    }

    public void StopScan() {
        scanning = false;
    }

    public void Connect2(String mac, boolean autoConnect) {
        if (Bike.adapterState != STATE_POWERED_ON || !mac.equals(Bike.mac))
            return;
        Bike.link = this;
        raise("connected", new ArrayList<Object>(Bike.services.keySet()));
    }

    public void Disconnect() {
        if (Bike.link != this)
            return;
        Bike.link = null;
        Bike.notifying.clear();
        raise("disconnected");
    }

    private void checkLink() {
        if (Bike.link != this)
            throw new IllegalStateException("Not connected");
    }

    public void ReadData(String service) {
        checkLink();
        LinkedHashMap<String, byte[]> values = Bike.services.get(service);
        if (values == null)
            throw new IllegalArgumentException("Service not found: " + service);
        Map.MyMap m = new Map.MyMap();
        m.putAll(values);
        raise("dataavailable", service, m);
    }

    public void SetNotify(String service, String characteristic, boolean notify) {
        checkLink();
        if (notify)
            Bike.notifying.add(service + "/" + characteristic);
        else
            Bike.notifying.remove(service + "/" + characteristic);
    }

    public void SetIndication(String service, String characteristic, boolean indicate) {
        // Indications are recorded exactly as notifications here, whereas B4A asks the device for
        // indications rather than notifications.
        SetNotify(service, characteristic, indicate);
    }

    public void WriteData(String service, String characteristic, byte[] data) {
        checkLink();
        Bike.writes.add(data.clone());
    }
}
