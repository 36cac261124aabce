// Stands in for Firebase Cloud Messaging's RemoteMessage (see FirebaseMessagingService): a data message.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }

    // messages here carry data only
    public Notification getNotification() {
        return null;
    }

    public static class Notification {
        public String getBody() {
            return null;
        }
    }
}
