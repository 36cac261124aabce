/*
 * Shows a recovery screen with email and SMS buttons, and each button's handler only displays a
 * message through SLUtils.DoUserError. onCreate requests portrait below API 26, prepares a
 * non-cancelable loader dialog with a transparent window background, binds the views and shows the
 * logo. onActivityResult passes a non-empty "userLoginResponse" from request code 1 back to the
 * caller with RESULT_OK and then closes.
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
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreno.app.R;
import com.welreno.app.customViews.Typewriter;
import com.welreno.app.popupviews.SlinderLoader;
import com.welreno.app.utils.PixelUtil;
import com.welreno.app.utils.SLUtils;
import com.welreno.app.utils.SessionManager;

import java.util.Objects;

public class ForgotPasswordActivity extends FragmentActivity {
    private ImageView whitelayer, bgwithblur, logo;
    private TextView btn_forgotPassword, btn_email, btn_sms;
    private TextView edt_code;
    private SessionManager sessionManager;
    private String TAG = "MainActivity";
    Context context = null;
    public SlinderLoader slinderLoader;
    private Typewriter typewriter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Portrait is requested only on API levels below 26 (O).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_forgot_password);
        slinderLoader = new SlinderLoader(this);
        slinderLoader.setCancelable(false);
        // requireNonNull throws if the dialog has no window yet, instead of failing later on the
        // background call.
        Objects.requireNonNull(slinderLoader.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        SLUtils.getInstance().setActivity(this);
        sessionManager = new SessionManager(getApplicationContext());


        getViews();


        btn_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SLUtils.DoUserError(context, "Sending code to your email");

            }
        });
        btn_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SLUtils.DoUserError(context, "Texting your access code");

            }
        });


        logo.setVisibility(View.VISIBLE);



    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            String userResponse = data.getStringExtra("userLoginResponse");
            // An empty response is ignored and the activity stays open; any other text is returned
            // under the same extra key.
            if (userResponse.length() > 0) {

                Intent resultIntent = new Intent();
                resultIntent.putExtra("userLoginResponse", userResponse);
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            }
        }
    }


    private void getViews() {
        whitelayer = findViewById(R.id.whitelayer);
        bgwithblur = findViewById(R.id.bgwithblur);
        logo = findViewById(R.id.logo);
        typewriter = findViewById(R.id.typewriter);
        edt_code = findViewById(R.id.edt_code);
        btn_email = findViewById(R.id.btn_email);
        btn_sms = findViewById(R.id.btn_sms);
        Log.e("Welreno", "Dp to pixel:" + PixelUtil.dpToPx(getApplicationContext(), (int) getResources().getDimension(R.dimen.thirty)));

    }

    /**
     * Hides the soft keyboard for the window that holds v.
     */
    private void hide_keyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

}
