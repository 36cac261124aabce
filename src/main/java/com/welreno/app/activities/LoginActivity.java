/*
 * Two-step phone login screen. The first button asks checkPhone whether the number entered through
 * the CountryCodePicker is known: if so it reveals the password row, and if not it opens
 * RegistrationActivity with that number. The second button posts the number, password and device
 * token to loginPhone, then signs in to Firebase with the returned token; on success it finishes
 * with the full server response as its result. The number-change and lost-password links open
 * their own activities with request code 1, and onActivityResult either shows a notice or forwards
 * the child's response to this activity's caller. The shared flag CommonArry.isfromPhoneLogin is
 * set to true only after a Firebase sign-in succeeds.
 */
package com.welreno.app.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatEditText;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.hbb20.CountryCodePicker;
import com.welreno.app.R;
import com.welreno.app.customViews.Typewriter;
import com.welreno.app.fragments.ActivitiesSelectfragment;
import com.welreno.app.popupviews.SlinderLoader;
import com.welreno.app.service.SLWSPost;
import com.welreno.app.service.WebServices;
import com.welreno.app.utils.CommonArry;
import com.welreno.app.utils.PixelUtil;
import com.welreno.app.utils.SLUtils;
import com.welreno.app.utils.SessionManager;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends FragmentActivity {
    private String TAG = "MainActivity";
    private TextView regButton;
    private Typewriter typewriter;
    private ImageView bgwithblur, logo;
    private ImageView whitelayer;
    private SessionManager sessionManager;
    private CountryCodePicker ccp;
    private TextView btn_continue1, btn_continue2;
    private RelativeLayout continue1container;
    private AppCompatEditText phone;
    private TextView pwd;
    private RelativeLayout pwdcontainer;
    private TextView forgotpassword, numberChanged;
    /**
     * Loader dialog created in onCreate; it cannot be cancelled by the user and has a transparent
     * window background.
     */
    public SlinderLoader slinderLoader;
    private TextView btn_forgotPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both shared static flags are reset on every create; isfromPhoneLogin becomes true again
        // only inside the Firebase success callback.
        CommonArry.isfromPhoneLogin = false;
        CommonArry.isfromPhoneRegScreen = false;
        // Portrait orientation is locked only on devices below API 26; newer devices keep the
        // orientation given by the manifest or the system.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_login);
        slinderLoader = new SlinderLoader(this);
        slinderLoader.setCancelable(false);
        // getWindow may return null, so requireNonNull makes a missing window fail right here with
        // a NullPointerException.
        Objects.requireNonNull(slinderLoader.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // The SLUtils singleton keeps this activity as its current one; its sound and error
        // helpers are used by the handlers below.
        SLUtils.getInstance().setActivity(this);
        sessionManager = new SessionManager(getApplicationContext());

        // getViews assigns every button and text field, so it must run before the listeners below
        // are attached or they would hit null fields.
        getViews();
        btn_continue1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doCheckPhone();
            }
        });

        btn_continue2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLoginUser();
            }
        });
        numberChanged.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doNumberChanged();
            }
        });

        forgotpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doForgotPassword();
            }
        });

        logo.setVisibility(View.VISIBLE);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is shared by PhoneChangedActivity, LostPasswordActivity and
        // RegistrationActivity, so the returned extras, not the code, tell which flow finished.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getStringExtra("userLoginResponse");
                if ((result != null) && (result.length() > 0)) {
                    // A userLoginResponse equal to changedTelephone (in any case) keeps this
                    // screen open with a notice that the user must log in again; any other
                    // non-empty value is passed up as this activity's result, and the activity
                    // finishes.
                    if (result.compareToIgnoreCase("changedTelephone") == 0) {
                        SLUtils.DoUserError(this, "Your number has been changed please login");
                    } else {
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("userLoginResponse", result);
                        setResult(RESULT_OK, returnIntent);
                        finish();
                    }
                }
                // LostPasswordActivity returns changedPassword under pwdChangeResponse after a
                // successful reset, which only shows a notice so the user can log in here with the
                // new password.
                String pwdResult = data.getStringExtra("pwdChangeResponse");
                if ((pwdResult != null) && (pwdResult.length() > 0)) {
                    if (pwdResult.compareToIgnoreCase("changedPassword") == 0) {
                        SLUtils.DoUserError(this, "Your password has been changed please login");
                    } else {
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("userLoginResponse", pwdResult);
                        setResult(RESULT_OK, returnIntent);
                        finish();
                    }

                }
            }
        }
    }

    /**
     * Returns 0 like the other click handlers; the listeners ignore the value.
     */
    private int doNumberChanged() {
        SLUtils.getInstance().playButtonSound();
        Intent intent = new Intent(this.getApplicationContext(), PhoneChangedActivity.class);
        startActivityForResult(intent, 1);
        return 0;
    }

    /**
     * LostPasswordActivity reads the phoneNumber extra in its onCreate and at once requests a text
     * code for it, so the number is checked for validity before launching.
     */
    private int doForgotPassword() {
        String phoneNumber = phone.getText().toString();
            // ccp validates what is typed in the phone field because getViews linked that field
            // with registerCarrierNumberEditText; on failure, this method returns whatever
            // DoUserError returns.
            if (!ccp.isValidFullNumber()) return SLUtils.DoUserError(this, "Please enter a valid phone number");
        // The formatted full number includes the country code, and LostPasswordActivity shows it
        // with '+' replaced by a space.
        String fullPhone = ccp.getFormattedFullNumber();
        SLUtils.getInstance().playButtonSound();
        Intent intent = new Intent(this.getApplicationContext(), LostPasswordActivity.class);
        // REORDER_TO_FRONT brings an existing instance of the activity to the front of the task
        // instead of stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("phoneNumber", fullPhone);
        startActivityForResult(intent, 1);
        return 0;
    }

    private int doCheckPhone() {

        String phoneNumber = phone.getText().toString();
            if (!ccp.isValidFullNumber()) return SLUtils.DoUserError(this, "Please enter a valid phone numbers");

        // Declared final so the anonymous response listener can pass the same number on to
        // registration.
        final String pnumber = ccp.getFormattedFullNumber();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone_number", pnumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The flag is cleared before any request, so a stale true value cannot survive a new
        // check.
        CommonArry.isfromPhoneLogin = false;
        SLWSPost jsObjRequest = new SLWSPost(this, WebServices.checkPhone, null, jsonObject,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("login", "response: " + response);
                        try {
                            // A status equal to success (in any case) means the number already has
                            // an account: the first continue row is hidden, and the password row
                            // and second button are shown with focus on the password. Any other
                            // status treats the number as new and opens registration.
                            if (response.getString("status").equalsIgnoreCase("success")) {
                                pwdcontainer.setVisibility(View.VISIBLE);
                                pwd.requestFocus();
                                continue1container.setVisibility(View.INVISIBLE);
                                btn_continue2.setVisibility(View.VISIBLE);
                            } else {
                                SLUtils.getInstance().playButtonSound();
                                Intent intent = new Intent(getApplicationContext(), RegistrationActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                intent.putExtra("phone", pnumber);
                                startActivityForResult(intent, 1);
                            }
                        } catch (JSONException e) {
                            SLUtils.DoUserError(getApplicationContext(), "We could not check your phone please try again: " + e.getMessage());
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                SLUtils.DoUserError(getApplicationContext(), "We could not check your phone please try again: " + error.getMessage());
                VolleyLog.e("Profile", "Error: " + error.getMessage());
            }
        });

        return 0;
    }

    /**
     * Takes the custom token from the loginPhone response and the raw response string, which is
     * returned unchanged to the caller on success.
     */
    private void authFirebaseForPhoneLogin(final String firebaseAuthToken, final String loginResponse) {
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        mAuth.signInWithCustomToken(firebaseAuthToken)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        // Only a successful sign-in stores the token in the session, sets
                        // isfromPhoneLogin, and finishes with the login response; a failed or
                        // unsuccessful task only logs, and the screen stays open.
                        if (task.isSuccessful()) {
                            sessionManager.setAccessToken(firebaseAuthToken);
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("userLoginResponse", loginResponse);
                            CommonArry.isfromPhoneLogin = true;
                            setResult(Activity.RESULT_OK, returnIntent);
                            finish();
                        }
                    }

                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.e(TAG, "signInWithCredential:Exception" + e);
                    }
                });
    }

    /**
     * Checks, in order, a valid full number and a non-empty password, then posts them with the
     * device fields to loginPhone.
     */
    private int doLoginUser() {
        String phoneNumber = phone.getText().toString();
        if (!ccp.isValidFullNumber()) return SLUtils.DoUserError(this, "Please enter a valid phone number");
        String pwdtext = pwd.getText().toString();

        // Only emptiness is checked here; there are no length or format rules for the password.
        if (pwdtext.length() < 1) return SLUtils.DoUserError(this, "Please enter a password");
        String fullPhone = ccp.getFormattedFullNumber();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone_number", fullPhone);
            jsonObject.put("password", pwdtext);
            jsonObject.put("device_type", "A");
            // The device token comes from the session; whatever value the session holds, including
            // none, is sent as device_id.
            jsonObject.put("device_id", sessionManager.getDeviceToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CommonArry.isfromPhoneLogin = false;
        SLWSPost jsObjRequest = new SLWSPost(this, WebServices.loginPhone, null, jsonObject,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        // the response carries the auth token, so only the status is logged
                        Log.e("login", "response status: " + response.optString("status"));
                        try {
                            if (response.getString("status").equalsIgnoreCase("success")) {

                                // The response is re-parsed from its string form; if userDetails,
                                // user_fb_id, email or token is missing, the catch leaves token as
                                // an empty string, and that empty value is still handed to the
                                // Firebase sign-in.
                                String result = response.toString();

                                String token = "";
                                try {
                                    JSONObject jObj = new JSONObject(result);
                                    JSONObject userDetails = jObj.getJSONObject("userDetails");
                                    String profileId = userDetails.get("user_fb_id").toString();
                                    String userEmail = userDetails.get("email").toString();
                                    token = jObj.getString("token");
                                } catch (JSONException error) {
                                    error.printStackTrace();
                                }

                                authFirebaseForPhoneLogin(token, result);


                            } else {
                                // Any status other than success is reported as wrong credentials,
                                // with no further detail from the server.
                                SLUtils.DoUserError(getApplicationContext(), "Login failed, wrong phone number or password");
                            }
                        } catch (JSONException e) {
                            SLUtils.DoUserError(getApplicationContext(), "Login failed: " + e.getMessage());
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                SLUtils.DoUserError(getApplicationContext(), "Login failed: " + error.getMessage());
                VolleyLog.e("Profile", "Error: " + error.getMessage());
            }
        });

        return 0;
    }

    /**
     * Looks up all views from activity_login; every field used by the click handlers is assigned
     * here.
     */
    private void getViews() {
        whitelayer = (ImageView) findViewById(R.id.whitelayer);
        bgwithblur = (ImageView) findViewById(R.id.bgwithblur);
        logo = (ImageView) findViewById(R.id.logo);
        typewriter = (Typewriter) findViewById(R.id.typewriter);
        btn_continue1 = (TextView) findViewById(R.id.btn_continue1);
        continue1container = (RelativeLayout) findViewById(R.id.continue1container);
        btn_continue2 = (TextView) findViewById(R.id.btn_continue2);
        pwd = (TextView) findViewById(R.id.edt_pwd);
        phone = (AppCompatEditText) findViewById(R.id.edt_phone);
        ccp = (CountryCodePicker) findViewById(R.id.ccp);
        // Linking the edit text lets ccp read and format the typed digits together with the chosen
        // country; isValidFullNumber and getFormattedFullNumber both depend on this link.
        ccp.registerCarrierNumberEditText(phone);
        pwdcontainer = (RelativeLayout) findViewById(R.id.pwdcontainer);

        forgotpassword = (TextView) findViewById(R.id.forgotpassword);
        // OR-ing the underline flag into the existing paint flags keeps the text's other paint
        // settings.
        forgotpassword.setPaintFlags(forgotpassword.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        numberChanged = (TextView) findViewById(R.id.numberchanged);
        numberChanged.setPaintFlags(numberChanged.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        Log.e("Welreno", "Dp to pixel:" + PixelUtil.dpToPx(getApplicationContext(), (int) getResources().getDimension(R.dimen.thirty)));

    }

    /**
     * Hides the soft keyboard attached to the window of the given view.
     */
    private void hide_keyboard(View view) {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    /**
     * Shows the blurred background, then replaces whatever is in second_container with
     * ActivitiesSelectfragment and adds the change to the back stack so Back removes it. A commit
     * after the activity state has been saved throws IllegalStateException, which is caught and
     * only logged.
     */
    private void LoadFragment() {
        bgwithblur.setVisibility(View.VISIBLE);
        try {
            /** Creating Fragment class Object */
            ActivitiesSelectfragment activitiesSelectfragment = new ActivitiesSelectfragment();
            /** Getting the fragmentmanager */
            FragmentManager fragmentManager = getSupportFragmentManager();
            /** Getting the fragmenttransaction */
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.second_container, activitiesSelectfragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        } catch (IllegalStateException ex) {
            Log.e("IllegalStateException", "ex:" + ex);
        }

    }

}
