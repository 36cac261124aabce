/*
 * Confirms a phone-number change with a six-character code that is requested by email. onCreate
 * reads the old and new numbers from the launching intent, shows the new one, and wires two
 * buttons: one posts the typed code for checking, the other asks for a fresh code. Both requests
 * go through SLWSPost with a JSON body and a success/error listener pair. On a success status the
 * screen returns RESULT_OK to its caller and closes. A non-empty login response coming back from a
 * child started with request code 1 is forwarded the same way.
 */
package com.welreno.app.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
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

public class EmailCodeActivity extends FragmentActivity {

    private CountryCodePicker ccp;
    private TextView btn_continue;
    private TextView btn_resend;
    private Typewriter typewriter;
    private ImageView logo;
    private AppCompatEditText phone;
    private TextView edt_emailcode;
    private SessionManager sessionManager;
    private String TAG = "PhoneCodeActivity";
    public SlinderLoader slinderLoader;
    private TextView lbl_phone;
    /**
     * Both numbers are filled from intent extras in onCreate before getViews runs, and every
     * request body is built from them.
     */
    String oldphone = null;
    String newphone = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On Android O (API 26) and later, the requested orientation is left unchanged; older
        // versions are locked to portrait.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_email_code);

        // The loader dialog cannot be dismissed by the user, and its window background is made
        // transparent just below.
        slinderLoader = new SlinderLoader(EmailCodeActivity.this);
        slinderLoader.setCancelable(false);

        // Both extras are required: get returns null for a missing key, so toString would throw a
        // NullPointerException and the activity would fail to start.
        newphone = getIntent().getExtras().get("newphone").toString();
        oldphone = getIntent().getExtras().get("oldphone").toString();

        Objects.requireNonNull(slinderLoader.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        SLUtils.getInstance().setActivity(EmailCodeActivity.this);
        sessionManager = new SessionManager(getApplicationContext());
        // getViews has to run after newphone is assigned, because it formats that value for the
        // label.
        getViews();

        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doValidateEmailCode();
            }
        });
        btn_resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doResendEmailCode(true);
            }
        });
        logo.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is handled; results for any other code are ignored.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    String msg = data.getStringExtra("userLoginResponse");
                    // An empty message leaves this screen open. A non-empty one is handed back to
                    // this activity's caller unchanged, under the same extra key.
                    if (msg.length() > 0) {
                        Intent return_data = new Intent();
                        return_data.putExtra("userLoginResponse", msg);
                        setResult(Activity.RESULT_OK, return_data);
                        finish();
                    }
                }
                break;
        }
    }

    /**
     * Returns the DoUserError result when the input is rejected, or 0 once the request is queued.
     * The code is checked only against a lower bound, so "12345" (length 5) is rejected while any
     * input of six or more characters is sent.
     */
    private int doValidateEmailCode() {
        String pincode = edt_emailcode.getText().toString();
        if (pincode.length() < 6) {
            return SLUtils.DoUserError(EmailCodeActivity.this, "the phone code must be 6 characters");
        }
        JSONObject params = new JSONObject();
        try {
            params.put("oldphone", oldphone);
            params.put("newphone", newphone);
            params.put("email_code", pincode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The static login flag is cleared before the request is sent, whatever the outcome turns
        // out to be.
        CommonArry.isfromPhoneLogin = false;
        new SLWSPost(EmailCodeActivity.this, WebServices.checkEmailCode, null, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("login", "response: " + response);
                try {
                    // getString throws JSONException when the status key is absent, which sends
                    // control to the catch below. The comparison ignores case, so "SUCCESS" also
                    // counts.
                    if (response.getString("status").equalsIgnoreCase("success")) {
                        response.toString();
                        // The shared static flag is set before the empty RESULT_OK intent is
                        // returned and the activity finishes.
                        CommonArry.isfromPhoneRegScreen = true;
                        Intent return_data = new Intent();
                        setResult(Activity.RESULT_OK, return_data);
                        finish();
                    } else {
                        SLUtils.DoUserError(getApplicationContext(), "Sorry that was the wrong phone code, try again, or click the resend button to get a new code");
                        // Clearing the field after a wrong code makes the user type all six
                        // characters again.
                        edt_emailcode.setText("");
                    }
                } catch (JSONException e) {
                    SLUtils.DoUserError(getApplicationContext(), "We were unable to check the phone code at this time, please try again later: " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                SLUtils.DoUserError(getApplicationContext(), "We were unable to check the phone code at this time, please try again later: " + error.getMessage());
                VolleyLog.e("Profile", "Error: " + error.getMessage());
            }
        });
        return 0;
    }

    /**
     * The request body carries only the old number. The code field is cleared before the request
     * is sent, so any stale code is gone even if the request fails.
     */
    private int doResendEmailCode(boolean countryChanged) {

        JSONObject params = new JSONObject();
        try {
            params.put("phone_number_old", oldphone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CommonArry.isfromPhoneLogin = false;
        if (edt_emailcode != null) {
            edt_emailcode.setText("");
        }
        new SLWSPost(EmailCodeActivity.this, WebServices.requestMailCode, null, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("login", "response: " + response);
                try {
                    // Every outcome is reported through DoUserError, including success, so the
                    // user always gets a message after asking for a new code.
                    if (response.getString("status").equalsIgnoreCase("success")) {
                        SLUtils.DoUserError(getApplicationContext(), "A code was requested, please check your email.");
                    } else {
                        SLUtils.DoUserError(getApplicationContext(), "Sorry we are unable to send you an email at this time please try again later.");
                    }
                } catch (JSONException e) {
                    SLUtils.DoUserError(getApplicationContext(), "Phone number change failed, please try again later" + e.getMessage());
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                SLUtils.DoUserError(getApplicationContext(), "Sorry we are unable to send you an email at this time please try again later.");
                VolleyLog.e("Profile", "Error: " + error.getMessage());
            }
        });
        return 0;
    }


    private void getViews() {
        logo = findViewById(R.id.logo);
        typewriter = findViewById(R.id.typewriter);
        btn_continue = findViewById(R.id.btn_continue);
        btn_resend = findViewById(R.id.btn_resend);
        phone = findViewById(R.id.edt_phone);
        edt_emailcode = findViewById(R.id.edt_emailcode);
        lbl_phone = findViewById(R.id.lblphone);
        // show the number with every '+' replaced by a space
        String tmpphone = newphone;
        // For example, "+1555" is shown as " 1555", with a leading space in place of the plus
        // sign.
        tmpphone = tmpphone.replace('+',' ');
        lbl_phone.setText(tmpphone);
    }

    /**
     * Hides the soft keyboard for the window the given view is attached to.
     */
    private void hide_keyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
