// Stands in for Firebase Cloud Messaging's FirebaseMessagingService (com.google.firebase:firebase-messaging):
// no push server can be reached here. A push is delivered by starting the app's service with the
// message's data as string extras; onMessageReceived gets them as a RemoteMessage.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Map<String, String> data = new HashMap<>();
        Bundle extras = intent.getExtras();
        if (extras != null)
            for (String key : extras.keySet())
                data.put(key, String.valueOf(extras.get(key)));
        onMessageReceived(new RemoteMessage(data));
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onMessageReceived(RemoteMessage message) {
    }
}
