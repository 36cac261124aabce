// Stands in for Firebase Instance ID (com.google.firebase:firebase-iid): no push server can be reached
// here. The token is made once per install and kept in the app's preferences; when it is made, the
// service the app declares for com.google.firebase.INSTANCE_ID_EVENT hears onTokenRefresh.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.AppContext;

import java.util.UUID;

public class FirebaseInstanceId {

    public static FirebaseInstanceId getInstance() {
        return new FirebaseInstanceId();
    }

    public String getToken() {
        final Context context = AppContext.get();
        SharedPreferences prefs = context.getSharedPreferences("firebase_iid", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).commit();
            new Handler(Looper.getMainLooper()).post(() -> FirebaseInstanceIdService.refresh(context));
        }
        return token;
    }
}
