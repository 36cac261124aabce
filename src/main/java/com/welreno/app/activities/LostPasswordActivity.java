/*
 * Password reset screen for the phone number the caller passes in the phoneNumber extra. onCreate
 * asks sendPhoneCode to text a code straight away, and the resend button repeats that request. The
 * continue button sends the code and a new password to changePassword. On success it finishes with
 * pwdChangeResponse set to changedPassword, which LoginActivity turns into a notice. When the code
 * is rejected, the code field is cleared so the user can retry or resend.
 */
package com.welreno.app.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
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

public class LostPasswordActivity extends FragmentActivity {
    private String TAG = "LostPasswordActivity";
    private CountryCodePicker ccp;
    private TextView btn_continue, btn_resend;
    private Typewriter typewriter;
    private ImageView logo;
    private TextView edt_phonecode;
    private SessionManager sessionManager;
    private AppCompatEditText phone;
    private TextView lbl_phone;
    private TextView pwd1;
    private TextView pwd2;
    public SlinderLoader slinderLoader;
    /**
     * Full formatted number from the launching intent, with its leading '+' kept; it is sent
     * unchanged in every request.
     */
    String phoneNumber = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_lost_password);
        slinderLoader = new SlinderLoader(this);
        slinderLoader.setCancelable(false);
        // There is no fallback: missing extras or a missing phoneNumber entry throws a
        // NullPointerException here, before the screen is built.
        phoneNumber = getIntent().getExtras().get("phoneNumber").toString();

        // This first request is sent before getViews runs, so edt_phonecode is still null, and the
        // null check in doResendPhoneCode skips clearing it.
        doResendPhoneCode(false);

        Objects.requireNonNull(slinderLoader.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        SLUtils.getInstance().setActivity(this);
        sessionManager = new SessionManager(getApplicationContext());

        getViews();

        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doChangePassword();
            }
        });

        btn_resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doResendPhoneCode(true);
            }
        });

        logo.setVisibility(View.VISIBLE);

    }

    /**
     * Validates locally before any request: the code must be at least 6 characters, the first
     * password at least 8, and both passwords identical. For example, code "12345" stops at the
     * first check, and "password1" with "Password1" fails the last one because compareTo is
     * case-sensitive.
     */
    private int doChangePassword() {
        String code = edt_phonecode.getText().toString();
        // Only a minimum length is enforced, so a 7-character code passes here and is left for the
        // server to judge.
        if (code.length() < 6)
            return SLUtils.DoUserError(this, "the phone code must be 6 characters");
        String pwd1Text = pwd1.getText().toString();
        String pwd2Text = pwd2.getText().toString();

        if (pwd1Text.length() < 8)
            return SLUtils.DoUserError(getApplicationContext(), "password lengths must be at least 8 characters");
        if (pwd1Text.compareTo(pwd2Text) != 0)
            return SLUtils.DoUserError(getApplicationContext(), "The passwords must be the same");


        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone_number", phoneNumber);
            jsonObject.put("phone_code", code);
            jsonObject.put("new_password", pwd1Text);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SLWSPost jsObjRequest = new SLWSPost(this, WebServices.changePassword, null, jsonObject,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("login", "response: " + response);
                        try {
                            // Success returns changedPassword to LoginActivity and closes this
                            // screen; any other status is treated as a wrong code, and the code
                            // field is emptied for another try.
                            if (response.getString("status").equalsIgnoreCase("success")) {
                                Intent returnIntent = new Intent();
                                returnIntent.putExtra("pwdChangeResponse", "changedPassword");
                                setResult(Activity.RESULT_OK, returnIntent);
                                finish();
                            } else {
                                SLUtils.DoUserError(getApplicationContext(), "Sorry that was the wrong phone code, try again, or click the resend button to get a new code");
                                edt_phonecode.setText("");

                            }
                        } catch (JSONException e) {
                            SLUtils.DoUserError(getApplicationContext(), "Password change failed: " + e.getMessage());
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                SLUtils.DoUserError(getApplicationContext(), "Password change failed: " + error.getMessage());
                VolleyLog.e("Profile", "Error: " + error.getMessage());
            }
        });

        return 0;
    }

    /**
     * Posts only the phone number to sendPhoneCode; the code input is cleared first so a stale
     * code is not submitted with the new one.
     */
    private int doResendPhoneCode(boolean doAlert) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone_number", phoneNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CommonArry.isfromPhoneLogin = false;
        if(edt_phonecode!=null) edt_phonecode.setText("");
        SLWSPost jsObjRequest = new SLWSPost(this, WebServices.sendPhoneCode, null, jsonObject,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("login", "response: " + response);
                        try {
                            // A status of success confirms a code was sent; every other status is
                            // shown as a temporary lockout, whatever the server's actual reason.
                            if (response.getString("status").equalsIgnoreCase("success")) {
                                SLUtils.DoUserError(getApplicationContext(), "A Phone code was requested.  Please check your text messages");
                            } else {
                                SLUtils.DoUserError(getApplicationContext(), "You have tried to get a phone code too many times, this account is temporarily locked.  Try again in a few minutes");
                            }
                        } catch (JSONException e) {
                            SLUtils.DoUserError(getApplicationContext(), "We were unable to send a phone code, please try again later" + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                SLUtils.DoUserError(getApplicationContext(), "We were unable to send a phone code, please try again later: " + error.getMessage());
                VolleyLog.e("Profile", "Error: " + error.getMessage());
            }
        });


        return 0;
    }

    /**
     * Looks up the views and fills the phone label, so phoneNumber must already be set, which
     * onCreate does before calling this.
     */
    private void getViews() {

        logo = (ImageView) findViewById(R.id.logo);
        typewriter = (Typewriter) findViewById(R.id.typewriter);
        btn_continue = (TextView) findViewById(R.id.btn_continue);
        btn_resend = (TextView) findViewById(R.id.btn_resend);
        phone = (AppCompatEditText) findViewById(R.id.edt_phone);
        edt_phonecode = (TextView) findViewById(R.id.edt_phonecode);
        lbl_phone = (TextView) findViewById(R.id.lblphone);
        // Only the displayed label changes: "+1 555" becomes " 1 555", while phoneNumber keeps its
        // '+' for the requests.
        String phonenumberformatted = phoneNumber.replace('+', ' ');
        lbl_phone.setText(phonenumberformatted);
        pwd1 = (TextView) findViewById(R.id.edt_pwd);
        pwd2 = (TextView) findViewById(R.id.edt_pwd2);
    }

    /**
     * Hides the soft keyboard attached to the window of the given view.
     */
    private void hide_keyboard(View view) {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


}
