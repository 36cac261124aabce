/*
 * Uses Robolectric's location manager to check the profile editor's handling of location. Without
 * permission the editor asks about the settings; once permission is granted it listens for GPS,
 * sends the first fix to the test backend and then stops listening.
 */
package com.welreno.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;
import com.welreno.app.activities.ProfileEditActiity;
import com.welreno.app.service.LocationManagerLoc;
import com.welreno.backend.BackendServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

/** The screens built on LocationBaseActivity report the device's location to the server. */
@RunWith(RobolectricTestRunner.class)
public class ReportLocationTest {

    @Test
    public void profileScreenReportsTheLocationOnce() throws Exception {
        BackendServer server = ProfileFlow.backend();
        Application app = RuntimeEnvironment.getApplication();
        // Shadow of the system location manager, used to count registered listeners and to feed a
        // fix.
        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        ActivityController<ProfileEditActiity> c = ProfileFlow.profile("fb11028", true);
        assertEquals("Location is not enabled for Welreno. Do you want to go to the settings?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(0, gps.getLocationUpdateListeners().size());
        // Built on the profile screen before permission is granted, so it can be asked again once
        // permission exists.
        LocationManagerLoc early = new LocationManagerLoc(c.get());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        early.GetOneLocation(); // asked again once the permission is there
        assertEquals(1, gps.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        // After this helper stops and the screen resumes twice, exactly one GPS listener remains,
        // so resuming does not add more listeners.
        early.Stop();
        c.pause().resume();
        c.pause().resume();
        assertEquals(1, gps.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.2672);
        here.setLongitude(-97.7431);
        // The server's town changes before the fix, so a header ending in ", Round Rock" shows the
        // screen read the profile back from the server after reporting.
        server.users.get("fb11028").put("location", "Round Rock");
        gps.simulateLocation(here);
        TestSupport.waitFor(() -> server.users.get("fb11028").optDouble("latitude") == 30.2672);
        assertEquals(-97.7431, server.users.get("fb11028").getDouble("longitude"), 0);
        TextView header = c.get().findViewById(R.id.name_ed);
        TestSupport.waitFor(() -> {
            // Idling inside the wait lets main-looper work run between checks.
            ProfileFlow.idle(100);
            return header.getText().toString().endsWith(", Round Rock");
        });
        // After one reported fix, no listener remains.
        assertEquals(0, gps.getLocationUpdateListeners().size());
    }
}
