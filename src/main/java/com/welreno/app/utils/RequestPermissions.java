package com.welreno.app.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the user at run time for the permissions the app needs, from the activity it holds.
 */
public class RequestPermissions {

    private static RequestPermissions instance;
    private Activity activity;

    public static RequestPermissions getInstance() {
        if (instance == null)
            instance = new RequestPermissions();
        return instance;
    }

    public void setContext(Activity activity) {
        this.activity = activity;
    }

    public void releaseContext() {
        activity = null;
    }

    // Location, camera and storage
    public boolean hasPermissions() {
        return request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public boolean hasReadWriteExternalPermission() {
        return request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * True when all are granted; otherwise asks for the missing ones and returns false.
     */
    private boolean request(String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions)
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)
                missing.add(permission);
        if (missing.isEmpty())
            return true;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), 1);
        return false;
    }
}
