// Stand-in for the app's cloud server (outside code, not served): a small working replacement that joins
// the MQTT broker, reads what the app publishes on "<uid>/" (encrypted with the app's key, as
// functions._encryptstring makes it), keeps each put_file with its datetime and each info_qicycle report,
// and answers files / get_file / checkupdates / getupdates from what it holds on "<uid>/<user id>".
// Standalone: java ... com.weltelor.qicycle1.server.CloudServer <broker uri> <key> [firmware file [NAME=value ...]]
package com.weltelor.qicycle1.server;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.objects.collections.JSONParser;
import anywheresoftware.b4a.objects.collections.Map;
import com.weltelor.qicycle1.functions;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class CloudServer implements MqttCallback {
    private static final String[] TYPES = {"bikes", "routes", "stats"};
    private final MqttAsyncClient client;
    private final String key;
    private final Map firmware = new Map();
    private byte[] firmwareData;
    /** Per account topic and type: the last put_file data (its "file" map and "datetime"). */
    public final java.util.Map<String, Map.MyMap> files = new ConcurrentHashMap<>();
    /** The info_qicycle reports received. */
    public final List<Map.MyMap> reports = Collections.synchronizedList(new ArrayList<>());

    /** options: NAME=value pairs sent with the firmware (NOTES, CMD, HARDWARE, SOFTWARE, EEPROM, VERSION). */
    public CloudServer(String brokerUri, String key, String firmwareFile, String... options) throws Exception {
        this.key = key;
        firmware.Initialize();
        if (firmwareFile != null) {
            firmwareData = Files.readAllBytes(Path.of(firmwareFile));
            for (String o : options)
                firmware.Put(o.substring(0, o.indexOf('=')), o.substring(o.indexOf('=') + 1));
            firmware.Put("FILENAME", Path.of(firmwareFile).getFileName().toString());
            firmware.Put("TYPE", "update");
            firmware.Put("MD5", String.format("%032x",
                    new BigInteger(1, MessageDigest.getInstance("MD5").digest(firmwareData))));
        }
        client = new MqttAsyncClient(brokerUri, "cloudserver-" + UUID.randomUUID(), new MemoryPersistence());
        client.setCallback(this);
        client.connect().waitForCompletion();
        client.subscribe("+/", 0).waitForCompletion(); // what apps send; not its own answers on "<uid>/<user id>"
    }

    public static void main(String[] args) throws Exception {
        new CloudServer(args[0], args[1], args.length > 2 ? args[2] : null,
                args.length > 3 ? java.util.Arrays.copyOfRange(args, 3, args.length) : new String[0]);
        System.out.println("CloudServer connected to " + args[0]);
        Thread.currentThread().join();
    }

    public void close() throws MqttException {
        client.disconnect().waitForCompletion();
        client.close();
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        try {
            String json = functions._decryptstring(null, new String(message.getPayload(), StandardCharsets.UTF_8), key);
            JSONParser parser = new JSONParser();
            parser.Initialize(json);
            Map root = parser.NextObject();
            Map data = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), root.Get("data"));
            Map answer = answer(topic, data);
            if (answer == null)
                return;
            answer.Put("action", data.Get("action"));
            Map envelope = new Map();
            envelope.Initialize();
            envelope.Put("data", answer.getObject());
            JSONParser.JSONGenerator gen = new JSONParser.JSONGenerator();
            gen.Initialize(envelope);
            String enc = functions._encryptstring(null, gen.ToString(), key);
            client.publish(topic + root.Get("uid"), enc.getBytes(StandardCharsets.UTF_8), 0, false);
        } catch (Exception e) {
            System.err.println("CloudServer: a message on " + topic + " is not readable with this key: dropped");
        }
    }

    private Map answer(String topic, Map data) {
        Map a = new Map();
        a.Initialize();
        String type = String.valueOf(data.Get("type"));
        switch (String.valueOf(data.Get("action"))) {
            case "put_file":
                files.put(topic + type, data.getObject());
                return null;
            case "info_qicycle":
                reports.add((Map.MyMap) data.Get("data"));
                return null;
            case "files":
                for (String t : TYPES)
                    if (t.equals(data.Get("file")) || "all".equals(data.Get("file")))
                        a.Put(t, files.containsKey(topic + t) ? files.get(topic + t).get("datetime") : "");
                return a;
            case "get_file":
                Object file = "update".equals(type) ? (firmwareData != null && data.Get("filename").equals(firmware.Get("FILENAME"))
                        ? Base64.getEncoder().encodeToString(firmwareData) : null)
                        : files.containsKey(topic + type) ? files.get(topic + type).get("file") : null;
                if (file == null)
                    return null;
                a.Put("type", type);
                a.Put("file", file);
                return a;
            case "checkupdates":
                a.Put("status", firmwareData != null && !data.getObject().containsValue(firmware.Get("VERSION")) ? "yes" : "no");
                return a;
            case "getupdates":
                if (firmwareData == null)
                    return null;
                a.getObject().putAll(firmware.getObject());
                return a;
            default:
                return null;
        }
    }

    @Override
    public void connectionLost(Throwable cause) {
        System.err.println("CloudServer: connection to the broker lost: " + cause);
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
        // answers are sent with QoS 0: nothing to follow up
    }
}
