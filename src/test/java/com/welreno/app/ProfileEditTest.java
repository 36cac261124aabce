/*
 * Exercises ProfileEditActiity against the in-process backend: the first-run tutorial, field edits
 * and their save, range sliders shown in feet and inches, checks made before a save, server and
 * network failures, and the feedback mail intent. In each saving test, the first click on
 * lets_get_started after the fields are valid opens a dialog, the test clicks its ok_b, and a
 * second click saves. That save shows a loader, writes to the server's users map and then
 * finishes, starting QuizAndMatchingUserActivity with "from" set to "findR". The small helpers
 * click views in order, read the latest framework alert's message, and read a TextView's text.
 */
package com.welreno.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.welreno.app.activities.ProfileEditActiity;
import com.welreno.app.activities.QuizAndMatchingUserActivity;
import com.welreno.app.service.WebServices;
import com.welreno.app.utils.SessionManager;
import com.welreno.backend.BackendServer;
import java.time.LocalDate;
import java.time.Period;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The profile editor, and the rules its save rests on. */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

    /**
     * Clicks run in the given order, which matters because several targets are toggles that a
     * repeated click switches back.
     */
    private static void click(ProfileEditActiity p, int... ids) {
        for (int id : ids) {
            p.findViewById(id).performClick();
        }
    }

    /**
     * Fails with a NullPointerException if no framework AlertDialog has been shown yet.
     */
    private static String alert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static String text(ProfileEditActiity p, int id) {
        return ((TextView) p.findViewById(id)).getText().toString();
    }

    @Test
    public void firstRunTutorialShowsThenGoesAway() throws Exception {
        ProfileFlow.backend();
        ProfileEditActiity p = ProfileFlow.profile("fb11010", false).get();
        View gotIt = p.findViewById(R.id.got_it);
        assertEquals(View.GONE, p.findViewById(R.id.saveuserprofile_txt).getVisibility());
        assertEquals(View.VISIBLE, p.findViewById(R.id.lets_get_started).getVisibility());
        assertEquals(View.GONE, gotIt.getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.tutorial_screen).getVisibility());
        // The tutorial overlay and its got_it button appear only after about 9.3 s of scheduled
        // work has run.
        ProfileFlow.idle(9300);
        assertEquals(View.VISIBLE, gotIt.getVisibility());
        assertEquals(View.VISIBLE, p.findViewById(R.id.tutorial_screen).getVisibility());
        // Age counts whole years from the test birthday to today, computed at run time so the
        // expected header stays correct on any day.
        int age = Period.between(LocalDate.of(1990, 5, 17), LocalDate.now()).getYears();
        assertEquals("Alex, " + age + ", Austin", text(p, R.id.name_ed));
        gotIt.performClick();
        ProfileFlow.idle(600);
        assertEquals("yes", new SessionManager(p).getTutorialPlay());
        assertEquals(View.GONE, p.findViewById(R.id.tutorial_screen).getVisibility());
        assertEquals(View.GONE, gotIt.getVisibility());

        // Relaunching with the same intent reads the stored "yes", so the tutorial stays hidden
        // and txt_find_match shows instead.
        ProfileEditActiity again = Robolectric.buildActivity(ProfileEditActiity.class, p.getIntent()).setup().get();
        ProfileFlow.idle(9300);
        assertEquals(View.GONE, again.findViewById(R.id.got_it).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.txt_find_match).getVisibility());
    }

    @Test
    public void editProfileAndSave() throws Exception {
        BackendServer server = ProfileFlow.backend();
        ProfileEditActiity p = ProfileFlow.profile("fb11011", true).get();
        click(p, R.id.lets_get_started);
        // With no looking-for choice made, the save is refused before anything is sent.
        assertEquals(p.getString(R.string.please_slct_wht_looking_for), alert());

        // The push-notifications click turns notifications off, which the server later stores as
        // "0" and the session as false.
        click(p, R.id.awoman_img, R.id.long_term_dating_chk_container, R.id.workout_buddy_chk_container, R.id.switch_havekids,
                R.id.switch_pushnotifications);
        ((EditText) p.findViewById(R.id.favteam_ed1)).setText("Longhorns");
        ((EditText) p.findViewById(R.id.favteam_ed2)).setText("Spurs");
        ((EditText) p.findViewById(R.id.ed_occupation)).setText("Nurse");
        ((EditText) p.findViewById(R.id.ed_other_info)).setText("Hills at dawn");
        click(p, R.id.lets_get_started);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_b).performClick();
        click(p, R.id.lets_get_started);
        // The latest dialog is now the loader shown while the save is in flight; it is dismissed
        // before the screen finishes.
        Dialog loader = ShadowDialog.getLatestDialog();
        assertTrue(loader.isShowing());
        TestSupport.waitFor(p::isFinishing);
        Intent next = ProfileFlow.started(p);
        assertEquals(QuizAndMatchingUserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("findR", next.getStringExtra("from"));
        assertFalse(loader.isShowing());
        JSONObject saved = server.users.get("fb11011");
        assertEquals("Woman", saved.get("looking_for"));
        assertEquals("longTerm,workout", saved.get("iam_here_to"));
        // Kids is saved as two comma-joined slots, have then want, with an empty slot for an unset
        // switch: "have," here and ",want" in a later test.
        assertEquals("have,", saved.get("kids"));
        assertEquals("Longhorns", saved.get("fav_sport_team_1"));
        assertEquals("Spurs", saved.get("fav_sport_team_2"));
        assertEquals("Nurse", saved.get("work"));
        assertEquals("Hills at dawn", saved.get("about_me"));
        assertEquals("0", saved.get("notification"));
        assertFalse(new SessionManager(p).getPushEnable());
        assertEquals("Woman", new SessionManager(p).getLookingFor());
        assertEquals("longTerm,workout", new SessionManager(p).getIamhereto());
    }

    @Test
    public void rangesShowAndSaveInFeetAndInches() throws Exception {
        BackendServer server = ProfileFlow.backend();
        // The extra key-value pairs seed the user's stored fields, with heights written as
        // feet.inches, so "5.10" is shown as 5' 10" and "7.5" as 7' 5".
        ProfileEditActiity p = ProfileFlow.profile("fb11012", true, "age_range", "25,40", "height_range", "5.6,7.5",
                "height", "5.10", "location_radius", "120", "looking_for", "Man", "iam_here_to", "short-Term").get();
        assertEquals("25 To 40", text(p, R.id.age_range_text));
        assertEquals("5' 6\" To 7' 5\"", text(p, R.id.height_range_text));
        assertEquals("5' 10\"", text(p, R.id.your_height_text));
        assertEquals("120", text(p, R.id.within_text));
        // After these slides the age lower bound becomes 30 while the upper stays 40, and the
        // height upper bound becomes 6' 5" while 5' 6" is kept.
        ProfileFlow.slide(p.findViewById(R.id.agerange_seek), 18, 70, 30);
        ProfileFlow.slide(p.findViewById(R.id.heightrange_seek), 4, 8, 6.5);
        ProfileFlow.slide(p.findViewById(R.id.your_height_seek), 4, 8, 6.25);
        ProfileFlow.slide(p.findViewById(R.id.withinrange_seek), 0, 250, 100);
        assertEquals("30 To 40", text(p, R.id.age_range_text));
        assertEquals("5' 6\" To 6' 5\"", text(p, R.id.height_range_text));
        assertEquals("6' 2\"", text(p, R.id.your_height_text));
        assertEquals("100", text(p, R.id.within_text));
        click(p, R.id.lets_get_started);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_b).performClick();
        click(p, R.id.lets_get_started);
        TestSupport.waitFor(p::isFinishing);
        JSONObject saved = server.users.get("fb11012");
        // Ranges are saved as comma-joined bounds and heights as feet.inches strings, matching the
        // form they were seeded in.
        assertEquals("30,40", saved.get("age_range"));
        assertEquals("5.6,6.5", saved.get("height_range"));
        assertEquals("6.2", saved.get("height"));
        assertEquals("100", saved.get("location_radius"));
    }

    @Test
    public void saveChecksIntentionsHeightAndServerErrors() throws Exception {
        BackendServer server = ProfileFlow.backend();
        // Looking-for is preset, so the first refusal is about intentions instead.
        ProfileEditActiity p = ProfileFlow.profile("fb11013", true, "looking_for", "Woman").get();
        click(p, R.id.lets_get_started);
        assertEquals(p.getString(R.string.please_slct_wht_herefor), alert());
        // The short-term box is clicked twice and so ends unchecked, which leaves longTerm and
        // workout; they are saved as "longTerm,workout" even though workout was clicked first.
        click(p, R.id.workout_buddy_chk_container, R.id.long_term_dating_chk_container, R.id.shorttermdating_chk_container,
                R.id.shorttermdating_chk_container, R.id.switch_wantkids, R.id.lets_get_started);
        // Cancel closes the dialog without saving, so the next click opens it again.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        click(p, R.id.lets_get_started);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_b).performClick();

        // The base URL is a static field, and port 1 on loopback refuses connections, so the save
        // fails with the internet alert and the screen stays open.
        WebServices.SlinderBaseUrl = "http://127.0.0.1:1/web-services/index.php?";
        click(p, R.id.lets_get_started);
        Dialog loader = ShadowDialog.getLatestDialog();
        TestSupport.waitFor(() -> !loader.isShowing());
        assertEquals(p.getString(R.string.INTERNETALERT), alert());
        assertEquals("Error!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(p.isFinishing());

        TestSupport.backend();
        // Without the user record the server answers the save with an error, which the screen
        // shows as an alert while staying open; the record is kept for restoring.
        JSONObject user = server.users.remove("fb11013");
        click(p, R.id.lets_get_started);
        Dialog refused = ShadowDialog.getLatestDialog();
        TestSupport.waitFor(() -> !refused.isShowing());
        assertEquals("No Associated Facebook ID Found!", alert());
        assertFalse(p.isFinishing());

        // With the record restored, the same activity instance saves successfully on its next
        // attempt.
        server.users.put("fb11013", user);
        click(p, R.id.lets_get_started);
        TestSupport.waitFor(p::isFinishing);
        assertEquals("findR", ProfileFlow.started(p).getStringExtra("from"));
        assertEquals("longTerm,workout", server.users.get("fb11013").get("iam_here_to"));
        assertEquals(",want", server.users.get("fb11013").get("kids"));

        // From the cards' settings icon, with the quiz done: the back arrow saves and goes back to the cards.
        new SessionManager(p).setBrainType("complete");
        Intent fromCards = new Intent(p, ProfileEditActiity.class).putExtra("isfrom", "match");
        ProfileEditActiity q = Robolectric.buildActivity(ProfileEditActiity.class, fromCards).setup().get();
        ((EditText) q.findViewById(R.id.ed_occupation)).setText("Pilot");
        // From the cards, the back arrow both saves the edited occupation and starts the cards
        // screen with "from" set to "splash".
        click(q, R.id.long_term_dating_chk_container, R.id.backImg);
        Intent next = ProfileFlow.started(q);
        assertEquals(QuizAndMatchingUserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("splash", next.getStringExtra("from"));
        // The save can complete after the next activity has started, so the test waits for the
        // server's work field.
        TestSupport.waitFor(() -> "Pilot".equals(server.users.get("fb11013").get("work")));
    }

    @Test
    public void feedbackMail() throws Exception {
        ProfileFlow.backend();
        ProfileEditActiity p = ProfileFlow.profile("fb11014", true).get();
        click(p, R.id.something_email_text_click);
        Intent chooser = shadowOf(p).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The send intent is wrapped inside the chooser's EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("text/plain", mail.getType());
        assertEquals("contact@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Welreno feedback Android", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
