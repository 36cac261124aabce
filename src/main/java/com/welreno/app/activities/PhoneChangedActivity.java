/*
 * Lets a user move their account to a new phone number. It validates an old and a new number with
 * two country code pickers, then posts the old number to request a mail code. On a success status
 * it starts EmailCodeActivity for result with both numbers. When that activity returns RESULT_OK,
 * this screen returns RESULT_OK with userLoginResponse set to changedTelephone and finishes.
 */
package com.welreno.app.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.AppCompatEditText;
import android.util.Log;
import android.view.MotionEvent;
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

public class PhoneChangedActivity extends FragmentActivity {

    public SlinderLoader slinderLoader;
    private ImageView bgwithblur, logo, whitelayer;
    private Typewriter typewriter;
    private TextView btn_continue;
    private String TAG = "PhoneChangedActivity";
    private SessionManager sessionManager;
    private CountryCodePicker ccp, ccp2;
    private AppCompatEditText edt_newphone, edt_oldphone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both shared login-flow flags are cleared when the screen opens, and isfromPhoneLogin is
        // cleared again right before the request.
        CommonArry.isfromPhoneLogin = false;
        CommonArry.isfromPhoneRegScreen = false;

        // Set the orientation to portrail only
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_phone_changed);

        // Slinder loader
        slinderLoader = new SlinderLoader(this);
        slinderLoader.setCancelable(false);
        // requireNonNull throws if the dialog has no window, instead of failing later on a null.
        Objects.requireNonNull(slinderLoader.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));


        // Initialize the current activity with utility class
        SLUtils.getInstance().setActivity(PhoneChangedActivity.this);

        // Initialize the sessionManager
        sessionManager = new SessionManager(getApplicationContext());

        // initialize the views
        getViews();

        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // do validations
                doCheckPhone();
            }
        });
        // Initially show the image views
        logo.setVisibility(View.VISIBLE);

        // Hide keyboard when clicked on background
        bgwithblur.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                hide_keyboard(view);
                // Returning false leaves the touch unconsumed, so the background still gets its
                // normal handling after the keyboard closes.
                return false;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the EmailCodeActivity launch in doCheckPhone. Any other code or a
        // result other than OK leaves this screen open.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // set result
                Intent resultIntent = new Intent();
                resultIntent.putExtra("userLoginResponse", "changedTelephone");
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            }
        }
    }

    /**
     * Returns an int so each validation failure can return the result of SLUtils.DoUserError in
     * one statement. The click listener ignores the value, and 0 only means the request was
     * queued.
     */
    private int doCheckPhone() {
        String oldphone = edt_oldphone.getText().toString();
        // The old number is checked first, so when both numbers are invalid only the old-number
        // error is shown.
        if (!ccp.isValidFullNumber())
            return SLUtils.DoUserError(PhoneChangedActivity.this, "Please enter a valid old phone number");

        if (!ccp2.isValidFullNumber())
            return SLUtils.DoUserError(PhoneChangedActivity.this, "Please enter a valid new phone number");

        // The formatted full numbers include the country code chosen in each picker.
        String pnumberold = ccp.getFormattedFullNumber();
        String pnumbernew = ccp2.getFormattedFullNumber();


        // All validations success make call
        JSONObject jsonObject = new JSONObject();
        try {
            // Only the old number goes to the server. The new number is passed on to
            // EmailCodeActivity instead.
            jsonObject.put("phone_number_old", pnumberold);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CommonArry.isfromPhoneLogin = false;
        // Making a request to url and getting response
        new SLWSPost(PhoneChangedActivity.this, WebServices.requestMailCode, null,
                jsonObject, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.e("login", "response: " + response);
                try {
                    if (response.getString("status").equalsIgnoreCase("success")) {
                        Intent intent = new Intent(getApplicationContext(), EmailCodeActivity.class);
                        intent.putExtra("oldphone", pnumberold);
                        intent.putExtra("newphone", pnumbernew);
                        startActivityForResult(intent, 1);
                    } else if (response.getString("status").equalsIgnoreCase("bademail")) {

                        SLUtils.DoUserError(getApplicationContext(), "We could not find an account for the old phone number, please check the number and try again");

                    } else {

                        SLUtils.DoUserError(getApplicationContext(), "We could not find an account for the old phone number, please check the number and try again");
                    }
                } catch (JSONException e) {

                    // A response without a status key lands here, and the exception text is added
                    // to the message.
                    SLUtils.DoUserError(getApplicationContext(), "We were unable to request a mail code please try again later: "+e.getMessage());

                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                SLUtils.DoUserError(getApplicationContext(), "We were unable to request a mail code please try again later: " + error.getMessage());
                VolleyLog.e("Profile", "Error: " + error.getMessage());
            }
        });

        // All validations passed
        return 0;
    }


    /**
     * Get the reference of the views
     */
    private void getViews() {
        whitelayer = findViewById(R.id.whitelayer);
        bgwithblur = findViewById(R.id.bgwithblur);
        logo = findViewById(R.id.logo);
        typewriter = findViewById(R.id.typewriter);
        btn_continue = findViewById(R.id.btn_continue);
        edt_oldphone = findViewById(R.id.edt_oldphone);

        ccp = findViewById(R.id.ccp);
        // Binding each picker to its edit text is what makes isValidFullNumber and
        // getFormattedFullNumber read the typed digits, so getViews must run before any
        // validation.
        ccp.registerCarrierNumberEditText(edt_oldphone);
        edt_newphone = findViewById(R.id.edt_newphone);

        ccp2 = findViewById(R.id.ccp2);
        ccp2.registerCarrierNumberEditText(edt_newphone);
    }


    private void hide_keyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The keyboard is hidden using the touched view's window token, which works from any view
        // on this window.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
