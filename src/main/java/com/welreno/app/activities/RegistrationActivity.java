/*
 * Collects a new user's sign-up details for a phone number received in the launching intent,
 * validates them, and hands them to PhoneCodeActivity as a JSON string. onCreate wires the views,
 * the gender radio group, the birthday picker and the register button. The picker keeps year,
 * month and day in the fields (month counted from 1) and builds sdob. doRegisterUser reads that
 * state, stopping at the first failed check. A successful result from the code screen under
 * request code 1 is passed back to this screen's own caller.
 */
package com.welreno.app.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welreno.app.R;
import com.welreno.app.popupviews.SlinderLoader;
import com.welreno.app.utils.PixelUtil;
import com.welreno.app.utils.SLUtils;
import com.welreno.app.utils.SessionManager;

import java.util.Calendar;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The gender choice is held in sgender and the chosen birthday in sdob; both start empty, and the
 * empty value is what doRegisterUser treats as "not chosen".
 */
public class RegistrationActivity extends FragmentActivity {
    private TextView lblphone, usernname, pwd1, pwd2, edt_birthdate, edt_email;
    private ImageView logo;
    private TextView btnRegisterUser;
    private RadioButton gender;
    String phoneNumber = null;
    public SlinderLoader slinderLoader;
    private ScrollView scrollviewregistration = null;
    private SessionManager sessionManager;

    private int year;
    private int month;
    private int day;

    private String TAG = "MainActivity";

    String sgender = "";
    String sdob = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_registration);
        slinderLoader = new SlinderLoader(this);
        slinderLoader.setCancelable(false);
        Objects.requireNonNull(slinderLoader.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SLUtils.getInstance().setActivity(this);

        sessionManager = new SessionManager(getApplicationContext());
        getViews();

        addListenerOnButton();

        edt_birthdate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setDate();
            }
        });

        btnRegisterUser.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doRegisterUser();
            }
        });

        // Default birthday: one day short of 18 years ago
        final Calendar c = Calendar.getInstance();

        c.add(Calendar.YEAR, -18);
        c.add(Calendar.DAY_OF_MONTH, 1);

        // Only a placeholder; showDate a few lines later replaces this text with the
        // month/day/year form.
        edt_birthdate.setText(c.toString());

        // Month is stored counted from 1 here and in the date listener, so onCreateDialog
        // subtracts 1 again for the picker.
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH) + 1;
        day = c.get(Calendar.DAY_OF_MONTH);
        // Only the field shows this default; sdob stays empty, so the user must still confirm a
        // date in the picker or registration stops with the birthday error.
        showDate(year, month, day);

        logo.setVisibility(View.VISIBLE);

        scrollviewregistration.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                hide_keyboard(v);
                // Returning false leaves the touch unconsumed, so the scroll view still scrolls
                // after the keyboard is hidden.
                return false;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 1 is the one doRegisterUser uses when it starts PhoneCodeActivity.
            case (1):
                // Making sure the request was successful
                if (resultCode == Activity.RESULT_OK) {
                    String userLoginResponse = data.getStringExtra("userLoginResponse");
                    // The response is only forwarded when it is non-empty; otherwise this screen
                    // stays open.
                    if (userLoginResponse.length() > 0) {
                        Intent i = new Intent();
                        i.putExtra("userLoginResponse", userLoginResponse);
                        setResult(Activity.RESULT_OK, i);
                        finish();
                    }
                }
                break;
        }
    }

    public void addListenerOnButton() {

        final RadioGroup radio_group = findViewById(R.id.rb_gender);
        radio_group.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup rgp, int checkedId) {

                        RadioButton radioButton = findViewById(checkedId);
                        // Only the first letter of the button label is kept, so the labels must
                        // start with M or F to pass the check in doRegisterUser.
                        sgender = radioButton.getText().toString();
                        sgender = sgender.substring(0, 1);

                        // The keyboard is hidden through whichever view has focus; with no focused
                        // view nothing is hidden.
                        View curView = RegistrationActivity.this.getWindow().getCurrentFocus();
                        View rootView = null;

                        if (curView != null) {
                            rootView = curView.getRootView();
                        }

                        if (rootView != null) {
                            hide_keyboard(rootView);
                        }

                    }
                });

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            // 999 must match the id passed to showDialog in setDate. The picker counts months from 0.
            case 999:
                return new DatePickerDialog(this, myDateListener, year, month - 1,
                        day);
        }
        return null;
    }

    public void setDate() {
        // With the managed dialog API the dialog is created by onCreateDialog on first use and
        // then reused.
        showDialog(999);
    }

    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker, int pickedYear, int pickedMonth, int pickedDay) {
            year = pickedYear;
            month = pickedMonth + 1;
            day = pickedDay;
            showDate(year, month, day);
            // Built without zero padding, so month 3 and day 7 end in "-3-7" rather than "-03-07".
            sdob = Integer.toString(year) + "-" + Integer.toString(month) + "-" + Integer.toString(day);
        }
    };

    private void showDate(int year, int month, int day) {
        edt_birthdate.setText(new StringBuilder().append(month).append("/").append(day).append("/").append(year));
    }

    /**
     * Checks run in this order and the first failure shows its message and returns: password
     * length, password match, email format, gender, name, birthday, age. Only when all pass is the
     * code screen started.
     */
    private int doRegisterUser() {
        String spwd1 = pwd1.getText().toString();
        String spwd2 = pwd2.getText().toString();
        if (spwd1.length() < 8) {
            return SLUtils.DoUserError(getApplicationContext(), "password lengths must be at least 8 characters");
        }
        if (spwd1.compareTo(spwd2) != 0) {
            return SLUtils.DoUserError(getApplicationContext(), "The passwords must be the same");
        }

        String semail = edt_email.getText().toString();
        if (!Patterns.EMAIL_ADDRESS.matcher(semail).matches()) {
            return SLUtils.DoUserError(getApplicationContext(), "You must enter a valid email address");
        }

        String gender_result = "";

        // Accepts M or F in either case; an empty sgender (no choice yet) fails both and gives the
        // gender error.
        if (sgender.compareToIgnoreCase("M") != 0) {
            if (sgender.compareToIgnoreCase("F") != 0) {
                return SLUtils.DoUserError(getApplicationContext(), "Please select your gender");
            } else {
                gender_result = sgender;
            }
        } else {
            gender_result = sgender;
        }

        String user_name = usernname.getText().toString();
        if (user_name.length() < 2) {

            return SLUtils.DoUserError(getApplicationContext(), "Please enter your name");
        }

        if (sdob.trim().compareToIgnoreCase("") == 0) {
            return SLUtils.DoUserError(getApplicationContext(), "Please enter your birthday");
        }

        int myear, mmonth, mday;
        Calendar c = Calendar.getInstance();
        myear = c.get(Calendar.YEAR);
        mmonth = c.get(Calendar.MONTH) + 1;
        mday = c.get(Calendar.DAY_OF_MONTH);
        // Age is whole years, reduced by one when this year's birthday has not yet come. Example:
        // birth year 18 years back, today month 3 day 10; a birthday of month 3 day 11 is
        // rejected, and month 3 day 10 passes.
        int ageYears = myear - year;
        if (ageYears < 18 || (ageYears == 18 && (mmonth < month || (mmonth == month && mday < day)))) {
            return SLUtils.DoUserError(getApplicationContext(), "You must be 18 years old to use Welreno, please check your birthday");
        }

        JSONObject params;
        params = new JSONObject();

        try {
            // A JSONException here is only printed, so any keys added before it are still sent.
            params.put("phone_number", phoneNumber);
            params.put("user_name", user_name);
            params.put("pwd1", spwd1);
            params.put("pwd2", spwd2);
            params.put("dob", sdob);
            params.put("gender", gender_result);
            params.put("device_type", "A");
            params.put("email", semail);
            params.put("device_id", sessionManager.getDeviceToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String regParams = params.toString();

        SLUtils.getInstance().playButtonSound();

        Intent registrationIntent = new Intent(RegistrationActivity.this.getApplicationContext(), PhoneCodeActivity.class);

        // Reorder-to-front brings an existing PhoneCodeActivity forward instead of stacking a new
        // one.
        registrationIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        registrationIntent.putExtra("phoneNumber", phoneNumber);
        registrationIntent.putExtra("regParams", regParams);
        // The result comes back in onActivityResult under request code 1.
        startActivityForResult(registrationIntent, 1);

        return 0;
    }

    private void getViews() {
        Bundle extras = getIntent().getExtras();
        // The launching intent must carry a "phone" extra; its string form is kept in phoneNumber
        // and sent with the registration.
        Object mobileNumbersendtoo = extras.get("phone");
        phoneNumber = mobileNumbersendtoo.toString();
        scrollviewregistration = findViewById(R.id.scrollviewregistration);
        lblphone = findViewById(R.id.lblphone);
        // The plus sign is swapped for a space only in the label; phoneNumber itself keeps it.
        String newPhoneno = phoneNumber.replace('+', ' ');
        lblphone.setText("Your phone # : " + newPhoneno);
        logo = findViewById(R.id.logo);
        edt_birthdate = findViewById(R.id.edt_birthdate);
        pwd1 = findViewById(R.id.edt_pwd);
        pwd2 = findViewById(R.id.edt_pwd2);
        usernname = findViewById(R.id.edt_name);
        btnRegisterUser = findViewById(R.id.btn_Registeruser);
        gender = findViewById(R.id.rb_gender_f);
        edt_email = findViewById(R.id.edt_email);
        Log.e("Welreno", "Dp to pixel:" + PixelUtil.dpToPx(getApplicationContext(), (int) getResources().getDimension(R.dimen.thirty)));
    }

    private void hide_keyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
