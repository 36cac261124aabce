/*
 * Verifies a phone number during sign-up and then finishes registration. On creation it reads the
 * phone number and a JSON string of registration fields from the launching intent, asks the
 * sendPhoneCode service to text a code, and wires the continue and resend buttons. Continue adds
 * the typed code to the registration JSON and posts it to registerNewUser. On success the returned
 * token is saved in the session and used for a Firebase custom-token sign-in, the account email is
 * then set, and only after that is the whole server response handed back to the caller as
 * userLoginResponse.
 */
package com.welreno.app.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.AppCompatEditText;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.hbb20.CountryCodePicker;
import com.welreno.app.R;
import com.welreno.app.customViews.Typewriter;
import com.welreno.app.popupviews.SlinderLoader;
import com.welreno.app.service.SLWSPost;
import com.welreno.app.service.WebServices;
import com.welreno.app.utils.CommonArry;
import com.welreno.app.utils.SLUtils;
import com.welreno.app.utils.SessionManager;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PhoneCodeActivity extends FragmentActivity {

    /**
     * Log tag for the Firebase sign-in messages; the web-service handlers log under their own
     * literal tags instead.
     */
    private String TAG = "PhoneCodeActivity";

    private ImageView logo;

    private TextView btn_continue;

    private Typewriter typewriter;
    private CountryCodePicker ccp;
    private android.support.v7.widget.AppCompatEditText phone;
    /**
     * Progress dialog built in onCreate as non-cancelable, with its window background made
     * transparent.
     */
    public SlinderLoader slinderLoader;

    /**
     * Number the code is texted to, taken from the intent; every resend request uses it, and the
     * label shows it without its plus sign.
     */
    String phoneNumber = null;

    private TextView lbl_phone;
    private TextView edt_phonecode;
    private TextView btn_resend;

    /**
     * Registration fields as a JSON object string from the intent; each continue tap parses a
     * fresh copy and adds phone_code to that copy, so this stored string itself never changes.
     */
    String regParams = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Portrait is forced only below API 26 (Android 8.0); on newer versions the orientation is
        // left to the manifest and the system.
        int currentapiVersion = Build.VERSION.SDK_INT;
        if(currentapiVersion< Build.VERSION_CODES.O)
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        setContentView(R.layout.activity_phone_code);

        slinderLoader = new SlinderLoader(this);
        slinderLoader.setCancelable(false);

        // Both extras are required, because get() on a missing key returns null and toString()
        // then throws, so the screen cannot open without them.
        phoneNumber = getIntent().getExtras().get("phoneNumber").toString();
        regParams = getIntent().getExtras().get("regParams").toString();
        // The first code is requested before getViews runs, so edt_phonecode is still null here;
        // doResendPhoneCode checks for that before clearing the field.
        doResendPhoneCode(false);
        Objects.requireNonNull(slinderLoader.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));


        SLUtils.getInstance().setActivity(PhoneCodeActivity.this);

        // Must exist before any registration reply arrives, because the success path stores the
        // server token through it.
        sessionManager = new SessionManager(getApplicationContext());

        getViews();

        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doValidatePhoneCode();
            }
        });

        // Resend passes true, unlike the automatic request made in onCreate, and also clears any
        // code already typed.
        btn_resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doResendPhoneCode(true);
            }
        });
        logo.setVisibility(View.VISIBLE);
    }


    /**
     * Only request code 1 with RESULT_OK is handled; a non-empty userLoginResponse is passed
     * straight up to this activity's caller and the screen closes, while an empty string leaves
     * the screen open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 1){
            if (resultCode == Activity.RESULT_OK) {
                String newText = data.getStringExtra("userLoginResponse"); // login response string
                if(newText.length() > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("userLoginResponse", newText);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        }
    }

    /**
     * Created in onCreate; it receives the server token as the access token once registration
     * succeeds.
     */
    private SessionManager sessionManager;

    /**
     * userDetails must be a JSON object holding user_fb_id, email and password; a missing key
     * throws JSONException, which is only printed, and no sign-in starts. Sign-in and the email
     * update are chained, so the result reaches the caller only after both succeed.
     */
    private void doFirebaseLogin(String userDetails, String firebaseToken,  String loginResponse){
        try {
            JSONObject userObj = new JSONObject(userDetails);
            String user_fb_id = userObj.get("user_fb_id").toString();
            final String email = userObj.get("email").toString();
            String password = userObj.get("password").toString();

            final FirebaseAuth mAuth = FirebaseAuth.getInstance();
            mAuth.signInWithCustomToken(firebaseToken)
                    .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                // Sign in success, attach the user's email to the Firebase account
                                Log.d(TAG, "signInWithCustomToken:success");
                                mAuth.getCurrentUser().updateEmail(email).addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> emailTask) {
                                        if (emailTask.isSuccessful()) {
                                            // Shared static flag marking that the login response
                                            // came from phone registration; it is set just before
                                            // the result is returned.
                                            CommonArry.isfromPhoneRegScreen = true;
                                            Intent intent = new Intent();
                                            intent.putExtra("userLoginResponse", loginResponse);
                                            setResult(Activity.RESULT_OK, intent);
                                            finish();
                                        }
                                    }
                                }).addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) {
                                        // Firebase raises this collision when the email already
                                        // belongs to another account, so the user is pointed back
                                        // to login to recheck the number.
                                        if (e instanceof FirebaseAuthUserCollisionException) {
                                            SLUtils.DoUserError(getApplicationContext(), "The email you entered is already in use on Welreno for a different phone number, please go back to the login page and check the phone number");
                                        } else {
                                            SLUtils.DoUserError(getApplicationContext(), "Error: " + e.getMessage());
                                        }
                                    }
                                });
                            } else {
                                // Sign in failed, only logged
                                Log.w(TAG, "signInWithCustomToken:failure", task.getException());
                            }
                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns whatever DoUserError yields when the code is too short, and otherwise 0 once the
     * request is built; the server reply is handled later in the listeners.
     */
    private int doValidatePhoneCode() {

        final String mPhonecode = edt_phonecode.getText().toString();
        // Only a minimum length is checked: "12345" (5 characters) is rejected, while "123456" and
        // a longer "1234567" both go on to the server.
        if(mPhonecode.length() < 6){
            return SLUtils.DoUserError(this, "the phone code must be 6 characters");
        }


        // Form the params to send
        JSONObject jsonBodyObj = null;
        try{
            // regParams is parsed anew each time, so a retried code replaces phone_code instead of
            // piling up; if parsing fails the body stays null and is still handed to SLWSPost.
            jsonBodyObj = (JSONObject) new JSONTokener(regParams).nextValue();
            // add the phone code

            jsonBodyObj.put("phone_code", mPhonecode);
        }catch (JSONException e){
            e.printStackTrace();
        }

        SLWSPost request = new SLWSPost(this, WebServices.registerNewUser,null, jsonBodyObj,

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.e("Register", "response status: " + response.optString("status"));
                            // getString throws if status is missing, and that lands in the catch
                            // below as a registration failure; the comparison ignores case, so
                            // "SUCCESS" also counts.
                            String status = response.getString("status");
                            if(status.equalsIgnoreCase("success")) {

                                SLUtils.getInstance().playButtonSound();

                                if (response.getString("status").equalsIgnoreCase("success")) {

                                    SLUtils.DoUserError(getApplicationContext(), "Just a sec, we are setting up your Welreno account");

                                    String userDetails = response.get("userDetails").toString();

                                    final String firebaseToken = response.get("token").toString();
                                    // The token is saved before the Firebase sign-in, so it stays
                                    // in the session even if that sign-in or the email update
                                    // fails later.
                                    sessionManager.setAccessToken(firebaseToken);
                                    // The full response string is passed along and becomes the
                                    // userLoginResponse extra returned to the caller.
                                    doFirebaseLogin(userDetails, firebaseToken, response.toString());
                                }
                            }else if(status.equalsIgnoreCase("duplicate")){

                                // A duplicate status means the phone number already has an
                                // account; the server's message is shown inside parentheses.
                                String message = response.getString("message");


                                SLUtils.DoUserError(getApplicationContext(), "Registration phone number is already registered ("+ message +"), go back to login and click 'forgot password help' if you don't remember your password");
                            }else{
                                String message = response.getString("message");
                                // A message equal to phone_code, in any case, marks a wrong code;
                                // any other message falls back to showing the raw status.
                                if(message != null && message.equalsIgnoreCase("phone_code")){
                                    SLUtils.DoUserError(getApplicationContext(), "Registration failed, the phone code is incorrect");
                                }else{
                                    SLUtils.DoUserError(getApplicationContext(), "Registration failed: " + response.getString("status"));
                                }
                            }

                        } catch (JSONException e) {
                            // A missing field in any branch, such as message, userDetails or
                            // token, ends here and the JSON error text is shown.
                            SLUtils.DoUserError(getApplicationContext(), "Registration failed: " + e.getMessage());
                            e.printStackTrace();
                        }

                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP errors from Volley end here and nothing is retried.
                        SLUtils.DoUserError(getApplicationContext(), "Could not register because of communication error, please try again later: " + error.getMessage());
                        VolleyLog.e("Profile", "Error: " + error.getMessage());
                    }
                });

        return 0;
    }

    /**
     * Posts {"phone_number": phoneNumber} to sendPhoneCode, clears any typed code and resets the
     * shared isfromPhoneLogin flag. Any status other than success is reported as a temporary lock,
     * and the return value is always 0.
     */
    private int doResendPhoneCode(boolean showMessage) {
        // Form the params to send

        JSONObject jsonBodyObj = new JSONObject();
        try{
            jsonBodyObj.put("phone_number", phoneNumber);
        }catch (JSONException e){
            e.printStackTrace();
        }

        CommonArry.isfromPhoneLogin = false;
        if (edt_phonecode != null) {
            edt_phonecode.setText("");
        }

        SLWSPost request = new SLWSPost(this, WebServices.sendPhoneCode,null, jsonBodyObj,

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("login", "response: " + response);
                        try {

                            String loginStatus = response.getString("status");
                            // The success check ignores case; every other status, whatever its
                            // text, shows the lockout message.
                            if (loginStatus.equalsIgnoreCase("success")) {
                                SLUtils.DoUserError(getApplicationContext(), "A Phone code was requested.  Please check your text messages");
                            }else{
                                SLUtils.DoUserError(getApplicationContext(), "You have tried to get a phone code too many times, this account is temporarily locked.  Try again in a few minutes");

                            }
                        } catch (JSONException e) {
                            SLUtils.DoUserError(getApplicationContext(), "Registration failed, please try again later" + e.getMessage());
                            e.printStackTrace();
                        }

                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        SLUtils.DoUserError(getApplicationContext(), "We were unable to send a phone code, please try again later: " + error.getMessage());
                        VolleyLog.e("Profile", "Error: " + error.getMessage());

                    }
                });

        return 0;
    }


    /**
     * Binds views by id from activity_phone_code; the label text at the end depends on phoneNumber
     * having been set from the intent.
     */
    private void getViews() {
        logo = (ImageView)findViewById(R.id.logo);
        typewriter = (Typewriter) findViewById(R.id.typewriter);
        btn_continue = (TextView) findViewById(R.id.btn_continue);
        btn_resend = (TextView) findViewById(R.id.btn_resend);
        phone = (android.support.v7.widget.AppCompatEditText) findViewById(R.id.edt_phone);
        edt_phonecode = (TextView) findViewById(R.id.edt_phonecode);
        // Each '+' is replaced by a space rather than removed, so "+44123" shows as " 44123" with
        // a leading space.
        lbl_phone = (TextView) findViewById(R.id.lblphone);
        //first cut out the + in the phone number string
        lbl_phone.setText(phoneNumber.replace('+',' '));
    }

    /**
     * Hides the soft keyboard attached to the given view's window; flag 0 asks for no special hide
     * behavior.
     */
    private void hide_keyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

}
