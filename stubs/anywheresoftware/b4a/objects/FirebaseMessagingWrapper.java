// Stand-in for Firebase Cloud Messaging's topic subscription (outside code, not served): there is no push
// service here, so subscribing records the topic in the set of topics this device is subscribed to.
package anywheresoftware.b4a.objects;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseMessagingWrapper {
    public static final Set<String> topics = ConcurrentHashMap.newKeySet();

    public void SubscribeToTopic(String topic) {
        topics.add(topic);
    }
}
