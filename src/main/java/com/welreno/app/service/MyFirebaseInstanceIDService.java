/*
 * Handles Firebase instance-ID token refreshes. It stores the new token through SessionManager and
 * broadcasts it within the app as a registrationComplete intent with a token extra, so in-process
 * receivers can pick it up.
 */
package com.welreno.app.service;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.welreno.app.utils.SessionManager;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService
{

    private static final String TAG =MyFirebaseInstanceIDService.class.getSimpleName();


    public MyFirebaseInstanceIDService()
    {
        super();
    }

    @Override
    public void onTokenRefresh()
    {
        super.onTokenRefresh();


        // getToken can return null when no token has been generated yet; the value is stored and
        // broadcast as it is.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();



        storeRegIdInPref(refreshedToken);
        sendRegistrationToServer(refreshedToken);

        // Notify listeners that registration has completed.
        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("token", refreshedToken);
        // LocalBroadcastManager keeps this broadcast inside the app's own process.
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(registrationComplete);
    }

    private void sendRegistrationToServer(String token) {
        Log.e(TAG, "sendRegistrationToServer");
    }

    private void storeRegIdInPref(String token)
    {
        SessionManager sessionManager = new SessionManager(getApplicationContext());
        sessionManager.setDeviceToken(token);
    }
}
