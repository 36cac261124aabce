/*
 * Drives each sign-in and account job through the real screens with Robolectric, against an
 * in-process BackendServer that a fresh TestSupport.backend() call supplies for every test. The
 * static helpers chain together: welcome() launches the splash and lands on the welcome screen.
 * phoneScreen, signIn, signedIn, registered and profile then walk forward, and back() hands each
 * finished screen's result to the one below it, as the system would. The account() and post()
 * helpers create server state directly over HTTP, so a test can start from an existing user.
 * Assertions then read the session, FirebaseAuth, the Firebase database and the server's users
 * map.
 */
package com.welreno.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.welreno.app.activities.EmailCodeActivity;
import com.welreno.app.activities.FirstScreenActivity;
import com.welreno.app.activities.LoginActivity;
import com.welreno.app.activities.LostPasswordActivity;
import com.welreno.app.activities.MainActivity;
import com.welreno.app.activities.PhoneChangedActivity;
import com.welreno.app.activities.PhoneCodeActivity;
import com.welreno.app.activities.ProfileEditActiity;
import com.welreno.app.activities.RegistrationActivity;
import com.welreno.app.activities.SplashActvity;
import com.welreno.app.service.WebServices;
import com.welreno.app.utils.SessionManager;
import com.welreno.backend.BackendServer;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The welcome screen, both sign-ins, registration, a lost password, a new phone number, the push token, log out and
 * deleting the account, each from where the app starts it, through its screens, against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {
    /**
     * One password shared by account(), signedIn() and registered(), so an account made on the
     * server can later be signed in through the screens.
     */
    static final String PWD = "secret-pass1";
    /**
     * Static because the helpers read it and SignInRulesTest calls them; that class assigns this
     * field in its own setUp so server.lastCode reaches the current backend.
     */
    static BackendServer server;

    /**
     * Each test gets a new backend, so users and codes from earlier tests are gone.
     */
    @Before
    public void setUp() {
        server = TestSupport.backend();
    }

    /**
     * The Facebook test sets these system properties; clearing them after every test keeps them
     * from reaching later tests in the same JVM, where their absence makes Facebook sign-in fail.
     */
    @After
    public void clearFacebook() {
        System.clearProperty("facebook.user_id");
        System.clearProperty("facebook.access_token");
    }

    // ---- helpers shared with SignInRulesTest ----

    /** Lets looper time pass without waiting in real time (no network involved). */
    static void skip(long ms) {
        // idleFor moves the main looper's clock forward and runs every task that falls due, so
        // delays posted by the screens fire at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the
     * screen has no such view.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        // performClick runs the click listener synchronously on the test thread; any network
        // answer it causes arrives later and needs waitFor.
        a.findViewById(id).performClick();
    }

    static String toast() {
        // Null until some toast has been shown; says() in SignInRulesTest relies on that.
        return ShadowToast.getTextOfLatestToast();
    }

    static SessionManager session() {
        // A new SessionManager over the application context; tests use it to read what the app
        // stored.
        return new SessionManager(RuntimeEnvironment.getApplication());
    }

    /** Hands a finished screen's result to the screen that started it, as the system does. */
    static void back(Activity child, Activity parent) {
        // The message names the child's class, so a screen that never called finish() is easy to
        // spot.
        assertTrue(child.getClass().getSimpleName() + " finished", child.isFinishing());
        ShadowActivity c = shadowOf(child);
        // Keyed by the child's own intent, which lets the parent's onActivityResult match the
        // request.
        shadowOf(parent).receiveResult(child.getIntent(), c.getResultCode(), c.getResultIntent());
    }

    /**
     * Sends a JSON POST to the same base URL the app's WebServices use and parses the whole reply
     * as one JSON object.
     */
    static JSONObject post(String action, JSONObject body) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(WebServices.SlinderBaseUrl + action).openConnection();
        // With setDoOutput true, getOutputStream turns the request into a POST.
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        // The body must be fully written and closed before getInputStream sends it and reads the
        // answer.
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws IOException on an error status, so a rejected call fails the test
        // right here.
        try (Scanner in = new Scanner(http.getInputStream(), "UTF-8")) {
            // The "\A" delimiter matches only at the start of input, so next() returns the entire
            // response body.
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }

    /** An account made on the server as registration makes it; returns its user_fb_id. */
    static String account(String phone, String email, String activities) throws Exception {
        // Requesting a code first is what lets server.lastCode(phone) supply it to the register
        // call below.
        post(WebServices.sendPhoneCode, new JSONObject().put("phone_number", phone));
        String id = post(WebServices.registerNewUser, new JSONObject().put("phone_number", phone).put("user_name", "Ann")
                .put("pwd1", PWD).put("pwd2", PWD).put("dob", "1990-5-4").put("gender", "F").put("email", email)
                .put("phone_code", server.lastCode(phone))).getJSONObject("userDetails").getString("user_fb_id");
        // An empty activities string sends the user to the activity picker after sign-in; a
        // non-empty list sends them on to the profile screen, as the tests below show.
        post(WebServices.save_user_activities, new JSONObject().put("user_fb_id", id).put("activities", activities));
        return id;
    }

    /** Launch as a new user: the splash, then the welcome screen once its sign-in buttons are shown. */
    static FirstScreenActivity welcome() {
        // The splash opens the welcome screen after a delay; 1100 ms of looper time covers it.
        SplashActvity splash = Robolectric.buildActivity(SplashActvity.class).setup().get();
        skip(1100);
        FirstScreenActivity first = (FirstScreenActivity) TestSupport.next(splash);
        // A further 7600 ms lets the welcome screen finish revealing its sign-in buttons, which
        // the next line checks.
        skip(7600);
        assertTrue(first.findViewById(R.id.textSignwithPhone).isShown());
        return first;
    }

    static LoginActivity phoneScreen(FirstScreenActivity first) {
        click(first, R.id.textSignwithPhone);
        return (LoginActivity) TestSupport.next(first);
    }

    /** Both steps of the phone sign-in; the login screen finishes when it succeeds. */
    static void signIn(LoginActivity login, String digits, String pwd) throws Exception {
        type(login, R.id.edt_phone, digits);
        click(login, R.id.btn_continue1);
        TestSupport.waitFor(() -> login.findViewById(R.id.btn_continue2).isShown());
        type(login, R.id.edt_pwd, pwd);
        click(login, R.id.btn_continue2);
    }

    /** Welcome → phone sign-in → MainActivity, which the welcome screen opens with the login response. */
    static MainActivity signedIn(String digits) throws Exception {
        FirstScreenActivity first = welcome();
        LoginActivity login = phoneScreen(first);
        signIn(login, digits, PWD);
        TestSupport.waitFor(login::isFinishing);
        back(login, first);
        assertTrue(first.isFinishing());
        return (MainActivity) TestSupport.next(first);
    }

    /** A returning user with activities goes on to the profile screen, where log out and delete are. */
    static ProfileEditActiity profile(String digits) throws Exception {
        // Only valid for an account whose saved activities are non-empty; otherwise MainActivity
        // never starts the profile screen and the wait fails.
        return (ProfileEditActiity) nextWhenStarted(signedIn(digits));
    }

    /** Waits until the screen starts another (after a network answer) and opens that one. */
    static Activity nextWhenStarted(Activity a) throws Exception {
        // peekNextStartedActivity leaves the intent queued, so TestSupport.next can still open it.
        TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return TestSupport.next(a);
    }

    /** A new user: welcome → phone → the registration form → the SMS code; the welcome screen then opens MainActivity. */
    static MainActivity registered(String digits, String name, String email) throws Exception {
        FirstScreenActivity first = welcome();
        LoginActivity login = phoneScreen(first);
        type(login, R.id.edt_phone, digits);
        click(login, R.id.btn_continue1);
        RegistrationActivity reg = (RegistrationActivity) nextWhenStarted(login);
        type(reg, R.id.edt_name, name);
        type(reg, R.id.edt_email, email);
        type(reg, R.id.edt_pwd, PWD);
        type(reg, R.id.edt_pwd2, PWD);
        click(reg, R.id.rb_gender_f);
        click(reg, R.id.edt_birthdate);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based: 2 means March, so the field reads "3/7/1992" and the
        // server later stores dob "1992-3-7".
        picker.updateDate(1992, 2, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the picker's callback update the field before it is read.
        skip(10);
        assertEquals("3/7/1992", ((TextView) reg.findViewById(R.id.edt_birthdate)).getText().toString());
        click(reg, R.id.btn_Registeruser);
        PhoneCodeActivity code = (PhoneCodeActivity) TestSupport.next(reg);
        // PhoneCodeActivity requests the code when it opens; waiting for its toast ensures
        // server.lastCode already holds it.
        TestSupport.waitFor(() -> "A Phone code was requested.  Please check your text messages".equals(toast()));
        // The server keys codes by "+91" plus the typed digits, with no spaces.
        type(code, R.id.edt_phonecode, server.lastCode("+91" + digits));
        click(code, R.id.btn_continue);
        TestSupport.waitFor(code::isFinishing);
        // Results go back innermost first, mirroring the back stack; each back() also asserts that
        // the child finished.
        back(code, reg);
        back(reg, login);
        back(login, first);
        return (MainActivity) TestSupport.next(first);
    }

    // ---- the jobs ----

    @Test
    public void welcomeScreenOffersTermsAndBothSignIns() {
        // Covers the terms link, which opens a browser view of a fixed URL, and the phone sign-in
        // button being usable afterwards.
        FirstScreenActivity first = welcome();
        assertTrue(first.findViewById(R.id.textSignwithfb).isShown());
        click(first, R.id.trmsandcondition);
        Intent terms = shadowOf(first).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals("http://appmaker.example/terms-of-use/", terms.getDataString());
        assertNotNull(phoneScreen(first));
    }

    @Test
    public void facebookSignInMakesTheAccountAndSignsIn() throws Exception {
        // With these properties set, the Facebook button signs in as this user id; SignInRulesTest
        // shows the failure when they are absent.
        System.setProperty("facebook.user_id", "fb3000001");
        System.setProperty("facebook.access_token", "fb-token-3");
        FirstScreenActivity first = welcome();
        click(first, R.id.textSignwithfb);
        skip(10);
        assertTrue(first.isFinishing());
        MainActivity main = (MainActivity) TestSupport.next(first);
        assertEquals("fblogin", main.getIntent().getStringExtra("from"));
        // The activity picker fragment shows up in second_container once the server answers.
        TestSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.second_container) != null);
        SessionManager s = session();
        assertEquals("fb3000001", s.getFacebookId());
        assertTrue(s.getSignedUp());
        assertEquals("fb3000001", FirebaseAuth.getInstance().getCurrentUser().getUid());
        // The push token the app holds is the one registered on the server for this user.
        assertEquals(s.getDeviceToken(), server.users.get("fb3000001").getString("device_id"));
    }

    @Test
    public void phoneSignInFillsTheSessionAndOpensTheActivityPicker() throws Exception {
        // An account with no activities, so sign-in ends at the activity picker.
        String id = account("+91 98765 40001", "ann4@mail.example", "");
        MainActivity main = signedIn("9876540001");
        assertEquals("phonelogin", main.getIntent().getStringExtra("from"));
        // MainActivity receives the whole login response as a JSON string extra, including its
        // token.
        assertTrue(new JSONObject(main.getIntent().getStringExtra("userLoginResponse")).has("token"));
        skip(10);
        assertNotNull(main.getSupportFragmentManager().findFragmentById(R.id.second_container));
        SessionManager s = session();
        assertEquals(id, s.getFacebookId());
        assertEquals("Ann", s.getFirsName());
        // The server's gender "F" is stored in the session as "female".
        assertEquals("female", s.getGender());
        assertEquals(id, FirebaseAuth.getInstance().getCurrentUser().getUid());
    }

    @Test
    public void registerWithTheFormThenTheSmsCode() throws Exception {
        MainActivity main = registered("9876550001", "Bea", "bea5@mail.example");
        assertEquals("phonelogin", main.getIntent().getStringExtra("from"));
        SessionManager s = session();
        JSONObject user = server.users.get(s.getFacebookId());
        assertEquals("+919876550001", user.getString("phone_number"));
        // Joining four fields checks name, picked birthday, gender and email in one assertion.
        assertEquals("Bea|1992-3-7|F|bea5@mail.example", user.getString("user_name") + "|" + user.getString("dob")
                + "|" + user.getString("gender") + "|" + user.getString("email"));
        assertEquals("Bea", s.getFirsName());
        assertEquals(s.getFacebookId(), FirebaseAuth.getInstance().getCurrentUser().getUid());
    }

    @Test
    public void resetTheLostPasswordBySmsCodeThenSignInWithIt() throws Exception {
        account("+91 98765 60001", "cy6@mail.example", "");
        FirstScreenActivity first = welcome();
        LoginActivity login = phoneScreen(first);
        type(login, R.id.edt_phone, "9876560001");
        click(login, R.id.forgotpassword);
        LostPasswordActivity lost = (LostPasswordActivity) TestSupport.next(login);
        TestSupport.waitFor(() -> "A Phone code was requested.  Please check your text messages".equals(toast()));
        type(lost, R.id.edt_phonecode, server.lastCode("+919876560001"));
        type(lost, R.id.edt_pwd, "new-pass-66");
        type(lost, R.id.edt_pwd2, "new-pass-66");
        click(lost, R.id.btn_continue);
        TestSupport.waitFor(lost::isFinishing);
        back(lost, login);
        assertEquals("Your password has been changed please login", toast());
        // Login is not finished: the user still has to sign in with the new password.
        assertFalse(login.isFinishing());
        signIn(login, "9876560001", "new-pass-66");
        TestSupport.waitFor(login::isFinishing);
    }

    @Test
    public void changeThePhoneNumberByMailCode() throws Exception {
        String id = account("+91 98765 70001", "dan7@mail.example", "");
        FirstScreenActivity first = welcome();
        LoginActivity login = phoneScreen(first);
        click(login, R.id.numberchanged);
        PhoneChangedActivity change = (PhoneChangedActivity) TestSupport.next(login);
        type(change, R.id.edt_oldphone, "9876570001");
        type(change, R.id.edt_newphone, "9876570002");
        click(change, R.id.btn_continue);
        EmailCodeActivity mail = (EmailCodeActivity) nextWhenStarted(change);
        // Mail codes are keyed by the email address, not the phone number.
        type(mail, R.id.edt_emailcode, server.lastCode("dan7@mail.example"));
        click(mail, R.id.btn_continue);
        TestSupport.waitFor(mail::isFinishing);
        back(mail, change);
        back(change, login);
        assertEquals("Your number has been changed please login", toast());
        assertEquals("+919876570002", server.users.get(id).getString("phone_number"));
        signIn(login, "9876570002", PWD);
        TestSupport.waitFor(login::isFinishing);
    }

    @Test
    public void returningUserGoesOnToTheProfile() throws Exception {
        // A non-empty activities list, so sign-in goes past MainActivity to the profile screen.
        String id = account("+91 98765 80001", "eve8@mail.example", "Hiking,Golf,Yoga,Tennis");
        ProfileEditActiity profile = profile("9876580001");
        assertEquals("activities", profile.getIntent().getStringExtra("isfrom"));
        SessionManager s = session();
        assertEquals("Hiking,Golf,Yoga,Tennis", s.getActivities());
        assertTrue(s.getProfileJson().contains(id));
        assertTrue(s.getMatchingTutPlay());
    }

    @Test
    public void pushTokenMadeAtTheStartReachesTheServerAndItsPushes() throws Exception {
        // The push token must exist before sign-in, be logged by LoginActivity, and be saved on
        // the server; a chat message is then pushed to it.
        registered("9876532001", "Fay", "fay32@mail.example");
        String id = session().getFacebookId(), token = session().getDeviceToken();
        assertFalse(token.isEmpty());
        assertTrue(ShadowLog.getLogsForTag("LoginActivity").stream().anyMatch(l -> l.msg.equals("Firebase reg id: " + token)));
        assertEquals(token, server.users.get(id).getString("device_id"));
        // A match writes to her: the server pushes the message to the device registered in the app.
        String pal = account("+91 98765 32002", "gil32@mail.example", "");
        post(WebServices.sendFriendrequest, new JSONObject().put("user_fb_id", id).put("receiving_user_fb_id", pal));
        post(WebServices.sendFriendrequest, new JSONObject().put("user_fb_id", pal).put("receiving_user_fb_id", id));
        // The server prints each push to System.out, so standard output is captured just for this
        // call; finally restores it even if post throws.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            post(WebServices.sendchatmessage, new JSONObject().put("sender_fb_id", pal).put("receiver_fb_id", id)
                    .put("message", "Hi Fay").put("badge_count", "1"));
        } finally {
            System.setOut(out);
        }
        // The capture must begin with the push line for her token carrying the chat type and
        // message text.
        assertTrue(printed.toString().startsWith("Push to " + token + ": {\"type\":\"chat\",\"message\":\"Hi Fay\""));
    }

    @Test
    public void logOut() throws Exception {
        String id = account("+91 98765 33001", "gus33@mail.example", "Hiking,Golf,Yoga,Tennis");
        // Log out is confirmed in a dialog; the app returns to the welcome screen as a new task,
        // and the session, FirebaseAuth and the server's device id are cleared.
        ProfileEditActiity profile = profile("9876533001");
        click(profile, R.id.logout_txt);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        TestSupport.waitFor(profile::isFinishing);
        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals(FirstScreenActivity.class.getName(), next.getComponent().getClassName());
        // Exactly NEW_TASK|CLEAR_TASK, so no earlier screen stays on the back stack.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertEquals("", session().getFacebookId());
        assertEquals("", session().getActivities());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals("", server.users.get(id).getString("device_id"));
    }

    @Test
    public void deleteTheAccount() throws Exception {
        String id = account("+91 98765 34001", "hal34@mail.example", "Hiking,Golf,Yoga,Tennis");
        ProfileEditActiity profile = profile("9876534001");
        // Friend links on both sides are written before deleting, so the check afterwards covers
        // both the user's own node and the friend's link to them.
        DatabaseReference users = FirebaseDatabase.getInstance().getReference("users");
        users.child(id).child("friends").child("p34friend").child("id").setValue("p34friend");
        users.child("p34friend").child("friends").child(id).child("id").setValue(id);
        click(profile, R.id.deleteact_txt);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        TestSupport.waitFor(() -> "Deleting account...".equals(toast()));
        // By the time the toast appears, the server record has already been removed.
        assertFalse(server.users.containsKey(id));
        // Moves past the delay before the profile screen finishes.
        skip(4100);
        TestSupport.waitFor(profile::isFinishing);
        // An array because the anonymous listener cannot assign local variables; the initial zeros
        // make the assertion fail if the callback never runs.
        Object[] left = {0, 0};
        users.addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot all) {
                left[0] = all.hasChild(id);
                left[1] = all.child("p34friend/friends").hasChild(id);
            }

            public void onCancelled(DatabaseError error) {
            }
        });
        // Lets the single-value callback run before the result is read.
        skip(10);
        // Expected: the user's node is gone and the friend no longer lists them.
        assertEquals("[false, false]", java.util.Arrays.toString(left));
        assertEquals(FirstScreenActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", session().getFacebookId());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }
}
