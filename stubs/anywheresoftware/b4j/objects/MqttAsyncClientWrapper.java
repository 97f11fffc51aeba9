// Stand-in for B4X's jMQTT library wrapper (outside code, not served): hands on to Eclipse Paho's
// MqttAsyncClient; <event>_Connected and <event>_MessageArrived are raised on the main looper.
// The app's code is written for a broker that never hands a client its own publications back (MQTT 5's
// "no local"); Paho 3 can't ask for that, so this wrapper keeps what it published (topic and payload, the
// last 64) and drops the copy that comes back instead of raising _MessageArrived for it.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MqttAsyncClientWrapper extends AbsObjectWrapper<MqttAsyncClient> {
    private BA ba;
    private String eventName;
    private final java.util.LinkedList<String> published = new java.util.LinkedList<>();

    private static String sent(String topic, byte[] payload) {
        return topic + "\u0000" + new String(payload, java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    public void Initialize(BA ba, String eventName, String serverURI, String clientId) throws MqttException {
        this.ba = ba;
        this.eventName = eventName.toLowerCase(BA.cul);
        MqttAsyncClient client = new MqttAsyncClient(serverURI, clientId, new MemoryPersistence());
        client.setCallback(new MqttCallback() {
            public void connectionLost(Throwable cause) {
                raise("_disconnected");
            }

            public void messageArrived(String topic, MqttMessage message) {
                synchronized (published) {
                    if (published.remove(sent(topic, message.getPayload())))
                        return; // this client's own publication
                }
                raise("_messagearrived", topic, message.getPayload());
            }

            public void deliveryComplete(IMqttDeliveryToken token) {
                // the library raises no event for it
            }
        });
        setObject(client);
    }

    private void raise(String name, Object... args) {
        ba.raiseEventFromDifferentThread(this, null, 0, eventName + name, false, args);
    }

    public void Connect2(Object options) throws MqttException {
        getObject().connect((MqttConnectOptions) options, null, new IMqttActionListener() {
            public void onSuccess(IMqttToken token) {
                raise("_connected", true);
            }

            public void onFailure(IMqttToken token, Throwable e) {
                raise("_connected", false);
            }
        });
    }

    public void Subscribe(String topic, int qos) throws MqttException {
        getObject().subscribe(topic, qos);
    }

    public void Publish2(String topic, byte[] payload, int qos, boolean retained) throws MqttException {
        synchronized (published) {
            published.add(sent(topic, payload));
            if (published.size() > 64)
                published.removeFirst();
        }
        getObject().publish(topic, payload, qos, retained);
    }

    public boolean getConnected() {
        return IsInitialized() && getObject().isConnected();
    }

    public void Close() throws MqttException {
        MqttAsyncClient client = getObject();
        setObject(null);
        if (client.isConnected())
            client.disconnectForcibly(0, 1000);
        client.close();
    }

    public static class MqttConnectOptionsWrapper extends AbsObjectWrapper<MqttConnectOptions> {
        public void Initialize(String userName, String password) {
            MqttConnectOptions options = new MqttConnectOptions();
            options.setUserName(userName);
            options.setPassword(password.toCharArray());
            setObject(options);
        }
    }
}
