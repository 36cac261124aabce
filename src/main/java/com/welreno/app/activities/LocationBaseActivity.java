/*
 * Base activity that asks for permissions on create and starts a new LocationManagerLoc on every
 * resume, stopping the one before. When a fix arrives through the LocationFound callback, it posts
 * the session's Facebook id with the latitude and longitude to the setuserloc web service. Subclasses can set
 * locationUpdateListener to be told once the server answers. The location manager is stopped in
 * onDestroy, and the permission helper's context is released in onStop.
 */
package com.welreno.app.activities;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.welreno.app.interfacess.LocationUpdateListener;
import com.welreno.app.service.LocationManagerLoc;
import com.welreno.app.service.SLWSPost;
import com.welreno.app.service.WebServices;
import com.welreno.app.utils.RequestPermissions;
import com.welreno.app.utils.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationBaseActivity extends DemoBaseActivity implements LocationManagerLoc.LocationFound{
    SessionManager sessionManager;
    Context appcontext = null;
    /**
     * Optional hook, called only after a location post succeeds; while it is null the response is
     * only logged.
     */
    public LocationUpdateListener locationUpdateListener;
    LocationManagerLoc locationManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared RequestPermissions singleton keeps this activity as its context until onStop
        // releases it, so setContext must run before hasPermissions.
        RequestPermissions.getInstance().setContext(this);
        RequestPermissions.getInstance().hasPermissions();
        sessionManager = new SessionManager(getApplicationContext());
    }


    @Override
    protected void onResume() {
        super.onResume();
        // A fresh manager is built on each resume with this activity as its LocationFound
        // callback; the previous one is stopped first, and the last one in onDestroy.
        if(locationManager!=null) locationManager.Stop();
        locationManager = new LocationManagerLoc(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(locationManager!=null) locationManager.Stop();
    }

    /**
     * A JSONException here only prints a stack trace, so the request is still built with whichever
     * fields were added before the failure.
     */
    private void setUserLocation(Location location){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_fb_id", sessionManager.getFacebookId());
            jsonObject.put("latitude", location.getLatitude());
            jsonObject.put("longitude", location.getLongitude());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SLWSPost jsObjRequest = new SLWSPost(this, WebServices.setuserloc, null, jsonObject,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("UpdateLoc", "response: " + response);
                        if(locationUpdateListener !=null) locationUpdateListener.locationUpdated();

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("fetchMatchedUser", "Error: " + error.getMessage());
                // On failure the inherited progress dialog is dismissed; the success path leaves
                // it alone.
                dismissProgress();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        RequestPermissions.getInstance().releaseContext();
    }

    @Override
    public void locationFound(Location location) {
        // A null location is never posted; the user only sees a long toast asking them to check
        // location settings.
        if(location!=null) {
            appcontext = this.getApplicationContext();
            Log.e("UpdateLoc", "locationFound:" + location.getLatitude() + "..." + location.getLongitude());
            setUserLocation(location);
        } else{
            Toast.makeText(getApplicationContext(), "GEO location error, please check your location settings", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Failures from the location manager are ignored: nothing is posted and nothing is shown.
     */
    @Override
    public void locationFailed() {
    }

}
