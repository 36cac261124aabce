/*
 * Shows a full-screen splash for one second, then picks the next screen from the values saved in
 * SessionManager. Before the delay it resets the launcher badge to the stored count, turns on
 * Firebase offline persistence and clears the opponent id. When the delay ends, a user with no
 * Facebook id or without completed sign-up goes to the first screen with the profile values
 * cleared. Otherwise the first empty value among activities, looking-for/here-to and brain type
 * decides the screen, and a complete profile goes to the quiz screen marked "splash".
 */
package com.welreno.app.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.google.firebase.database.FirebaseDatabase;
import com.welreno.app.R;
import com.welreno.app.utils.CommonArry;
import com.welreno.app.utils.SLUtils;
import com.welreno.app.utils.SessionManager;

import me.leolin.shortcutbadger.ShortcutBadger;

public class SplashActvity extends Activity {
    SessionManager sessionManager;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SLUtils.getInstance().releaseContext();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_actvity);
        // The badge is cleared first and then set to the last stored count, so it shows the saved
        // value rather than a leftover one.
        ShortcutBadger.removeCount(getApplicationContext());

        try {
            // Firebase allows this only before the database is otherwise used and throws after
            // that, for example when the splash runs again in the same process; the empty catch
            // lets startup go on.
            FirebaseDatabase.getInstance().setPersistenceEnabled(true);
        } catch (Exception e) {
        }
        sessionManager = new SessionManager(getApplicationContext());
        ShortcutBadger.applyCount(getApplicationContext(), sessionManager.getMyLastCount());
        sessionManager.setYouWantToGetLoc(true);
        sessionManager.setOpponentFacebookId("");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The session is treated as logged out if either the Facebook id is empty or
                // sign-up is not marked done.
                if (sessionManager.getFacebookId().equalsIgnoreCase("") || !sessionManager.getSignedUp()) {
                    startActivity(new Intent(getApplicationContext(), FirstScreenActivity.class));
                    // The new screen starts only after this runnable returns on the main thread,
                    // so it already sees these cleared values.
                    sessionManager.setFacebookId("");
                    sessionManager.setOpponentFacebookId("");
                    sessionManager.setFirsName("");
                    sessionManager.setTutorialPlay("");
                    sessionManager.setMatchingTutPlay(false);
                    sessionManager.setSoundEnable(true);
                    sessionManager.setIsClearUptoMatch(false);
                    sessionManager.setMsgJsonData("");
                    sessionManager.setActivities("");
                    sessionManager.setPPic("");
                    sessionManager.setEmail("");
                    sessionManager.setWork("");
                    sessionManager.setGender("");
                    sessionManager.setLoc("");
                    sessionManager.setEdu("");
                    sessionManager.setDob("");
                    sessionManager.setLookingFor("");
                    sessionManager.setActivities("");
                    sessionManager.setIamhereto("");
                    sessionManager.setProfileJson("");

                } else {
                    // The checks go from the earliest missing profile step to the latest, so a
                    // user missing several is sent to the first one.
                    if (sessionManager.getActivities().equalsIgnoreCase("")) {
                        CommonArry.isfromProfileScreen = true;
                        CommonArry.isfromSplashScreen = true;
                        sessionManager.setTutorialPlay("");
                        startActivity(new Intent(getApplicationContext(), MainActivity.class).putExtra("from", "fblogin").addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                        finish();
                    } else if (sessionManager.getLookingFor().equalsIgnoreCase("") || sessionManager.getIamhereto().equalsIgnoreCase("")) {
                        sessionManager.setMatchingTutPlay(true);
                        sessionManager.setTutorialPlay("");
                        startActivity(new Intent(getApplicationContext(), ProfileEditActiity.class).putExtra("isfrom", "activities"));
                        finish();
                    } else if (sessionManager.getBrainType().equalsIgnoreCase("")) {
                        startActivity(new Intent(getApplicationContext(), QuizAndMatchingUserActivity.class).putExtra("from", "findR"));
                        finish();
                    } else {
                        startActivity(new Intent(getApplicationContext(), QuizAndMatchingUserActivity.class).putExtra("from", "splash"));
                    }
                }
                // Closes the splash on every branch, including the two that do not call finish
                // themselves.
                finish();
            }
        }, 1000);


    }

}
