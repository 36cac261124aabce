/*
 * Drives the activity-picking screen, MainActivity, under Robolectric against the in-process
 * BackendServer, checking what reaches the server, the SessionManager and the next started
 * activity. A new user's fourth tap saves the picks and opens the profile editor with "isfrom" set
 * to "activities". Reached from the profile editor, fewer than four picks are refused and four
 * raise a confirmation dialog. The screen reads the static CommonArry flags, so the second test
 * sets them before building a fresh instance. The last test only checks that backgrounding the
 * welcome screen leaves no interrupt flag on the test thread.
 */
package com.welreno.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import com.welreno.app.activities.MainActivity;
import com.welreno.app.activities.ProfileEditActiity;
import com.welreno.app.activities.SplashActvity;
import com.welreno.app.utils.CommonArry;
import com.welreno.app.utils.SessionManager;
import com.welreno.backend.BackendServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Pick exactly four activities, or ask for a new one. */
@RunWith(RobolectricTestRunner.class)
public class PickActivitiesTest {

    @Test
    public void newUserPicksFourActivitiesAndGoesOnToTheProfile() throws Exception {
        // The server is kept so its users map can be read after the asynchronous save.
        BackendServer server = ProfileFlow.backend();
        MainActivity main = ProfileFlow.signIn("fb11001");
        ProfileFlow.footer(main, R.id.request_new_activity).performClick();
        // The request dialog is a support-library AlertDialog, which ShadowAlertDialog does not
        // track, so it is fetched as the latest plain dialog and cast.
        android.support.v7.app.AlertDialog ask = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ProfileFlow.find(ask.getWindow().getDecorView(), v -> v instanceof EditText)).setText("Rowing");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The reply to the request arrives off the main thread, so the test waits until a
        // framework AlertDialog exists before reading its message.
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Thank you, your request has been sent.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        ProfileFlow.tap(main, "Archery", "Golf", "Hiking");
        // Three picks are not enough, so the screen must still be open; the fourth tap below
        // starts the save.
        assertFalse(main.isFinishing());
        ProfileFlow.tap(main, "Yoga");
        TestSupport.waitFor(main::isFinishing);
        // The server stores the picks as one comma-joined string in alphabetical order, which here
        // is also the tap order.
        assertEquals("Archery,Golf,Hiking,Yoga", server.users.get("fb11001").getString("activities"));
        assertEquals("Archery,Golf,Hiking,Yoga", new SessionManager(main).getActivities());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfileEditActiity.class.getName(), next.getComponent().getClassName());
        assertEquals("activities", next.getStringExtra("isfrom"));
        // A second null read proves the screen started exactly one activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void exactlyFourFromTheProfileScreen() throws Exception {
        BackendServer server = ProfileFlow.backend();
        ProfileEditActiity profile = ProfileFlow.profile("fb11002", true).get();
        profile.findViewById(R.id.select_activites_again).performClick();
        MainActivity main = ProfileFlow.<MainActivity>open(profile).get();
        // Lets 1.5 s of scheduled work on the screen run before the first tap.
        ProfileFlow.idle(1500);
        ProfileFlow.tap(main, "Golf");
        ProfileFlow.footer(main, R.id.go).performClick();
        // The expected message has two spaces between "select" and "four", and the assertion
        // matches them exactly.
        assertEquals("Please select  four activities.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ProfileFlow.tap(main, "Tennis");
        Dialog confirm = ShadowDialog.getLatestDialog();
        ProfileFlow.tap(main, "Badminton");
        // The dialog was captured after the Tennis tap; its text still lists Archery, Hiking,
        // Tennis and Yoga, so the Badminton tap made while it was open added nothing.
        assertEquals("You have selected Archery,Hiking,Tennis,Yoga", ((TextView) confirm.findViewById(R.id.msg)).getText());
        confirm.findViewById(R.id.ok).performClick();
        TestSupport.waitFor(main::isFinishing);
        assertEquals("Archery,Hiking,Tennis,Yoga", server.users.get("fb11002").getString("activities"));
        // Opened from the profile editor, finishing starts no new activity, which returns the user
        // to the profile editor.
        assertNull(ProfileFlow.started(main));

        // Flags as an earlier splash start and a later sign-in leave them, tutorial done: the profile editor opens once.
        CommonArry.isfromProfileScreen = false;
        CommonArry.isfromSplashScreen = true;
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        ProfileFlow.idle(1500);
        // The two Tennis taps end with the screen finishing, and the lines below check that
        // exactly one activity was started.
        ProfileFlow.tap(again, "Tennis", "Tennis");
        TestSupport.waitFor(again::isFinishing);
        assertEquals(ProfileEditActiity.class.getName(), ProfileFlow.started(again).getComponent().getClassName());
        assertNull(ProfileFlow.started(again));
    }

    @Test
    public void welcomeScreenGoesToTheBackgroundBeforeSignIn() throws Exception {
        ProfileFlow.backend();
        Activity splash = Robolectric.buildActivity(SplashActvity.class).setup().get();
        ProfileFlow.idle(1100);
        // The splash screen has started the welcome screen once 1.1 s of scheduled work has run.
        ActivityController<Activity> welcome = ProfileFlow.open(splash);
        ProfileFlow.idle(7600);
        welcome.pause().stop();
        // Thread.interrupted also clears the flag; false means pausing and stopping the welcome
        // screen left the test thread uninterrupted.
        assertFalse(Thread.interrupted());
    }
}
