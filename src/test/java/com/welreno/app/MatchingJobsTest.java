/*
 * Drives the quiz, the swipe deck and the screens reached from them under Robolectric, against a
 * BackendServer from TestSupport, and checks both the screens and the server's likes, dislikes,
 * blocks, reports and matches. Users are registered over HTTP with post, the same way the app
 * talks to the backend. me then writes the signed-in user into SessionManager, and launch and
 * cards start the app from the splash. The server is shared, so me marks every account already on
 * it as passed, and each deck holds only the users a test registers after me. Swipes and taps are
 * real touch events or clicks followed by TestSupport.run or waitFor, and server sets are read
 * under the server's lock.
 */
package com.welreno.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import com.google.firebase.database.FirebaseDatabase;
import com.welreno.app.activities.ChatRoomActivity;
import com.welreno.app.activities.ConfirmationActivity;
import com.welreno.app.activities.MatchFoundActivity;
import com.welreno.app.activities.OpponentUserProfileScreen;
import com.welreno.app.activities.PlayVideo;
import com.welreno.app.activities.ProfileEditActiity;
import com.welreno.app.activities.QuizAndMatchingUserActivity;
import com.welreno.app.activities.SplashActvity;
import com.welreno.app.fragments.CostumeShowfragment;
import com.welreno.app.getset.ChatListModal;
import com.welreno.app.service.WebServices;
import com.welreno.app.swipestack.SwipeStack;
import com.welreno.app.utils.SessionManager;
import com.welreno.backend.BackendServer;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The quiz, the swipe cards and what hangs on them, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class MatchingJobsTest {
    /**
     * Seeded from the clock and incremented by each user call, so accounts made in one run get
     * distinct phone numbers; with next at 12345, user builds "+44791234501".
     */
    private static int next = (int) (System.nanoTime() % 90000) + 10000;
    /**
     * Six quiz answers in which only keys "2" and "4" are "1". The brain quiz test taps rows to
     * reproduce exactly this object.
     */
    static final String ANSWERS = "{\"1\":\"0\",\"2\":\"1\",\"3\":\"0\",\"4\":\"1\",\"5\":\"0\",\"6\":\"0\"}";
    BackendServer server;
    SessionManager session;

    @Before
    public void setUp() {
        server = TestSupport.backend();
        session = new SessionManager(RuntimeEnvironment.getApplication());
    }

    /**
     * Posts a JSON body to the action appended to WebServices.SlinderBaseUrl and parses the reply.
     * The "\\A" delimiter makes the Scanner read the whole response as one token.
     * HttpURLConnection throws from getInputStream on an error status, so a refused action fails
     * the test rather than returning a body.
     */
    static JSONObject post(String action, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(WebServices.SlinderBaseUrl + action).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
            return new JSONObject(s.useDelimiter("\\A").next());
        }
    }

    /** Registers a user through the backend's own actions, with a profile, activities and quiz answers. */
    String user(String name, String gender, String lookingFor, String answers) throws Exception {
        // The registration needs a code that was sent to this exact phone, so sendPhoneCode must
        // come before server.lastCode reads it.
        String phone = "+4479" + next++ + "01";
        post(WebServices.sendPhoneCode, new JSONObject().put("phone_number", phone));
        // The id the rest of the tests use is the user_fb_id the backend assigns, read from
        // userDetails in the registration reply.
        String id = post(WebServices.registerNewUser, new JSONObject().put("phone_number", phone).put("user_name", name)
                .put("dob", "1990-5-5").put("gender", gender).put("email", "").put("pwd1", "secret123")
                .put("pwd2", "secret123").put("phone_code", server.lastCode(phone))).getJSONObject("userDetails").getString("user_fb_id");
        post(WebServices.save_user_profile, new JSONObject().put("user_fb_id", id).put("looking_for", lookingFor)
                .put("iam_here_to", "longTerm").put("work", name + " Works").put("height", "5.6"));
        post(WebServices.save_user_activities, new JSONObject().put("user_fb_id", id).put("activities", "Running,Cycling,Hiking,Tennis"));
        // With null answers no quiz is saved, so the user stays without a brain result on the
        // server.
        if (answers != null)
            post(WebServices.saveUserQuizs, new JSONObject().put("user_fb_id", id).put("quiz_answers", new JSONObject(answers)));
        return id;
    }

    /** The signed-in man looking for women, as the sign-in and profile screens leave the session. */
    String me(String brain, boolean tutorial) throws Exception {
        // An empty brain type registers me without answers, so the app shows the quiz instead of
        // the cards.
        String id = user("Max", "M", "Woman", brain.isEmpty() ? null : ANSWERS);
        synchronized (server) { // other tests' accounts count as passed, so the deck holds only this test's users
            // The loop also adds pair(id, id), and it only covers accounts present now, so users
            // registered after this call still reach the deck.
            for (String other : server.users.keySet())
                server.dislikes.add(pair(id, other));
        }
        session.setFacebookId(id);
        session.setSignedUp(true);
        session.setFirsName("Max");
        session.setActivities("Running,Cycling,Hiking,Tennis");
        session.setLookingFor("Woman");
        session.setIamhereto("longTerm");
        // These setters stand in for what sign-in, the activity picker and the quiz would have
        // stored. The tutorial flag decides whether the demo cards overlay the deck.
        session.setBrainType(brain);
        session.setTutorialPlay("yes");
        session.setMatchingTutPlay(tutorial);
        return id;
    }

    /**
     * Starts from the splash like a real launch, so the next screen and its "from" extra come from
     * the app's own routing. The session must be filled first.
     */
    static Activity launch() throws Exception {
        SplashActvity splash = Robolectric.buildActivity(SplashActvity.class).setup().get();
        TestSupport.run(1100);
        return TestSupport.next(splash);
    }

    /** Launches the app onto the cards and waits until the deck shows. */
    static QuizAndMatchingUserActivity cards() throws Exception {
        // The cast fails unless the session routes to the cards screen, so callers need me with a
        // non-empty brain type.
        QuizAndMatchingUserActivity q = (QuizAndMatchingUserActivity) launch();
        SwipeStack stack = q.findViewById(R.id.swipeStack);
        TestSupport.waitFor(() -> stack.getChildCount() > 0);
        // After the first card appears, the extra run lets the deck finish dealing before a test
        // reads or swipes it.
        TestSupport.run(300);
        shadowOf(q).clearNextStartedActivities(); // the location permission request
        return q;
    }

    /** A finger drag of dx pixels: down, one move, up. */
    static void drag(View v, float dx) throws Exception {
        // All three events share one down time t. That makes them one gesture, whose move and up
        // are 50 and 100 ms later. A dx of 0 is a tap, a small dx such as 30 is a drag that falls
        // short, and ±200 is a full swipe, as the tests below use them.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100 + dx, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100 + dx, 100, 0));
        TestSupport.run(300);
    }

    /** Swipes the top card by a drag on its photos, where the app feeds the stack its touches. */
    static void swipe(QuizAndMatchingUserActivity q, float dx) throws Exception {
        // The drag goes to scroll_view inside the top card, not to the stack itself, because the
        // card's photos pass their touches on to the stack.
        drag(top(q).findViewById(R.id.scroll_view), dx);
    }

    static View top(Activity q) {
        return ((SwipeStack) q.findViewById(R.id.swipeStack)).getTopView();
    }

    static String topName(Activity q) {
        View top = top(q);
        // A tip card is recognised by its visible tipcardcontainer and reported as "tip".
        // Otherwise the userName text is returned, which for a profile begins with the name and a
        // comma, such as "Anna, ".
        return top.findViewById(R.id.tipcardcontainer).getVisibility() == View.VISIBLE ? "tip"
                : ((TextView) top.findViewById(R.id.userName)).getText().toString();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void click(Dialog d, int id) throws Exception {
        // Runs briefly after the click, so a dialog the click opens is the latest one when the
        // next step reads it.
        d.findViewById(id).performClick();
        TestSupport.run(100);
    }

    static String pair(String a, String b) {
        return a + ">" + b;
    }

    /** Whether the backend holds the pair "a>b" in one of its sets (read under the server's lock). */
    boolean has(Set<String> set, String a, String b) {
        synchronized (server) {
            // Pairs are directional: has(likes, me, anna) asks whether me liked anna, not the
            // reverse.
            return set.contains(pair(a, b));
        }
    }

    /** The match of two users, or null. */
    JSONObject match(String a, String b) {
        synchronized (server) {
            // Matches are stored once under the pair with the lexically smaller id first. For ids
            // "b" and "a", the lookup key is "a>b" whichever order they are passed in.
            return server.matches.get(a.compareTo(b) < 0 ? pair(a, b) : pair(b, a));
        }
    }

    static void gotIt(Activity q, String hint) throws Exception {
        // The hint text is the assertion message, so a failure shows which tutorial step was
        // actually on screen. The 1300 run after "Got it" lets the next demo step appear.
        assertTrue(text(q, R.id.msgText), text(q, R.id.msgText).startsWith(hint));
        q.findViewById(R.id.got_it).performClick();
        TestSupport.run(1300);
    }

    static View row(RecyclerView list, int position) throws Exception {
        // RecyclerView only keeps holders for laid-out rows, so the row is scrolled into view and
        // run first. Without that, findViewHolderForAdapterPosition returns null for an off-screen
        // row.
        list.scrollToPosition(position);
        TestSupport.run(50);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void brainQuizSavesTheAnswersAndDealsTheCards() throws Exception {
        // No answers are saved, so the launch lands on the quiz with "from" set to "findR".
        String me = me("", true);
        user("Anna", "F", "Man", ANSWERS);
        QuizAndMatchingUserActivity q = (QuizAndMatchingUserActivity) launch();
        assertEquals("findR", q.getIntent().getStringExtra("from"));
        TestSupport.run(4000);
        q.findViewById(R.id.ok_lets_go).performClick();
        TestSupport.run(2500);
        RecyclerView quiz = q.findViewById(R.id.recyler_item_quiz_selction);
        // Row i stands for answer key i+1. Rows 1 and 3 set keys "2" and "4", and row 4 is tapped
        // twice, so key "5" returns to "0". The result equals ANSWERS.
        for (int i : new int[] {1, 3, 4, 4}) // the fifth picture is tapped twice: back to "no"
            row(quiz, i).findViewById(R.id.quiz_item).performClick();
        row(quiz, 6).findViewById(R.id.lets_get_started).performClick();
        // Waits for the session's brain type, which becomes "complete" once the answers are saved.
        // The server copy is compared straight after.
        TestSupport.waitFor(() -> "complete".equals(session.getBrainType()));
        assertEquals(new JSONObject(ANSWERS).toString(), server.users.get(me).getJSONObject("quiz_answers").toString());
        SwipeStack stack = q.findViewById(R.id.swipeStack);
        TestSupport.waitFor(() -> stack.getChildCount() > 0);
        TestSupport.run(9000);
        assertEquals(View.VISIBLE, stack.getVisibility());
        assertTrue(topName(q).startsWith("Anna, "));
        // Anna saved the same answers as me, so the shown compatibility is full.
        assertEquals("100%", text(q, R.id.compatibility_progress_text));
        assertEquals(View.VISIBLE, q.findViewById(R.id.parentview).getVisibility()); // the tutorial follows
    }

    @Test
    public void findAMatchExplainerFromTheSettings() throws Exception {
        me("complete", false);
        user("Anna", "F", "Man", ANSWERS);
        QuizAndMatchingUserActivity q = cards();
        q.findViewById(R.id.settings).performClick();
        // Settings opens the profile editor with "isfrom" set to "match". Its "find a match" link
        // opens the explainer, whose OK button stays hidden until the timed lines have shown.
        ProfileEditActiity edit = (ProfileEditActiity) TestSupport.next(q);
        assertEquals("match", edit.getIntent().getStringExtra("isfrom"));
        TestSupport.run(500);
        edit.findViewById(R.id.txt_find_match).performClick();
        ConfirmationActivity explainer = (ConfirmationActivity) TestSupport.next(edit);
        assertEquals(View.GONE, explainer.findViewById(R.id.btn_ok).getVisibility());
        TestSupport.run(4800);
        for (int id : new int[] {R.id.txt_find_match_one, R.id.txt_find_match_two, R.id.txt_find_match_three, R.id.txt_find_match_four, R.id.btn_ok})
            assertTrue(explainer.findViewById(id).isShown());
        assertEquals(View.GONE, explainer.findViewById(R.id.rl_lets_get).getVisibility());
        explainer.findViewById(R.id.btn_ok).performClick();
        assertTrue(explainer.isFinishing());
    }

    @Test
    public void cardsWithTutorialTipsSheetPhotosAndVideo() throws Exception {
        me("complete", true);
        String anna = user("Anna", "F", "Man", ANSWERS);
        // Anna's photos, video and about-me are written straight into the backend's user record.
        // The sheet, the photo viewer and the video test all read them from there.
        server.users.get(anna).put("image1", "u/anna1.png").put("image2", "u/anna2.png")
                .put("profile_video", "u/anna.mp4").put("profile_thumbnail", "u/anna.png").put("about_me", "Trail runner");
        String bea = user("Bea", "F", "Man", ANSWERS);
        // Saving an empty height makes Bea's sheet show the bare "Height: " label checked at the
        // end.
        post(WebServices.save_user_profile, new JSONObject().put("user_fb_id", bea).put("height", "")); // "your height" untouched
        QuizAndMatchingUserActivity q = cards();
        // the tutorial: five demo cards, each step answered with "Got it"
        assertEquals(View.VISIBLE, q.findViewById(R.id.parentview).getVisibility());
        // The first demo card accepts a right drag and the second a left one. Each drag brings up
        // its hint, and gotIt both checks the hint and dismisses it.
        drag(q.findViewById(R.id.rl_bg4), 200);
        gotIt(q, "Like what you see?");
        drag(q.findViewById(R.id.rl_bg3), -200);
        gotIt(q, "Not feeling it?");
        q.findViewById(R.id.logo_s_img).performClick();
        gotIt(q, "Tap the ");
        q.findViewById(R.id.infoforinfo).performClick();
        gotIt(q, "Want to know more?");
        q.findViewById(R.id.undofor_undo).performClick();
        gotIt(q, "Accidentally swipe");
        // After the last hint the overlay is gone and the session's matching-tutorial flag is
        // cleared, so the tutorial will not show again.
        assertEquals(View.GONE, q.findViewById(R.id.parentview).getVisibility());
        assertFalse(session.getMatchingTutPlay());
        // a tip card comes first; it can be swiped away like a profile
        assertEquals("tip", topName(q));
        // Swiping left dismisses the tip card like a profile, and the first registered profile
        // comes up.
        swipe(q, -200);
        assertTrue(topName(q).startsWith("Anna, "));
        // the card's information opens the detail sheet
        top(q).findViewById(R.id.information).performClick();
        TestSupport.run(200);
        assertTrue(q.findViewById(R.id.bottom_sheet).isShown());
        assertTrue(text(q, R.id.txt_user_name).startsWith("Anna, "));
        assertEquals("Anna Works", text(q, R.id.txt_company_name));
        assertEquals("Trail runner", text(q, R.id.aboutmetxt));
        assertEquals("Long-term dating", text(q, R.id.looking_for));
        // The saved height "5.6" is shown as 5 feet 6 inches.
        assertEquals("Height: 5' 6\"", text(q, R.id.height));
        q.findViewById(R.id.txt_learn_more).performClick();
        assertTrue(q.findViewById(R.id.rl_find_match_l).isShown());
        q.findViewById(R.id.btn_ok_l).performClick();
        TestSupport.run(600);
        assertEquals(View.GONE, q.findViewById(R.id.rl_find_match_l).getVisibility());
        // a tap on the card's photos opens the photo viewer on all of them
        drag(top(q).findViewById(R.id.scroll_view), 0);
        CostumeShowfragment viewer = (CostumeShowfragment) ((FragmentActivity) q).getSupportFragmentManager().findFragmentById(R.id.fragment_mainLayout);
        assertNotNull(viewer);
        assertEquals(2, ((ViewPager) viewer.getView().findViewById(R.id.pager)).getAdapter().getCount());
        viewer.getView().findViewById(R.id.close).performClick();
        TestSupport.run(300);
        assertTrue(viewer.isRemoving() || !viewer.isAdded());
        // the video plays full screen
        q.findViewById(R.id.playVideo).performClick();
        Activity video = TestSupport.next(q);
        assertTrue(video instanceof PlayVideo);
        // The player gets the full media address: SlinderMediaBaseUrl followed by the stored
        // relative path.
        assertEquals(WebServices.SlinderMediaBaseUrl + "u/anna.mp4", video.getIntent().getStringExtra("VideoUri"));
        // the next card, with no height given
        swipe(q, -200);
        assertTrue(topName(q).startsWith("Bea, "));
        top(q).findViewById(R.id.information).performClick();
        TestSupport.run(200);
        assertEquals("Height: ", text(q, R.id.height));
    }

    @Test
    public void likeMakesAMatchThenSayHelloOrMaybeLater() throws Exception {
        String me = me("complete", false);
        String anna = user("Anna", "F", "Man", ANSWERS), bea = user("Bea", "F", "Man", ANSWERS);
        // Anna and Bea have already sent requests to me, so each of my likes completes a match.
        post(WebServices.sendFriendrequest, new JSONObject().put("user_fb_id", anna).put("receiving_user_fb_id", me));
        post(WebServices.sendFriendrequest, new JSONObject().put("user_fb_id", bea).put("receiving_user_fb_id", me));
        QuizAndMatchingUserActivity q = cards();
        swipe(q, 200); // the tip card
        swipe(q, 200);
        // The match is read from the server before the match screen is fetched, so the screen's
        // extras refer to a stored match.
        TestSupport.waitFor(() -> match(me, anna) != null);
        TestSupport.waitFor(() -> shadowOf(q).peekNextStartedActivity() != null);
        MatchFoundActivity match = (MatchFoundActivity) TestSupport.next(q);
        assertEquals("Anna", text(match, R.id.oppoUsername));
        assertEquals("Max", text(match, R.id.userName));
        // The buttons on the match screen appear only after this delay, so clicks sent earlier
        // would find them hidden.
        TestSupport.run(3300);
        assertTrue(match.findViewById(R.id.sayhello).isShown());
        match.findViewById(R.id.sayhello).performClick();
        TestSupport.waitFor(() -> shadowOf(match).peekNextStartedActivity() != null);
        Activity chat = TestSupport.next(match);
        assertTrue(chat instanceof ChatRoomActivity);
        assertEquals(anna, chat.getIntent().getStringExtra("oppid"));
        assertTrue(match.isFinishing());
        // Say hello upgrades the stored match to "permanent" and writes a friends node on both
        // sides in Firebase, each named after the other user.
        TestSupport.waitFor(() -> match(me, anna).getString("state").equals("permanent"));
        assertEquals("Anna", ((Map<?, ?>) TestSupport.firebase("users/" + me + "/friends/" + anna)).get("name"));
        assertEquals("Max", ((Map<?, ?>) TestSupport.firebase("users/" + anna + "/friends/" + me)).get("name"));
        // the second match: maybe later
        swipe(q, 200);
        TestSupport.waitFor(() -> shadowOf(q).peekNextStartedActivity() != null);
        MatchFoundActivity second = (MatchFoundActivity) TestSupport.next(q);
        assertEquals(bea, second.getIntent().getStringExtra("user_fb_id"));
        TestSupport.run(3300);
        second.findViewById(R.id.maybelater).performClick();
        assertTrue(second.isFinishing());
        // Maybe later closes the screen and leaves the match "temporary".
        assertEquals("temporary", match(me, bea).getString("state"));
    }

    @Test
    public void sayHelloOpensNoChatWhenTheMatchIsNotSaved() throws Exception {
        String me = me("complete", false);
        String anna = user("Anna", "F", "Man", ANSWERS);
        post(WebServices.sendFriendrequest, new JSONObject().put("user_fb_id", anna).put("receiving_user_fb_id", me));
        QuizAndMatchingUserActivity q = cards();
        swipe(q, 200);
        swipe(q, 200);
        TestSupport.waitFor(() -> shadowOf(q).peekNextStartedActivity() != null);
        MatchFoundActivity match = (MatchFoundActivity) TestSupport.next(q);
        TestSupport.run(3300);
        // Every later request goes to port 1 on loopback, where no backend answers. Saving the
        // match fails, and the app shows its connection alert instead of opening the chat.
        WebServices.SlinderBaseUrl = "http://127.0.0.1:1/web-services/index.php?";
        match.findViewById(R.id.sayhello).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.msg) != null);
        assertEquals(match.getString(R.string.INTERNETALERT), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg)).getText().toString());
        // A failed save leaves everything unchanged: no chat is started, no friends node is
        // written and the match stays "temporary".
        assertEquals(null, shadowOf(match).getNextStartedActivity());
        assertEquals(null, TestSupport.firebase("users/" + me + "/friends/" + anna));
        assertEquals("temporary", match(me, anna).getString("state"));
    }

    @Test
    public void dislikeThenUndo() throws Exception {
        String me = me("complete", false);
        String anna = user("Anna", "F", "Man", ANSWERS);
        user("Bea", "F", "Man", ANSWERS);
        QuizAndMatchingUserActivity q = cards();
        swipe(q, -200);
        // The first left swipe removes the tip card and the second passes on Anna. Bea then comes
        // up once the dislike has reached the server.
        swipe(q, -200);
        TestSupport.waitFor(() -> has(server.dislikes, me, anna));
        assertTrue(topName(q).startsWith("Bea, "));
        // Undo brings Anna back both as the top card and in the detail sheet.
        q.findViewById(R.id.undo).performClick();
        TestSupport.run(300);
        assertTrue(topName(q).startsWith("Anna, "));
        assertTrue(text(q, R.id.txt_user_name).startsWith("Anna, "));
        assertTrue(has(server.dislikes, me, anna)); // undo is local: the dislike stands
        // Liking Anna after the undo is recorded as a separate like, next to the dislike that
        // stays.
        swipe(q, 200);
        TestSupport.waitFor(() -> has(server.likes, me, anna));
        assertTrue(topName(q).startsWith("Bea, "));
    }

    @Test
    public void reportAndBlockFromACardAndFromAProfile() throws Exception {
        String me = me("complete", false);
        String anna = user("Anna", "F", "Man", ANSWERS), bea = user("Bea", "F", "Man", ANSWERS), cleo = user("Cleo", "F", "Man", ANSWERS);
        QuizAndMatchingUserActivity q = cards();
        swipe(q, -200);
        top(q).findViewById(R.id.information).performClick();
        TestSupport.run(200);
        q.findViewById(R.id.txt_block_and_report).performClick();
        // Report, then the inappropriate-photo reason. The report is filed with that reason, and
        // the reported user also counts as disliked and leaves the deck.
        click(ShadowDialog.getLatestDialog(), R.id.txt_report);
        click(ShadowDialog.getLatestDialog(), R.id.txt_inappropriate_photo);
        TestSupport.waitFor(() -> has(server.dislikes, me, anna));
        // The newest report is the last in the list, so earlier tests' reports on the shared
        // server do not interfere.
        JSONObject report = server.reports.get(server.reports.size() - 1);
        assertEquals(pair(me, anna), pair(report.getString("user_fb_id"), report.getString("report_user_fb_id")));
        assertEquals("Inappropriate photos", report.getString("reason"));
        assertTrue(topName(q).startsWith("Bea, "));
        q.findViewById(R.id.txt_block_and_report).performClick();
        // Block asks for confirmation first. Only OK records the block, and the blocked user is
        // also disliked and leaves the deck.
        click(ShadowDialog.getLatestDialog(), R.id.txt_block);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to block this user?", ((TextView) confirm.findViewById(R.id.msg)).getText().toString());
        click(confirm, R.id.ok);
        TestSupport.waitFor(() -> has(server.dislikes, me, bea));
        assertTrue(has(server.blocks, me, bea));
        assertTrue(topName(q).startsWith("Cleo, "));
        // from a profile, opened as the chat opens it
        Activity profile = Robolectric.buildActivity(OpponentUserProfileScreen.class,
                new Intent(q, OpponentUserProfileScreen.class).putExtra("oppoid", cleo)).setup().get();
        profile.findViewById(R.id.txt_block_and_report).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.txt_block);
        click(ShadowDialog.getLatestDialog(), R.id.ok);
        TestSupport.waitFor(() -> has(server.blocks, me, cleo));
    }

    @Test
    public void shareAProfileOrInviteFriends() throws Exception {
        me("complete", false);
        String anna = user("Anna", "F", "Man", ANSWERS);
        QuizAndMatchingUserActivity q = cards();
        swipe(q, -200);
        top(q).findViewById(R.id.information).performClick();
        TestSupport.run(200);
        q.findViewById(R.id.img_share).performClick();
        // Sharing from the detail sheet puts a recommendation text into a plain-text send inside a
        // chooser.
        assertTrue(shared(q).contains("I came across this person who I thought would be a great match for you"));
        swipe(q, -200); // the last card: the empty deck offers an invitation
        assertTrue(q.findViewById(R.id.invite).isShown());
        q.findViewById(R.id.invite).performClick();
        // The invitation shares exactly the invite_onslinder string resource.
        assertEquals(q.getString(R.string.invite_onslinder), shared(q));
        Activity profile = Robolectric.buildActivity(OpponentUserProfileScreen.class,
                new Intent(q, OpponentUserProfileScreen.class).putExtra("oppoid", anna)).setup().get();
        profile.findViewById(R.id.img_share).performClick();
        assertTrue(shared(profile).contains("a great match for you"));
    }

    static String shared(Activity a) {
        // getNextStartedActivity consumes the intent, so each share can be read only once. The
        // chooser must wrap a text/plain ACTION_SEND-style intent, whose EXTRA_TEXT is returned.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    /**
     * Builds a friends entry in the Firebase shape the chat list reads. With a null unread there
     * is no lastMessage, so the friend adds nothing to the unread badge. Otherwise unread_count
     * carries the count, and time is the string used to order conversations.
     */
    static Map<String, Object> friend(String id, String name, String unread, String time) {
        Map<String, Object> f = new HashMap<>();
        f.put("id", id);
        f.put("name", name);
        f.put("profilePic", "");
        if (unread != null) {
            Map<String, Object> last = new HashMap<>();
            last.put("senderId", id);
            last.put("senderName", name);
            last.put("text", "hi");
            last.put("unread", "1");
            last.put("unread_count", unread);
            last.put("time", time);
            f.put("lastMessage", last);
        }
        return f;
    }

    @Test
    public void onlineWhileInFrontAndSessionLength() throws Exception {
        String me = me("complete", false);
        String dora = user("Dora", "F", "Man", ANSWERS);
        // The friendship is written in both directions, because the online flag is set on Dora's
        // copy of me.
        FirebaseDatabase.getInstance().getReference("users/" + me + "/friends/" + dora).setValue(friend(dora, "Dora", null, null));
        FirebaseDatabase.getInstance().getReference("users/" + dora + "/friends/" + me).setValue(friend(me, "Max", null, null));
        // Controllers are kept so the test can drive pause, stop, restart and resume by hand. The
        // cards screen is built from the exact intent the splash started.
        ActivityController<SplashActvity> splash = Robolectric.buildActivity(SplashActvity.class).setup();
        TestSupport.run(1100);
        ActivityController<QuizAndMatchingUserActivity> quiz =
                Robolectric.buildActivity(QuizAndMatchingUserActivity.class, shadowOf(splash.get()).getNextStartedActivity()).setup();
        splash.pause().stop().destroy();
        TestSupport.run(2100); // the friends are read 2 s after the screen opens
        String online = "users/" + dora + "/friends/" + me + "/online";
        quiz.pause().stop(); // home: the app goes to the background
        quiz.restart().resume(); // and comes back
        TestSupport.run(100);
        // Coming back to the front marks me online in Dora's friend entry and stores the time the
        // app came to the foreground.
        assertEquals(true, TestSupport.firebase(online));
        assertFalse(session.getBacameForgroundTime().isEmpty());
        quiz.pause().stop();
        TestSupport.run(100);
        // Going to the background removes the online flag and logs the session length. The log
        // check passes when any FirebaseAnalytics line contains "SessionLength 0:".
        assertEquals(null, TestSupport.firebase(online));
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics"))
            logged |= item.msg.contains("SessionLength 0:");
        assertTrue(logged);
    }

    @Test
    public void unreadCountsMakeTheBadge() throws Exception {
        String me = me("complete", false);
        String dora = user("Dora", "F", "Man", ANSWERS), eve = user("Eve", "F", "Man", ANSWERS);
        FirebaseDatabase.getInstance().getReference("users/" + me + "/friends/" + dora).setValue(friend(dora, "Dora", "2", "2024-03-01 01:00:00 PM"));
        FirebaseDatabase.getInstance().getReference("users/" + me + "/friends/" + eve).setValue(friend(eve, "Eve", "3", "2024-03-01 11:00:00 AM"));
        QuizAndMatchingUserActivity q = cards();
        // The badge is the sum of unread counts, 2 from Dora and 3 from Eve, giving 5.
        assertEquals(5, session.getMyLastCount());
        // the newest conversation first: 1 PM GMT is after 11 AM GMT
        Field list = QuizAndMatchingUserActivity.class.getDeclaredField("arrayChatListModals");
        list.setAccessible(true);
        assertEquals(dora, ((List<ChatListModal>) list.get(q)).get(0).getUserId());
        FirebaseDatabase.getInstance().getReference("users/" + me + "/friends/" + dora + "/lastMessage/unread_count").setValue("0");
        // When Dora's count drops to "0", the listener recomputes the badge to 0 + 3.
        TestSupport.waitFor(() -> session.getMyLastCount() == 3);
    }

    @Test
    public void manyChatsStaySortedWhenOneGetsItsFirstMessage() throws Exception {
        String me = me("complete", false);
        Map<String, Object> friends = new HashMap<>();
        for (int i = 10; i < 42; i++) // 32 matches, none chatted with yet
            friends.put("f" + i, friend("f" + i, "F" + i, null, null));
        FirebaseDatabase.getInstance().getReference("users/" + me + "/friends").setValue(friends);
        launch();
        TestSupport.run(500);
        // One of the 32 friends gets a first message with an unread count of 1. The badge reaching
        // 1 shows that the list was updated and re-sorted without failing.
        FirebaseDatabase.getInstance().getReference("users/" + me + "/friends/f26").setValue(friend("f26", "F26", "1", "2024-03-02 09:00:00 AM"));
        TestSupport.waitFor(() -> session.getMyLastCount() == 1);
    }

    @Test
    public void tutorialCardsMoveOnlyTheirWayAndLockTheDeck() throws Exception {
        String me = me("complete", true);
        String anna = user("Anna", "F", "Man", ANSWERS);
        QuizAndMatchingUserActivity q = cards();
        View popup = q.findViewById(R.id.popup_container);
        // A left drag on the first demo card is refused, so no hint popup appears.
        drag(q.findViewById(R.id.rl_bg4), -200); // the first demo card goes right only
        assertEquals(View.GONE, popup.getVisibility());
        drag(q.findViewById(R.id.rl_bg4), 200);
        gotIt(q, "Like what you see?");
        drag(q.findViewById(R.id.rl_bg3), 200); // the second left only
        assertEquals(View.GONE, popup.getVisibility());
        drag(q.findViewById(R.id.rl_bg3), -200);
        gotIt(q, "Not feeling it?");
        q.findViewById(R.id.settings).performClick(); // settings wait for the tutorial's end
        assertEquals(null, shadowOf(q).getNextStartedActivity());
        q.findViewById(R.id.logo_s_img).performClick();
        // The chat-list logo is also inert during the tutorial, and no screen starts.
        assertEquals(null, shadowOf(q).getNextStartedActivity());
        View tip = top(q);
        swipe(q, -200); // while a hint shows the deck stays
        assertEquals(tip, top(q));
        gotIt(q, "Tap the ");
        q.findViewById(R.id.infoforinfo).performClick();
        gotIt(q, "Want to know more?");
        q.findViewById(R.id.undofor_undo).performClick();
        gotIt(q, "Accidentally swipe");
        // After the tutorial the deck moves again. The tip is swiped away, and a 30 pixel drag is
        // too short to take Anna with it.
        swipe(q, -200);
        swipe(q, 30); // too short: the card springs back
        assertTrue(topName(q).startsWith("Anna, "));
        swipe(q, -200);
        TestSupport.waitFor(() -> has(server.dislikes, me, anna));
        q.findViewById(R.id.logo_s_img).performClick();
        // Once the tutorial has ended, the logo opens the chat list.
        assertEquals("com.welreno.app.activities.ChatListActivity", shadowOf(q).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLikeMatchesOnlyWhenBothLike() throws Exception {
        String me = me("complete", false);
        String anna = user("Anna", "F", "Man", ANSWERS), bea = user("Bea", "F", "Man", ANSWERS);
        // Only Bea sent a request, so liking Anna stores just a like, with no match and no match
        // screen.
        post(WebServices.sendFriendrequest, new JSONObject().put("user_fb_id", bea).put("receiving_user_fb_id", me));
        QuizAndMatchingUserActivity q = cards();
        swipe(q, 200);
        swipe(q, 200);
        TestSupport.waitFor(() -> has(server.likes, me, anna));
        TestSupport.run(200);
        assertEquals(null, match(me, anna));
        assertEquals(null, shadowOf(q).getNextStartedActivity());
        swipe(q, 200);
        TestSupport.waitFor(() -> shadowOf(q).peekNextStartedActivity() != null);
        // Liking Bea matches at once, and the match screen carries her id.
        assertEquals(bea, shadowOf(q).getNextStartedActivity().getStringExtra("user_fb_id"));
        assertNotNull(match(me, bea));
        assertTrue(q.findViewById(R.id.prefernce_container).isShown()); // the deck is empty
        // Undo brings back even a card that ended in a match.
        q.findViewById(R.id.undo).performClick();
        TestSupport.run(300);
        assertTrue(topName(q).startsWith("Bea, "));
    }

    @Test
    public void theQuizCountsOnlyWhenTheServerSavedIt() throws Exception {
        String me = me("", true);
        QuizAndMatchingUserActivity q = (QuizAndMatchingUserActivity) launch();
        TestSupport.run(4000);
        q.findViewById(R.id.ok_lets_go).performClick();
        TestSupport.run(2500);
        // Deleting the account on the server before the quiz is submitted makes the save fail with
        // the backend's error message.
        post(WebServices.deleteaccount, new JSONObject().put("user_fb_id", me)); // the account is gone meanwhile
        row((RecyclerView) q.findViewById(R.id.recyler_item_quiz_selction), 6).findViewById(R.id.lets_get_started).performClick();
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("No Associated Facebook ID Found!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        TestSupport.run(1500);
        // A failed save leaves the brain type empty and the quiz visible, and no cards are dealt.
        assertEquals("", session.getBrainType());
        assertEquals(View.VISIBLE, q.findViewById(R.id.recyler_item_quiz_selction).getVisibility());
        assertEquals(0, ((SwipeStack) q.findViewById(R.id.swipeStack)).getChildCount());
    }

    @Test
    public void aTipCardBeforeEveryFifthProfile() throws Exception {
        String me = me("complete", false);
        String[] ids = new String[6];
        for (int i = 0; i < 6; i++)
            ids[i] = user("P" + i, "F", "Man", ANSWERS);
        QuizAndMatchingUserActivity q = cards();
        StringBuilder deck = new StringBuilder();
        // Six profiles and two tip cards make eight cards. A tip comes before P0 and again before
        // P5, after five profiles.
        for (int i = 0; i < 8; i++) {
            String name = topName(q);
            // Everything from the first comma on is cut, so "P0, " followed by anything is
            // recorded as "P0".
            deck.append(name.replaceAll(",.*", "")).append(' ');
            // The detail sheet is hidden for tip cards and shown for profiles.
            assertEquals(name.equals("tip") ? View.GONE : View.VISIBLE, q.findViewById(R.id.bottom_sheet).getVisibility());
            swipe(q, -200);
        }
        assertEquals("tip P0 P1 P2 P3 P4 tip P5 ", deck.toString());
        // Every profile, not the tips, must end up as a dislike on the server.
        for (String id : ids)
            TestSupport.waitFor(() -> has(server.dislikes, me, id));
    }
}
