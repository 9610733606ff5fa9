// Stand-in for Firebase Cloud Messaging, the cloud between a server and the phone: a server sends a message (its
// data fields, the notification part as FCM's "gcm.n.*" keys) to a device token; the device (Device) takes the
// messages for the token it gave the app and hands each to the app's FirebaseMessagingService. The queue lives in the
// JVM's system properties, so that a server started outside Robolectric's class loader (AppHost) reaches the device
// inside it.
package standin.host;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class FirebaseCloud {
    private FirebaseCloud() {
    }

    @SuppressWarnings("unchecked")
    private static Queue<Object[]> queue() {
        return (Queue<Object[]>) System.getProperties().computeIfAbsent(FirebaseCloud.class.getName(), k -> new ConcurrentLinkedQueue<Object[]>());
    }

    /** A server sends a message to the device that holds this token. */
    public static void send(String token, Map<String, String> data) {
        queue().add(new Object[]{token, data});
    }

    /** The messages sent to this token since the last call; those for other tokens are dropped (no such device). */
    @SuppressWarnings("unchecked")
    static List<Map<String, String>> take(String token) {
        List<Map<String, String>> mine = new ArrayList<>();
        for (Object[] m; (m = queue().poll()) != null; ) if (m[0].equals(token)) mine.add((Map<String, String>) m[1]);
        return mine;
    }
}
