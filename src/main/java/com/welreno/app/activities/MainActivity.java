/*
 * Chooses one of three paths in onCreate from the "from" extra and the stored session. A Facebook
 * login with no stored id runs doFacebookLogin, a phone login whose activities are already saved
 * goes straight to openProfile, and anything else shows ActivitiesSelectfragment. The Facebook
 * path chains a server login, a Firebase custom-token request, the Firebase sign-in, session
 * filling and a device-token post. It then ends in the fragment or in openProfile, depending on
 * whether the activities field is empty. Failed requests, a non-success login status and a failed
 * sign-in all go through loginFailed.
 */
package com.welreno.app.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.welreno.app.R;
import com.welreno.app.fragments.ActivitiesSelectfragment;
import com.welreno.app.interfacess.OnInterstingItem;
import com.welreno.app.popupviews.SlinderLoader;
import com.welreno.app.service.SLWSPost;
import com.welreno.app.service.WebServices;
import com.welreno.app.utils.SLUtils;
import com.welreno.app.utils.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts ActivitiesSelectfragment. Opened with "fblogin" and no session id yet, it first finishes
 * the Facebook sign-in that FirstScreenActivity started.
 */
public class MainActivity extends FragmentActivity {
    /**
     * Set by the fragment in onAttach.
     */
    public OnInterstingItem onInterstingItem;
    /**
     * The loader stays up while a login chain or an activity request runs.
     */
    public SlinderLoader slinderLoader;
    private SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        slinderLoader = new SlinderLoader(this);
        slinderLoader.setCancelable(false);
        slinderLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        sessionManager = new SessionManager(getApplicationContext());
        String from = getIntent().getStringExtra("from");
        // The Facebook path runs only when no id is stored yet. A Facebook login that already has
        // an id falls to the last branch and shows the fragment without setting the tutorial flag.
        if ("fblogin".equals(from) && sessionManager.getFacebookId().equals("")) {
            doFacebookLogin();
        } else if ("phonelogin".equals(from) && !sessionManager.getActivities().equals("")) {
            // A returning phone user goes on as a returning Facebook user does.
            sessionManager.setMatchingTutPlay(true);
            // The loader stays up until openProfile's response or loginFailed dismisses it.
            slinderLoader.show();
            openProfile();
        } else {
            // A fresh sign-in plays the matching tutorial, as Splash does for an unfinished profile.
            if ("phonelogin".equals(from)) sessionManager.setMatchingTutPlay(true);
            LoadFragment();
        }
    }

    private void LoadFragment() {
        // commitAllowingStateLoss lets the replace go through even after the state has been saved,
        // which can happen when it runs from the asynchronous callback in authFirebase.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.second_container, new ActivitiesSelectfragment())
                .commitAllowingStateLoss();
    }

    private Response.ErrorListener loginErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Shared by every request in the login chain and by openProfile, so any of their
            // network failures ends the same way.
            loginFailed("Login failed: " + error.getMessage());
        }
    };

    /**
     * Back to the first screen, where the user can try again.
     */
    private void loginFailed(String message) {
        slinderLoader.dismiss();
        SLUtils.DoUserError(getApplicationContext(), message);
        startActivity(new Intent(getApplicationContext(), FirstScreenActivity.class));
        // finish removes this activity, so the back button does not return to a half-finished
        // login.
        finish();
    }

    /**
     * Server login with the Facebook id and token, then a Firebase custom token for that id.
     */
    private void doFacebookLogin() {
        slinderLoader.show();
        JSONObject jsonObject = new JSONObject();
        try {
            // Reads the token that FirstScreenActivity keeps in a static field; this path needs it
            // to be set before the activity starts.
            jsonObject.put("user_fb_id", FirstScreenActivity.accessToken.getUserId());
            jsonObject.put("access_token", FirstScreenActivity.accessToken.getToken());
            jsonObject.put("device_type", "A");
            jsonObject.put("device_id", sessionManager.getDeviceToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new SLWSPost(this, WebServices.login, null, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // getString throws if "status" is absent, and the catch below turns that into
                    // loginFailed.
                    if (!response.getString("status").equalsIgnoreCase("success")) {
                        loginFailed("Login failed: " + response.getString("status"));
                        return;
                    }
                    // Kept for authFirebase, which fills the session from it only after the
                    // Firebase sign-in succeeds.
                    final JSONObject userDetails = response.getJSONObject("userDetails");
                    JSONObject param = new JSONObject();
                    param.put("user_fb_id", userDetails.getString("user_fb_id"));
                    // The custom token is requested for the user id the server returned, not for
                    // the id in the access token.
                    new SLWSPost(MainActivity.this, WebServices.getFirebaseAuthToken, null, param, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            authFirebase(response.optString("token"), userDetails);
                        }
                    }, loginErrorListener);
                } catch (JSONException e) {
                    loginFailed("Login failed: " + e.getMessage());
                }
            }
        }, loginErrorListener);
    }

    private void authFirebase(final String token, final JSONObject userDetails) {
        FirebaseAuth.getInstance().signInWithCustomToken(token)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (!task.isSuccessful()) {
                            loginFailed("Login failed: " + task.getException());
                            return;
                        }
                        // The Firebase custom token is what gets stored as the access token.
                        sessionManager.setAccessToken(token);
                        sessionManager.setMatchingTutPlay(true);
                        // Filled as FirstScreenActivity does for a phone login.
                        try {
                            // All the fields are read in one try block, so a missing key stops the
                            // rest. For example, with no "work" key, the id, sign-up flag and
                            // first name are saved, but work, activities, picture and gender keep
                            // their earlier values.
                            sessionManager.setDob(userDetails.getString("dob"));
                            sessionManager.setEmail(userDetails.getString("email"));
                            sessionManager.setFacebookId(userDetails.getString("user_fb_id"));
                            sessionManager.setSignedUp(true);
                            sessionManager.setFirsName(userDetails.getString("user_name"));
                            sessionManager.setWork(userDetails.getString("work"));
                            sessionManager.setActivities(userDetails.getString("activities"));
                            sessionManager.setPPic(userDetails.getString("profile_pic"));
                            // "m" in either case becomes "male"; any other value, empty included,
                            // becomes "female".
                            sessionManager.setGender(userDetails.getString("gender").compareToIgnoreCase("m") == 0 ? "male" : "female");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        JSONObject param = new JSONObject();
                        try {
                            param.put("user_fb_id", sessionManager.getFacebookId());
                            param.put("device_id", sessionManager.getDeviceToken());
                            param.put("device_type", "A");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The device-token post has no listeners, and the flow goes on without
                        // waiting for it.
                        new SLWSPost(MainActivity.this, WebServices.savedevicetoken, null, param, null, null);
                        // Empty activities mean the user still has to pick them, so the loader is
                        // hidden and the fragment is shown. Otherwise openProfile keeps the loader
                        // up until its response arrives.
                        if (sessionManager.getActivities().equals("")) {
                            slinderLoader.dismiss();
                            LoadFragment();
                        } else {
                            openProfile();
                        }
                    }
                });
    }

    /**
     * Activities already chosen: on to the profile, as the fragment goes after a save.
     */
    private void openProfile() {
        JSONObject param = new JSONObject();
        try {
            param.put("user_fb_id", sessionManager.getFacebookId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new SLWSPost(this, WebServices.fetchuserdetail, null, param, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The whole response is stored as the profile JSON without its status being
                // checked.
                sessionManager.setProfileJson(response.toString());
                slinderLoader.dismiss();
                startActivity(new Intent(getApplicationContext(), ProfileEditActiity.class).putExtra("isfrom", "activities"));
                // finish keeps this screen out of the back stack once the profile editor opens.
                finish();
            }
        }, loginErrorListener);
    }

    /**
     * Called from the grid's footer: sends the activity the user asks for.
     */
    public void setUpRequestMoreActivities() {
        // The text is sent exactly as typed, including an empty field.
        final EditText editText = new EditText(this);
        editText.setHint("Activity name");
        new AlertDialog.Builder(this)
                .setTitle("Request a new activity")
                .setView(editText)
                .setNegativeButton("Cancel", null)
                .setPositiveButton("Send", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        JSONObject param = new JSONObject();
                        try {
                            param.put("user_fb_id", sessionManager.getFacebookId());
                            param.put("activities", editText.getText().toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        slinderLoader.show();
                        new SLWSPost(MainActivity.this, WebServices.req_new_activities, null, param, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                // Any server response counts as sent, since its status is never
                                // read.
                                slinderLoader.dismiss();
                                SLUtils.ShowCustomdialog(MainActivity.this, "Thank you, your request has been sent.", "Welreno");
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                slinderLoader.dismiss();
                                // Only a failed request reaches this listener, which hides the
                                // loader and shows the Volley message.
                                SLUtils.DoUserError(getApplicationContext(), "Request failed: " + error.getMessage());
                            }
                        });
                    }
                }).show();
    }
}
