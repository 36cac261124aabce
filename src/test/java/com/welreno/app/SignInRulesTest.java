/*
 * Checks the validation messages and failure paths behind the sign-in jobs, one screen per test,
 * reusing SignInJobsTest's static helpers and its shared server field. Most tests build a single
 * screen directly with the extras it needs, then press its button repeatedly. Each press fixes one
 * input and expects the next message in the order the screen checks them. The says() helper waits
 * for a toast that differs from the previous one, so consecutive checks must produce different
 * messages. Two tests follow the welcome screen's Facebook button and its repeating pulse; the
 * last shows that deletion still signs out when no Firebase user exists.
 */
package com.welreno.app;

import static com.welreno.app.SignInJobsTest.PWD;
import static com.welreno.app.SignInJobsTest.account;
import static com.welreno.app.SignInJobsTest.click;
import static com.welreno.app.SignInJobsTest.nextWhenStarted;
import static com.welreno.app.SignInJobsTest.phoneScreen;
import static com.welreno.app.SignInJobsTest.session;
import static com.welreno.app.SignInJobsTest.skip;
import static com.welreno.app.SignInJobsTest.toast;
import static com.welreno.app.SignInJobsTest.type;
import static com.welreno.app.SignInJobsTest.welcome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;
import com.welreno.app.activities.EmailCodeActivity;
import com.welreno.app.activities.FirstScreenActivity;
import com.welreno.app.activities.LoginActivity;
import com.welreno.app.activities.LostPasswordActivity;
import com.welreno.app.activities.PhoneChangedActivity;
import com.welreno.app.activities.PhoneCodeActivity;
import com.welreno.app.activities.ProfileEditActiity;
import com.welreno.app.activities.RegistrationActivity;
import com.welreno.app.activities.SplashActvity;
import com.welreno.app.utils.SessionManager;
import com.welreno.backend.BackendServer;
import java.util.Calendar;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The checks and messages the sign-in jobs rest on, and the routing after sign-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInRulesTest {
    /**
     * Toast shown by the code screens once they have requested an SMS code.
     */
    private static final String SENT = "A Phone code was requested.  Please check your text messages";
    private BackendServer server;

    @Before
    public void setUp() {
        // Sets the shared static as well, because the imported helpers read SignInJobsTest.server.
        server = SignInJobsTest.server = TestSupport.backend();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks and returns the toast it shows, waiting for it when a network answer brings it. */
    private static String says(Activity a, int id) throws Exception {
        String before = toast();
        click(a, id);
        TestSupport.waitFor(() -> toast() != null && !toast().equals(before));
        return toast();
    }

    @Test
    public void loginChecksNumberAndPassword() throws Exception {
        account("+91 98765 41001", "ida41@mail.example", "");
        LoginActivity login = phoneScreen(welcome());
        assertEquals("Please enter a valid phone numbers", says(login, R.id.btn_continue1));
        assertEquals("Please enter a valid phone number", says(login, R.id.forgotpassword));
        // The number is registered, so the password step appears; the empty-password toast is
        // immediate and needs no wait.
        SignInJobsTest.signIn(login, "9876541001", "");
        assertEquals("Please enter a password", toast());
        type(login, R.id.edt_pwd, "not-" + PWD);
        assertEquals("Login failed, wrong phone number or password", says(login, R.id.btn_continue2));
        assertFalse(login.isFinishing());
    }

    @Test
    public void registrationFormChecksInOrder() throws Exception {
        // Built directly with the phone extra the login screen would pass.
        RegistrationActivity reg = Robolectric.buildActivity(RegistrationActivity.class,
                new Intent().putExtra("phone", "+91 98765 51001")).setup().get();
        // The label shows the number with the plus sign replaced by a space, as asserted.
        assertEquals("Your phone # :  91 98765 51001", text(reg, R.id.lblphone));
        // The default birthday is today minus 18 years plus one day, one day short of 18; Calendar
        // months are zero-based, hence the +1 for display.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -18);
        c.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals((c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.DAY_OF_MONTH) + "/" + c.get(Calendar.YEAR),
                text(reg, R.id.edt_birthdate));
        // Checks run in a fixed order: password length, match, email, gender, name, birthday, age.
        // Each step fixes only the input the previous message named.
        assertEquals("password lengths must be at least 8 characters", says(reg, R.id.btn_Registeruser));
        type(reg, R.id.edt_pwd, PWD);
        assertEquals("The passwords must be the same", says(reg, R.id.btn_Registeruser));
        type(reg, R.id.edt_pwd2, PWD);
        type(reg, R.id.edt_email, "jo@");
        assertEquals("You must enter a valid email address", says(reg, R.id.btn_Registeruser));
        type(reg, R.id.edt_email, "jo51@mail.example");
        assertEquals("Please select your gender", says(reg, R.id.btn_Registeruser));
        click(reg, R.id.rb_gender_f);
        assertEquals("Please enter your name", says(reg, R.id.btn_Registeruser));
        type(reg, R.id.edt_name, "Jo");
        // The date shown by default does not count until it is picked from the dialog.
        assertEquals("Please enter your birthday", says(reg, R.id.btn_Registeruser));
        click(reg, R.id.edt_birthdate);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(c.get(Calendar.MONTH), picker.getDatePicker().getMonth());
        // Accepting the default date, one day short of 18, triggers the age message.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        skip(10);
        assertEquals("You must be 18 years old to use Welreno, please check your birthday", says(reg, R.id.btn_Registeruser));
        // No screen started: every rejected press stays on the form.
        assertEquals(null, shadowOf(reg).getNextStartedActivity());
    }

    @Test
    public void registrationCodeWrongThenNumberTaken() throws Exception {
        String params = new JSONObject().put("phone_number", "+91 98765 52001").put("user_name", "Kim").put("pwd1", PWD)
                .put("pwd2", PWD).put("dob", "1990-1-2").put("gender", "M").put("email", "kim52@mail.example").toString();
        // Built with the registration parameters the form would pass; the screen requests its code
        // when it opens.
        PhoneCodeActivity code = Robolectric.buildActivity(PhoneCodeActivity.class, new Intent()
                .putExtra("phoneNumber", "+91 98765 52001").putExtra("regParams", params)).setup().get();
        TestSupport.waitFor(() -> SENT.equals(toast()));
        type(code, R.id.edt_phonecode, "12345");
        // Five digits fail the six-character check before anything reaches the server.
        assertEquals("the phone code must be 6 characters", says(code, R.id.btn_continue));
        String right = server.lastCode("+919876552001");
        // Any six digits other than the real code; picking between two values guarantees they
        // differ.
        type(code, R.id.edt_phonecode, right.equals("000000") ? "111111" : "000000");
        assertEquals("Registration failed, the phone code is incorrect", says(code, R.id.btn_continue));
        // Registering the same number in between makes the correct code run into the number-taken
        // message.
        account("+91 98765 52001", "other52@mail.example", "");
        type(code, R.id.edt_phonecode, right);
        assertEquals("Registration phone number is already registered (+919876552001), go back to login and click "
                + "'forgot password help' if you don't remember your password", says(code, R.id.btn_continue));
        assertFalse(code.isFinishing());
    }

    @Test
    public void lostPasswordChecksThenWrongCode() throws Exception {
        account("+91 98765 61001", "lee61@mail.example", "");
        LostPasswordActivity lost = Robolectric.buildActivity(LostPasswordActivity.class,
                new Intent().putExtra("phoneNumber", "+91 98765 61001")).setup().get();
        TestSupport.waitFor(() -> SENT.equals(toast()));
        // An empty code fails the length check first.
        assertEquals("the phone code must be 6 characters", says(lost, R.id.btn_continue));
        // This seven-character code gets past the length check, so the password checks are reached
        // and then the wrong-code message.
        type(lost, R.id.edt_phonecode, "999999x");
        type(lost, R.id.edt_pwd, "short");
        assertEquals("password lengths must be at least 8 characters", says(lost, R.id.btn_continue));
        type(lost, R.id.edt_pwd, "long-enough");
        assertEquals("The passwords must be the same", says(lost, R.id.btn_continue));
        type(lost, R.id.edt_pwd2, "long-enough");
        assertEquals("Sorry that was the wrong phone code, try again, or click the resend button to get a new code",
                says(lost, R.id.btn_continue));
        // The screen clears the code field after a wrong code.
        assertEquals("", text(lost, R.id.edt_phonecode));
        assertFalse(lost.isFinishing());
    }

    @Test
    public void phoneChangeChecksNumbersAccountAndMailCode() throws Exception {
        account("+91 98765 71001", "max71@mail.example", "");
        PhoneChangedActivity change = Robolectric.buildActivity(PhoneChangedActivity.class).setup().get();
        // The old number is checked for format, then the new one, then whether the old number has
        // an account on the server.
        assertEquals("Please enter a valid old phone number", says(change, R.id.btn_continue));
        type(change, R.id.edt_oldphone, "9876571009");
        assertEquals("Please enter a valid new phone number", says(change, R.id.btn_continue));
        type(change, R.id.edt_newphone, "9876571002");
        assertEquals("We could not find an account for the old phone number, please check the number and try again",
                says(change, R.id.btn_continue));
        type(change, R.id.edt_oldphone, "9876571001");
        click(change, R.id.btn_continue);
        EmailCodeActivity mail = (EmailCodeActivity) nextWhenStarted(change);
        // The mail-code screen shows the new number, with a space where the plus was.
        assertEquals(" 91 98765 71002", text(mail, R.id.lblphone));
        type(mail, R.id.edt_emailcode, "0000000");
        assertEquals("Sorry that was the wrong phone code, try again, or click the resend button to get a new code",
                says(mail, R.id.btn_continue));
        assertEquals("", text(mail, R.id.edt_emailcode));
        // Resend shows the email message, which differs from the wrong-code toast just before, as
        // says() needs.
        assertEquals("A code was requested, please check your email.", says(mail, R.id.btn_resend));
    }

    @Test
    public void facebookSignInFailureLeavesTheWelcomeScreenUsable() throws Exception {
        // Without the Facebook properties, sign-in fails; the toast carries the exception, and the
        // welcome screen stays open with an empty session.
        FirstScreenActivity first = welcome();
        click(first, R.id.textSignwithfb);
        skip(10);
        assertEquals("FacebookException :com.facebook.FacebookException: Facebook sign-in is not available", toast());
        assertFalse(first.isFinishing());
        assertEquals("", session().getFacebookId());
        skip(5000); // past the overlay's pending show
        // The overlay stays hidden after sign-in fails.
        assertFalse(first.findViewById(R.id.mainContainer).isShown());
        // No active network makes the button show an alert dialog instead of attempting sign-in.
        shadowOf(first.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        click(first, R.id.textSignwithfb);
        assertEquals("No internet connection. Please connect and try again.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        skip(5100);
        assertFalse(first.findViewById(R.id.mainContainer).isShown());
        // Phone sign-in still opens afterwards.
        assertNotNull(phoneScreen(first));
    }

    private static long pulses() {
        // Counts "DeepRun" log entries whose message starts with "ForSignIn", one per pulse of the
        // Facebook button.
        return ShadowLog.getLogsForTag("DeepRun").stream().filter(l -> l.msg.startsWith("ForSignIn")).count();
    }

    @Test
    public void closedWelcomeScreenStopsPulsingTheFacebookButton() {
        ActivityController<FirstScreenActivity> first = Robolectric.buildActivity(FirstScreenActivity.class).setup();
        // 13000 ms of looper time gives exactly one pulse.
        skip(13000);
        assertEquals(1, pulses());
        // After destroy, another 10000 ms adds none, so the pulses stop with the screen.
        first.pause().stop().destroy();
        skip(10000);
        assertEquals(1, pulses());
    }

    @Test
    public void deleteWithoutFirebaseUserStillSignsOut() throws Exception {
        // The session is filled directly with no Firebase sign-in, so the splash opens the profile
        // screen straight away.
        String id = account("+91 98765 34501", "ned345@mail.example", "Hiking,Golf,Yoga,Tennis");
        SessionManager s = session();
        s.setFacebookId(id);
        s.setSignedUp(true);
        s.setActivities("Hiking,Golf,Yoga,Tennis");
        s.setAccessToken("facebook-access-token");
        SplashActvity splash = Robolectric.buildActivity(SplashActvity.class).setup().get();
        skip(1100);
        ProfileEditActiity profile = (ProfileEditActiity) TestSupport.next(splash);
        click(profile, R.id.deleteact_txt);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        TestSupport.waitFor(() -> "Deleting account...".equals(toast()));
        assertFalse(server.users.containsKey(id));
        // Moves past the delay before the profile screen finishes and returns to the welcome
        // screen.
        skip(10100);
        TestSupport.waitFor(profile::isFinishing);
        assertEquals(FirstScreenActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", s.getFacebookId());
    }
}
