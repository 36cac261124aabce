/*
 * Single no-argument callback run when a location update is available.
 */
package com.welreno.app.interfacess;

public interface LocationUpdateListener {

     void  locationUpdated();
}
