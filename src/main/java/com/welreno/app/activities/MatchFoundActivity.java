/*
 * Shows a full-screen match animation for the current user and the opponent named in the launching
 * intent, then offers two buttons. Handlers posted from onCreate run the timeline: the logos and
 * heart animate at 1200 ms, the two profile images slide at 1350 ms, and at 3200 ms the logos and
 * heart shrink and fade while the buttons appear. The say-hello button posts both user ids through
 * movetoPermanentlist, and only on a success status does its callback write a friend entry for
 * each user under the users node of the Realtime Database. It then opens ChatRoomActivity. Any
 * failure goes through showAlertDialog, whose OK button closes the screen.
 */
package com.welreno.app.activities;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.welreno.app.R;
import com.welreno.app.service.SLWSPost;
import com.welreno.app.service.WebServices;
import com.welreno.app.utils.SLUtils;
import com.welreno.app.utils.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MatchFoundActivity extends Activity {

    // Matching found view
    private RelativeLayout root, roots_frame;
    private RelativeLayout left_img;
    private RelativeLayout right_img;
    private CardView sayhello, maybelater;
    private LinearLayout slinder_match_container;
    private ImageView left_s_logo, right_s_logo;
    private ImageView heart_2;
    private TextView oppoUsername, userName;
    private String strOppUserimg, stroppusername, stroppoUserfbid;
    private ImageView oppoUserimg, userImg;
    private SessionManager sessionManager;

    // Method for automatic translocation
    /**
     * Moves the given view to the center of the screen
     */
    private void moveViewToScreenCenter(View vleft,View vright) {
        // The screen size comes from the default display, and statusBarOffset is the part of the
        // screen height not taken by root, so root must already be measured for the offset to be
        // meaningful.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int statusBarOffset = dm.heightPixels - root.getMeasuredHeight();

        int originalPos[] = new int[2];
        vleft.getLocationOnScreen(originalPos);
        vright.getLocationOnScreen(originalPos);

        int Lx = (dm.widthPixels / 2) - (vleft.getMeasuredWidth() / 2);
        int Ly = (dm.heightPixels / 2) - (vleft.getMeasuredHeight() / 2) - statusBarOffset;
        int Rx = (dm.widthPixels / 2) - (vright.getMeasuredWidth() / 2);
        int Ry = (dm.heightPixels / 2) - (vleft.getMeasuredHeight() / 2) - statusBarOffset;

        // TranslateAnimation takes fromX, toX, fromY, toY; every animation here passes 0 for both
        // Y deltas, so both views only slide horizontally.
        TranslateAnimation anim = new TranslateAnimation(Ly - originalPos[1], ((Lx/4) - originalPos[0])/5, 0, 0);
        anim.setDuration(400);
        // setFillAfter keeps each view at its end offset, so the second phase can start from where
        // the first one stopped.
        anim.setFillAfter(true);
        vleft.startAnimation(anim);

        TranslateAnimation anim2 = new TranslateAnimation(Rx - originalPos[0], ((Ry/4) - originalPos[1])/5, 0, 0);
        anim2.setDuration(400);
        anim2.setFillAfter(true);
        vright.startAnimation(anim2);

        // This fires 410 ms after the 400 ms first phase starts, so the second phase takes over
        // just after the first ends.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // The second phase runs from the first phase's end value to one third of it, using
                // integer division. For example, with (Lx/4) - originalPos[0] equal to -300, the
                // first end is -300/5 = -60 and the view then settles at -300/15 = -20.
                TranslateAnimation anim = new TranslateAnimation(((Lx/4) - originalPos[0])/5,
                        ((Lx/4) - originalPos[0])/15, 0, 0);
                anim.setDuration(300);
                anim.setFillAfter(true);
                vleft.startAnimation(anim);

                TranslateAnimation anim2 = new TranslateAnimation(((Ry/4) - originalPos[1])/5,
                        ((Ry/4) - originalPos[1])/15, 0, 0);
                anim2.setDuration(300);
                anim2.setFillAfter(true);
                vright.startAnimation(anim2);
            }
        },440-30);
    }


    /**
     * Moves the given view to the center of the screen
     */
    private void moveSLogoToScreenCenter(View vleft,View vright) {
        // This local root shadows the field, so the offset here is measured against roots_frame,
        // which holds the logos, and not against the image frame.
        final RelativeLayout root = roots_frame;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int statusBarOffset = dm.heightPixels - root.getMeasuredHeight();

        int originalPos[] = new int[2];
        vleft.getLocationOnScreen(originalPos);
        vright.getLocationOnScreen(originalPos);

        int Lx = (dm.widthPixels / 2) - (vleft.getMeasuredWidth() / 2);
        int Ly = (dm.heightPixels / 2) - (vleft.getMeasuredHeight() / 2) - statusBarOffset;

        int Rx = (dm.widthPixels / 2) - (vright.getMeasuredWidth() / 2);
        int Ry = (dm.heightPixels / 2) - (vleft.getMeasuredHeight() / 2) - statusBarOffset;

        // Log.e is used for the animation trace, so these values print at error level on every
        // run.
        Log.e("Animate","toXdelta:"+Lx+"..toYdelta:"+Ry/5);


        TranslateAnimation anim = new TranslateAnimation(Ly - originalPos[1], ((Lx/4) - originalPos[0])/5, 0, 0);
        anim.setDuration(400);
        anim.setFillAfter(true);
        vleft.startAnimation(anim);

        TranslateAnimation anim2 = new TranslateAnimation(Rx - originalPos[0], ((Ry/4) - originalPos[1])/5, 0, 0);
        anim2.setDuration(400);
        anim2.setFillAfter(true);
        vright.startAnimation(anim2);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // Unlike the image slide, this phase mirrors the left logo to the negation of its
                // first end. For example, a value of -300 goes from -60 to +60.
                TranslateAnimation anim = new TranslateAnimation(((Lx/4) - originalPos[0])/5,
                        -((Lx/4) - originalPos[0])/5,
                        0, 0);
                anim.setDuration(300);
                anim.setFillAfter(true);
                vleft.startAnimation(anim);

                // The right logo overshoots by a smaller amount, to the negated value divided by
                // 8. For example, a value of -400 goes from -80 to +50.
                TranslateAnimation anim2 = new TranslateAnimation(((Ry/4) - originalPos[1])/5,
                        -((Ry/4) - originalPos[1])/8,
                        0, 0);
                anim2.setDuration(300);
                anim2.setFillAfter(true);
                vright.startAnimation(anim2);

                Log.e("Animate","toXdelta:"+-((Lx/4) - originalPos[0])/5+
                        "..toYdelta:"+ -((Ry/4) - originalPos[1])/8);
            }
        },440-30);
    }
    /**
     * Collaspe the views
     */
    public void CollaspeViewsToHide(View view) {
            // Visibility is forced to VISIBLE so the shrink is seen even on a hidden view. Both
            // scale animators run together for 600 ms, leaving the view visible but at zero size.
            view.setVisibility(View.VISIBLE);
            ObjectAnimator scaleoutX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0f);
            scaleoutX.setDuration(600);
            scaleoutX.start();
            ObjectAnimator scaleoutY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0f);
            scaleoutY.setDuration(600);
            scaleoutY.start();
    }

    // Method for hiding anything using Animation
    /**
     * Fade Out and Hide View Using Animation
     */
    public void FadeOutAndHide(View view) {
            // ViewPropertyAnimator starts on its own without a start call. Only alpha goes to 0
            // over 300 ms and visibility is left unchanged, so the view still takes up layout
            // space.
            view.animate()
                    .alpha(0f)
                    .setDuration(300);
    }


    /**
     * Pop up alert dialogs
     */
    void showAlertDialog(String msg) {

        AlertDialog.Builder builder;
        AlertDialog b;
        builder = new AlertDialog.Builder(this);
        // The pop_up layout must contain title, msg and ok views, or the findViewById results
        // below are null.
        View apopview = getLayoutInflater().inflate(R.layout.pop_up, null);
        builder.setView(apopview);

        TextView title = apopview.findViewById(R.id.title);
        TextView text = apopview.findViewById(R.id.msg);
        TextView button = apopview.findViewById(R.id.ok);

        // The title is blanked so only the message text shows.
        title.setText("");
        text.setText(msg);

        // create the alert dialog
        b = builder.create();
        // The transparent window background lets the inflated layout draw its own shape without
        // the default dialog frame around it.
        b.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //at first you should get the window of your alertDialog
        Window window = b.getWindow();

        //after that you can get the lp of your window
        WindowManager.LayoutParams wlp = window.getAttributes();

        //set width to match_parent (or fill_parent)
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;

        //apply new attribute changes to the existing window
        window.setAttributes(wlp);

        // setCancelable(false) still applies after show, so back presses and outside taps do not
        // dismiss the dialog. OK is the only way out.
        b.show();
        b.setCancelable(false);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                b.dismiss();
                // Dismissing also finishes the activity, so every error shown here ends the match
                // screen.
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This clears the activity that onCreate registered with SLUtils.setActivity, so the
        // shared utility does not keep a destroyed screen.
        SLUtils.getInstance().releaseContext();
    }

    /**
     * Posts both user ids to the permanent-list service. On success onSaved runs; a failure or a
     * network error shows a message whose OK closes this screen.
     */
    public void movetoPermanentlist(String currentuser_fbid, String oppuser_fbid, final Runnable onSaved) {
        JSONObject js = new JSONObject();
        try {
            js.put("user1_fb_id", currentuser_fbid);
            js.put("user2_fb_id", oppuser_fbid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new SLWSPost(MatchFoundActivity.this, WebServices.moveusertopermanent, null, js, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("Unfriend", "response:" + response);
                try {
                    // A missing status key throws JSONException, which is only printed. In that
                    // case neither onSaved nor a dialog runs.
                    if (response.getString("status").equalsIgnoreCase("success")) {
                        onSaved.run();
                    } else
                        showAlertDialog(response.optString("message"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP error shows a fixed string resource instead of the server's
                // message.
                showAlertDialog(getString(R.string.INTERNETALERT));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Delet the status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The fullscreen flag is set before setContentView so the layout is measured without the
        // status bar.
        setContentView(R.layout.activity_match_found);


        // init obj
        sessionManager = new SessionManager(getApplicationContext());

        // TextView
        oppoUsername = findViewById(R.id.oppoUsername);
        userName = findViewById(R.id.userName);

        // RelativeLayout init
        right_img = findViewById(R.id.right_img);
        left_img = findViewById(R.id.left_img);


        // Imageview init
        oppoUserimg = findViewById(R.id.oppoUserimg);
        userImg = findViewById(R.id.userImg);

        left_s_logo = findViewById(R.id.left_s_logo);
        right_s_logo = findViewById(R.id.right_s_logo);
        heart_2 = findViewById(R.id.heart_2);

        // CardView
        sayhello = findViewById(R.id.sayhello);
        maybelater = findViewById(R.id.maybelater);

        // LinearLayout
        slinder_match_container = findViewById(R.id.slinder_match_container);

        // Intent data
        Intent intent = getIntent();
        // These three extras are the opponent's picture path, display name and id. They are reused
        // for the chat intent and the database entries.
        strOppUserimg = intent.getStringExtra("profile_pic");
        stroppusername = intent.getStringExtra("user_name");
        stroppoUserfbid = intent.getStringExtra("user_fb_id");

        // Loading the image user and opposite user
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        // Picture paths are relative and get the media base URL prepended. thumbnail(0.2f) shows a
        // 20% size version first, and DiskCacheStrategy.ALL caches both the source and the resized
        // image.
        Glide.with(getApplicationContext())
                .load(WebServices.SlinderMediaBaseUrl + strOppUserimg)
                .apply(requestOptions)
                .thumbnail(0.2f)
                .into(oppoUserimg);

        Glide.with(getApplicationContext())
                .load(WebServices.SlinderMediaBaseUrl + sessionManager.getPPic())
                .apply(requestOptions)
                .thumbnail(0.2f)
                .into(userImg);

        // Set the profile name
        userName.setText(sessionManager.getFirsName());
        oppoUsername.setText(stroppusername);

        // Registering here is paired with releaseContext in onDestroy. The SLUtils animation and
        // sound helpers used below work through this registered activity.
        SLUtils.getInstance().setActivity(MatchFoundActivity.this);
        root = findViewById(R.id.root_frame); roots_frame = findViewById(R.id.roots_frame);
        // Both frames start GONE and are revealed by the delayed runnables. The runnables fire by
        // delay and not by posting order, so this 1350 ms one runs after the 1200 ms one below.
        root.setVisibility(View.GONE); roots_frame.setVisibility(View.GONE);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                root.setVisibility(View.VISIBLE);
                moveViewToScreenCenter(left_img,right_img); // Transteaion of left image to right image
            }
        },1200+150);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                roots_frame.setVisibility(View.VISIBLE);
                moveSLogoToScreenCenter(left_s_logo,right_s_logo); // Transteaion of left logo to right logo
                // The heart is expanded and faded in together with the logo slide, then collapsed
                // at 3200 ms.
                SLUtils.getInstance().ExpandViewQ(heart_2); // Animate Heart Image
                SLUtils.getInstance().FadeIn(heart_2); // Animate Heart Image
            }
        },1200);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // roots_frame is already visible from the 1200 ms step, so this line only matters
                // if that step did not run.
                roots_frame.setVisibility(View.VISIBLE);
                // Fade out heart image
                CollaspeViewsToHide(heart_2);
                CollaspeViewsToHide(left_s_logo); CollaspeViewsToHide(right_s_logo);
                FadeOutAndHide(left_s_logo); FadeOutAndHide(right_s_logo);
                FadeOutAndHide(heart_2);
                // The buttons and match container are made visible in the same frame that their
                // bubble animations start.
                sayhello.setVisibility(View.VISIBLE); maybelater.setVisibility(View.VISIBLE);
                slinder_match_container.setVisibility(View.VISIBLE);
                SLUtils.getInstance().BubbleAnimationFromStartForOkBtn(sayhello);
                SLUtils.getInstance().BubbleAnimationFromStart(maybelater);
                SLUtils.getInstance().BubbleAnimationFromStart(slinder_match_container);
            }
        },2000+1200);

        maybelater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Exits to main page
                finish();
            }
        });

        sayhello.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SLUtils.getInstance().playButtonSound(); // Button sound
                // One request: the chat opens once the server has saved the match.
                view.setEnabled(false);

                // Moves to permenent list, then to the firebase list
                movetoPermanentlist(sessionManager.getFacebookId(), stroppoUserfbid, new Runnable() {
                    @Override
                    public void run() {
                        Log.e("DeepS", "has snapshot:" + stroppoUserfbid);
                        // The opponent id is stored in the session before the chat opens.
                        sessionManager.setOpponentFacebookId(stroppoUserfbid);

                        // Access the Realtime Database users node
                        FirebaseDatabase fbdb = FirebaseDatabase.getInstance();
                        DatabaseReference mDatabase = fbdb.getReference("users");

                        Map<String, String> user2 = new HashMap<String, String>();
                        user2.put("id", stroppoUserfbid);
                        user2.put("name", stroppusername);
                        user2.put("profilePic", strOppUserimg);
                        // Writes go to users/<currentId>/friends/<opponentId>, and the matching
                        // entry below goes to users/<opponentId>/friends/<currentId>. Each entry
                        // holds the other user's id, name and picture path. setValue overwrites
                        // any entry already at that path.
                        mDatabase.child(sessionManager.getFacebookId()).child("friends").child(stroppoUserfbid).setValue(user2);

                        Map<String, String> user = new HashMap<String, String>();
                        user.put("id", sessionManager.getFacebookId());
                        user.put("name", sessionManager.getFirsName());
                        user.put("profilePic", sessionManager.getPPic());

                        mDatabase.child(stroppoUserfbid).child("friends").child(sessionManager.getFacebookId()).setValue(user);
                        // The chat opens without waiting for the database writes.
                        startActivity(new Intent(getApplicationContext(), ChatRoomActivity.class)
                                .putExtra("oppid", stroppoUserfbid)
                                .putExtra("oppName", stroppusername)
                                .putExtra("ppic", strOppUserimg));
                        // Finishing removes the match screen, so going back from the chat does not
                        // return here.
                        finish();
                    }
                });
            }
        });
    }
}
