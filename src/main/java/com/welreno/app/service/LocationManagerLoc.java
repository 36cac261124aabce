/*
 * Fetches one device location through the platform LocationManager and reports it to the context
 * that created it, which must implement LocationFound. Construction starts the request. With
 * fine-location permission, updates are requested from whichever of the GPS and network providers
 * are enabled. The first non-null fix is handed to locationFound, after which updates are removed
 * and the busy flag is cleared so GetOneLocation can run again. If neither provider is enabled,
 * locationFailed is called at once; without permission nothing is requested and no callback runs.
 */
package com.welreno.app.service;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.location.LocationCallback;

public class LocationManagerLoc implements LocationListener {
    private static final boolean useDebugToast = false;

    /**
     * Results are delivered by casting the constructor's context to this interface, so a context
     * that does not implement it fails at the first callback.
     */
    public interface LocationFound
    {
        void locationFound(Location location);
        void locationFailed();
    }

    private LocationCallback locationCallback;



    private boolean  isInResolution = false;
    private Context  context = null;
    private boolean  isGettingLocation = false;


    /**
     * Set once the first fix is delivered, so later fixes from the second provider are ignored
     * until GetOneLocation resets it.
     */
    private boolean locationFound = false;
    boolean isGPSEnabled = false;

    boolean 			   isNetworkEnabled 	  = false;

    LocationManager       locationManager 		  = null;

    String provider    = null;

    public LocationManagerLoc(Context context) {
        this.context = context;

        GetOneLocation();

    }


    @Override
    public void onLocationChanged(Location location)
    {
        if (location == null)
            return;

        if (locationFound == true)
            return;

        if (context != null) {
            ((LocationFound)context).locationFound(location);
            // One call removes both registrations, because the same listener was registered with
            // each provider.
            locationManager.removeUpdates(this);
            locationFound = true;
            isGettingLocation = false;
        }
        return;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras)
    {
        if (locationFound == true)
            return;
        Log.d("test", "GOTCHA");
    }

    @Override
    public void onProviderEnabled(String provider) {

        Log.d("test", "provider enabled:" + provider);

    }

    @Override
    public void onProviderDisabled(String provider) {

        Log.d("test", "provider disabled:" + provider);
    }

    /**
     * Only fine location is checked, so a grant of coarse location alone returns false and no
     * request is made.
     */
    public static boolean CheckLocPermission (Context context) {

        return (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }


    public void GetOneLocation ()
    {
        // Prevents the listener from being registered a second time while a request is still
        // pending.
        if (isGettingLocation)
        {
            return;
        }

        // Requesting updates with a listener uses the calling thread's Looper, so this needs a
        // thread that has one, such as the main thread.
        try {

            // The busy flag is set only when updates are requested, so a call made before the
            // permission was granted does not block a later one.
            if (CheckLocPermission(context) == true) {
                isGettingLocation = true;
                locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

                locationFound = false;

                isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                if (isGPSEnabled) {
                    // Minimum interval 5000 ms and distance 0: any fix qualifies, and whichever
                    // provider answers first wins.
                    locationManager.requestLocationUpdates ( LocationManager.GPS_PROVIDER, 5000, 0, this);
                }

                if (isNetworkEnabled) {
                    locationManager.requestLocationUpdates ( LocationManager.NETWORK_PROVIDER, 5000, 0, this);
                }

                // With neither provider on nothing was requested, so the caller is told at once.
                if (!isGPSEnabled && !isNetworkEnabled) {
                    isGettingLocation = false;
                    ((LocationFound)context).locationFailed();
                }

            }

        } catch (SecurityException e) {

            // Failures here are reported only by a toast and a log line; neither LocationFound
            // callback is called.
            Toast.makeText(context, "GEO Location exception" + e.getStackTrace(), Toast.LENGTH_LONG).show();

            Log.d("locationManger", "security exception");

        } catch (Exception e) {

            Toast.makeText(context, "GEO general Location exception" + e.getStackTrace(), Toast.LENGTH_LONG).show();

            Log.d("locationManger", "general exception");
        }
    }


    /**
     * Removes updates only while a request is pending and clears the busy flag so a new request
     * can start. Before any manager exists it does nothing.
     */
    public void Stop() {

        if (locationManager != null)
        {
            if (isGettingLocation == true)
                locationManager.removeUpdates(this);
            isGettingLocation = false;
        }
    }

}
