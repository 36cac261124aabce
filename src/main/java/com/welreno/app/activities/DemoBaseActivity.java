/*
 * Gives the signed-in screens shared behaviour built from dialogs and server posts made through
 * SLWSPost. onCreate builds the loader that showProgress and dismissProgress toggle, so neither
 * may be called before onCreate has run. While the activity is resumed, a local broadcast with
 * action "pushNotification" opens showLikePopup, and onPause removes that receiver. customDialog
 * leads either to a block confirmation or to reasonOfReport. Both of those posts share
 * reportedListener, which tells reportUserResponse only on a "success" status. DisLikeUser and
 * showLikePopup post on their own, and showLikePopup writes both users' friend entries to the
 * Firebase "users" tree before it opens ChatRoomActivity.
 */
package com.welreno.app.activities;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.welreno.app.R;
import com.welreno.app.interfacess.ReportUserResponse;
import com.welreno.app.popupviews.SlinderLoader;
import com.welreno.app.service.SLWSPost;
import com.welreno.app.service.WebServices;
import com.welreno.app.utils.SLUtils;
import com.welreno.app.utils.SessionManager;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the signed-in screens: its own loader, the block/report sheet for one user, sharing,
 * dislikes and the new-match popup.
 */
public class DemoBaseActivity extends FragmentActivity {

    /**
     * Told after a report or block of the user in customDialog succeeds; may stay null.
     */
    public ReportUserResponse reportUserResponse;
    SimpleDateFormat simpleDateFormat24 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    /**
     * Created in onCreate; showProgress and dismissProgress both dereference it.
     */
    private SlinderLoader slinderLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slinderLoader = new SlinderLoader(this);
        // Not cancelable, so a back press cannot hide the loader while a request runs; only
        // dismissProgress closes it.
        slinderLoader.setCancelable(false);
        // A transparent window background leaves only the loader's own layout visible.
        slinderLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * A new match pushed while the app is in front (MyFirebaseMessagingService) opens the
     * new-match popup on the screen shown.
     */
    private BroadcastReceiver newMatchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each extra is read as a string, so a missing one arrives as null and is passed on
            // unchanged.
            showLikePopup(intent.getStringExtra("profile_pic"), intent.getStringExtra("user_fb_id"),
                    intent.getStringExtra("user_name"), intent.getStringExtra("message"));
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so only the screen in front reacts, and a
        // broadcast sent while this screen is paused never reaches it.
        LocalBroadcastManager.getInstance(this).registerReceiver(newMatchReceiver, new IntentFilter("pushNotification"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(newMatchReceiver);
    }

    public void showProgress() {
        slinderLoader.show();
    }

    public void dismissProgress() {
        slinderLoader.dismiss();
    }

    /**
     * Bottom sheet with Block and Report for the given user; the chat-only rows are hidden.
     */
    void customDialog(final String userFbId) {
        // Reuses the profile sheet layout; hiding the view-profile and delete-conversation rows
        // leaves Block, Report and Cancel.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_profile);
        dialog.findViewById(R.id.txt_viewprofile).setVisibility(View.GONE);
        dialog.findViewById(R.id.txt_dlt_con).setVisibility(View.GONE);
        dialog.findViewById(R.id.txt_block).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SLUtils.getInstance().playButtonSound();
                // The sheet closes before the confirmation opens, so the two dialogs never stack.
                dialog.dismiss();
                final Dialog confirm = new Dialog(DemoBaseActivity.this);
                confirm.requestWindowFeature(Window.FEATURE_NO_TITLE);
                confirm.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // The delete-conversation confirmation layout is reused, and only its message is
                // swapped for the block text.
                confirm.setContentView(R.layout.pop_up_log_for_delte_converstaion);
                ((TextView) confirm.findViewById(R.id.msg)).setText(R.string.block_user);
                confirm.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirm.dismiss();
                        // Built only after OK: the own id comes from the session, plus the target
                        // id and the type "block".
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("user_fb_id", new SessionManager(getApplicationContext()).getFacebookId());
                            jsonObject.put("block_user_fb_id", userFbId);
                            jsonObject.put("type", "block");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Passes reportedListener, the same one reports use, so reportUserResponse
                        // hears of a block in the same way; null is given as the error listener.
                        new SLWSPost(DemoBaseActivity.this, WebServices.blockuserapi, null, jsonObject, reportedListener, null);
                    }
                });
                confirm.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirm.dismiss();
                    }
                });
                confirm.show();
            }
        });
        dialog.findViewById(R.id.txt_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SLUtils.getInstance().playButtonSound();
                dialog.dismiss();
                // The reason is chosen in a second sheet, and the report is posted from there.
                reasonOfReport(userFbId);
            }
        });
        dialog.findViewById(R.id.profile_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SLUtils.getInstance().playButtonSound();
                dialog.dismiss();
            }
        });
        showAtBottom(dialog);
    }

    private void reasonOfReport(final String userFbId) {
        final Dialog reportdialog = new Dialog(this);
        reportdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        reportdialog.setContentView(R.layout.report_dialogonchat);
        // ids and reasons are parallel arrays, so the row at index i sends the string at index i;
        // for example, txt_other sends the text of R.string.other.
        int[] ids = {R.id.txt_inappropriate_photo, R.id.txt_inappropriate_msg, R.id.txt_other};
        final int[] reasons = {R.string.inappropriate_photos, R.string.inappropriate_msg, R.string.other};
        for (int i = 0; i < ids.length; i++) {
            // Copied into a final local so that each listener keeps its own reason instead of
            // reading the loop index.
            final int reason = reasons[i];
            reportdialog.findViewById(ids[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SLUtils.getInstance().playButtonSound();
                    reportdialog.dismiss();
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("user_fb_id", new SessionManager(getApplicationContext()).getFacebookId());
                        jsonObject.put("report_user_fb_id", userFbId);
                        // getString resolves the resource, so the server receives the displayed
                        // text rather than a resource id.
                        jsonObject.put("reason", getString(reason));
                        jsonObject.put("reporting_to", "reports@mail.example");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    new SLWSPost(DemoBaseActivity.this, WebServices.reportuser, null, jsonObject, reportedListener, null);
                }
            });
        }
        reportdialog.findViewById(R.id.profile_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportdialog.dismiss();
                SLUtils.getInstance().playButtonSound();
            }
        });
        showAtBottom(reportdialog);
    }

    /**
     * Shared by block and report. A response without a "status" field gives an empty string from
     * optString, so it counts as not successful and nobody is told.
     */
    private Response.Listener<JSONObject> reportedListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            Log.e("ReportUser", "response:" + response);
            if (response.optString("status").equalsIgnoreCase("success") && reportUserResponse != null)
                reportUserResponse.UserSuccessFullyReported();
        }
    };

    /**
     * Full width at the bottom, as ChatRoomActivity shows its sheets.
     */
    private void showAtBottom(Dialog dialog) {
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Gravity.BOTTOM pins the window to the screen bottom, and DialogAnimation becomes its
        // enter and exit animation.
        wlp.gravity = Gravity.BOTTOM;
        wlp.windowAnimations = R.style.DialogAnimation;
        window.setAttributes(wlp);
        // show comes last, so the size, background and animation set above apply from the first
        // frame.
        dialog.show();
    }

    void shareUser(String text) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        // createChooser makes the system show the app picker every time, even when the user has
        // set a default for plain-text sends.
        startActivity(Intent.createChooser(sendIntent, "Share via"));
    }

    boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for as many running services as ActivityManager will report. The
        // method returns true on the first service whose class name equals serviceClass.getName(),
        // and false when none matches or the list is empty.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) return true;
        }
        return false;
    }

    void DisLikeUser(String userFbId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_fb_id", new SessionManager(getApplicationContext()).getFacebookId());
            jsonObject.put("dislike_user_fb_id", userFbId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The response is only logged and null is passed as the error listener, so the caller
        // learns nothing of the outcome.
        new SLWSPost(this, WebServices.dislikeuser, null, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("DisLikeUser", "response:" + response);
            }
        }, null);
    }

    /**
     * The new-match popup of a push: "Say hello" accepts the match the way MatchFoundActivity
     * does and opens the chat once the server has saved it; else it shows a message.
     */
    void showLikePopup(final String ppic, final String oppid, final String oppName, String message) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Same confirmation layout as the block prompt; the message and both button labels are
        // replaced for the match popup.
        dialog.setContentView(R.layout.pop_up_log_for_delte_converstaion);
        ((TextView) dialog.findViewById(R.id.msg)).setText(message);
        TextView ok = (TextView) dialog.findViewById(R.id.ok);
        TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
        ok.setText("Say hello");
        cancel.setText("Maybe later");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SLUtils.getInstance().playButtonSound();
                dialog.dismiss();
                // Read at tap time and kept final because the response callback uses it again for
                // the ids, name and picture.
                final SessionManager sessionManager = new SessionManager(getApplicationContext());
                JSONObject js = new JSONObject();
                try {
                    js.put("user1_fb_id", sessionManager.getFacebookId());
                    js.put("user2_fb_id", oppid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // moveusertopermanent receives both ids. Only a "success" status goes on; any
                // other status shows the server's "message" and stops.
                new SLWSPost(DemoBaseActivity.this, WebServices.moveusertopermanent, null, js, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (!response.optString("status").equalsIgnoreCase("success")) {
                            SLUtils.ShowCustomdialog(DemoBaseActivity.this, response.optString("message"), "Error!");
                            return;
                        }
                        // Stored as the opponent before the chat is opened.
                        sessionManager.setOpponentFacebookId(oppid);
                        // Each user is written under the other's "friends" node, keyed by id, for
                        // example users/<own id>/friends/<oppid> = {id, name, profilePic}.
                        // setValue replaces an existing entry, so accepting the same match again
                        // overwrites it rather than adding a duplicate.
                        DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference("users");
                        Map<String, String> user2 = new HashMap<String, String>();
                        user2.put("id", oppid);
                        user2.put("name", oppName);
                        user2.put("profilePic", ppic);
                        mDatabase.child(sessionManager.getFacebookId()).child("friends").child(oppid).setValue(user2);
                        Map<String, String> user = new HashMap<String, String>();
                        user.put("id", sessionManager.getFacebookId());
                        user.put("name", sessionManager.getFirsName());
                        user.put("profilePic", sessionManager.getPPic());
                        mDatabase.child(oppid).child("friends").child(sessionManager.getFacebookId()).setValue(user);
                        // Started right after the two setValue calls, without waiting for the
                        // Firebase writes to complete.
                        startActivity(new Intent(getApplicationContext(), ChatRoomActivity.class)
                                .putExtra("oppid", oppid)
                                .putExtra("oppName", oppName)
                                .putExtra("ppic", ppic));
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any Volley error, not only a lost connection, shows the internet alert.
                        SLUtils.ShowCustomdialog(DemoBaseActivity.this, getString(R.string.INTERNETALERT), "Error!");
                    }
                });
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "Maybe later" only closes the dialog, and nothing is sent.
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
