/*
 * Checks which screen the splash starts for three session states: empty, signed in without
 * activities, and signed in with activities, a looking-for, an iam-here-to and a "complete" brain
 * type. Each test writes the session through SessionManager first, then launch builds the splash
 * and returns the intent it started.
 */
package com.welreno.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.welreno.app.activities.FirstScreenActivity;
import com.welreno.app.activities.MainActivity;
import com.welreno.app.activities.QuizAndMatchingUserActivity;
import com.welreno.app.activities.SplashActvity;
import com.welreno.app.utils.SessionManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher routes by how far the stored session is filled in. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Builds the splash through setup and gives TestSupport.run 1100 so the splash can start its
     * next screen, then reads that intent from the shadow. The session has to be written before
     * this call, because the splash decides when it runs.
     */
    private Intent launch() throws Exception {
        SplashActvity splash = Robolectric.buildActivity(SplashActvity.class).setup().get();
        TestSupport.run(1100);
        return shadowOf(splash).getNextStartedActivity();
    }

    /**
     * Every signed-in case gets the same id and the signed-up flag, so these tests differ only in
     * the activities string and in what the caller sets afterwards.
     */
    private SessionManager signedIn(String activities) {
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        session.setFacebookId("p1000001");
        session.setSignedUp(true);
        session.setActivities(activities);
        return session;
    }

    @Test
    public void newUserLandsOnTheWelcomeScreen() throws Exception {
        assertEquals(FirstScreenActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void userWithoutActivitiesLandsOnThePicker() throws Exception {
        signedIn("");
        Intent next = launch();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("fblogin", next.getStringExtra("from"));
    }

    @Test
    public void completeUserLandsOnTheCards() throws Exception {
        SessionManager session = signedIn("Running,Cycling,Hiking,Tennis");
        session.setLookingFor("female");
        session.setIamhereto("date");
        session.setBrainType("complete");
        Intent next = launch();
        assertEquals(QuizAndMatchingUserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("splash", next.getStringExtra("from"));
    }
}
