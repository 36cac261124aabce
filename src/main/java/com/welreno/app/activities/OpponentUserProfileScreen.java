/*
 * Shows another user's profile, identified by the "oppoid" intent extra. onCreate binds the views,
 * prepares a hidden bottom sheet and posts a request carrying both the logged-in and the viewed
 * ids. On a "success" reply, setData fills the detail card, builds one image view per photo in two
 * scroll pagers (card and zoom) with matching page dots, and marks shared activities. While the
 * screen is visible, onStart watches the logged-in user's "friends" node in Firebase. If the
 * viewed id is missing from it or is removed, a dialog that cannot be cancelled ends the screen.
 * The pagers and this screen share the image list through the CommonArry statics.
 */
package com.welreno.app.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.welreno.app.R;
import com.welreno.app.bottomsheets.BottomSheetBehaviorGoogleMapsLike;
import com.welreno.app.customViews.CircleProgressbar;
import com.welreno.app.customViews.ScrollViewExt;
import com.welreno.app.customViews.ScrollViewPager;
import com.welreno.app.customViews.ScrollViewPagerForImages;
import com.welreno.app.getset.InterstedItem;
import com.welreno.app.interfacess.ChangeImageListener;
import com.welreno.app.interfacess.TouchListenerForSwipeCard;
import com.welreno.app.service.SLWSPost;
import com.welreno.app.service.WebServices;
import com.welreno.app.utils.CommonArry;
import com.welreno.app.utils.SLUtils;
import com.welreno.app.utils.SessionManager;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The showProgress, dismissProgress, customDialog and shareUser calls used below are not declared
 * in this class, so they come from DemoBaseActivity.
 */
public class OpponentUserProfileScreen extends DemoBaseActivity {
    /**
     * Created first in onCreate; every Firebase path and the request body read the logged-in
     * user's id from it, so nothing may use it before onCreate.
     */
    SessionManager sessionManager;
    /**
     * Detail-card text views that upDateCardViews fills from the fetched fields.
     */
    private TextView txt_company_name, height, aboutmetxt, txt_learn_more, activities, looking_for, txt_location, txt_user_name;
    private LinearLayout matchresult_container;
    private LinearLayout list_favorite_sports_team;
    private TextView compatibility_progress_text;
    /**
     * Profile fields default to "" and are overwritten in fetchUserDetail. org.json's getString
     * returns the text "null" for a JSON null, which is why later checks compare against both ""
     * and "null".
     */
    private String strEmail = "", strName = "", strAge = "", strDob = "", strGender = "";
    private String str_PPic = "",strImg1 = "", strImg2 = "", strImg3 = "", strImg4 = "";
    private ImageView img_has_kid, img_want_kid;
    /**
     * strActivites has no default and stays null until a successful response. setUpActivities
     * splits it, and only runs after that assignment.
     */
    private String strImg5 = "", strActivites, strIamhere = "", strbrain = "";
    /**
     * A path relative to WebServices.SlinderMediaBaseUrl, like every image path here. Empty or
     * "null" means the user has no profile video.
     */
    private String strProfileVideo = "";
    /**
     * Set only when the play button is tapped, and passed on as a string extra to PlayVideo.
     */
    private Uri videoFileUri;
    private ImageView cv_profile_pic;
    private VideoView video_profile;
    private ImageView playVideo;
    private String strthumbnailpic = "";
    private ImageView video_thumbnail;
    private String strWork = "";
    private String strEducation = "";
    private String strAboutme = "";
    private String strHeight = "";
    private String strLocation = "";
    private String strLookingfor = "";
    private String strAgerange = "";
    private String strHeightRange = "";
    private String strLocRadius = "";
    private String strKids = "";
    private String strLat = "";
    private String strLng = "";
    private String strFavTeam1 = "";
    private String strFavTeam2 = "";
    private String strFavTeam3 = "";
    private String strFavTeam4 = "";
    private String strFavTeam5 = "";
    private String strHaveKids = "";
    private String strWantKids = "";
    private String strLongterm = "";
    private String strShortterm = "";
    private String strWorkbuddy = "";
    private String strOccupation = "";
    /**
     * container_forzoomimg is the full-screen zoomed image layer; while it is visible, back hides
     * it instead of leaving. profilevideo_container is shown only when a video path exists.
     */
    private RelativeLayout container_forzoomimg,profilevideo_container;
    /**
     * One dot per loaded image, built by setUiPageViewController, so dots.length always equals
     * arryUserImgs.size() after setData.
     */
    private ImageView[] dots;
    private int dotsCount;
    private LinearLayout pager_indicator;
    TextView txt_complementary;
    ImageView matching_card;
    private ImageView back;
    private TextView txt_block_and_report;
    /**
     * Read from the "oppoid" extra in getViewS. It serves both as the end_user_fb_id request value
     * and as the child key compared against the friends list.
     */
    private String strOppId = "";

    /**
     * Points at users/<own id>/friends. It is built in onCreate, which the lifecycle runs before
     * onStart, where the listener is attached.
     */
    DatabaseReference userDataRefforcheckUnfriend;
    /**
     * Replaced with a fresh listener on each onStart and removed in onStop.
     */
    private ChildEventListener checkUnfriend;
    /**
     * Two rings that show the same compatibility value, one on the detail sheet and one on the
     * card.
     */
    private CircleProgressbar compatibility_progress, compatibility_progress_card;
    /**
     * Percentage read from the response key "compability". It is drawn as "N%" text and as the
     * progress of both rings.
     */
    private int compatibility;

    /**
     * Relative image paths, in the fixed order profile pic, image1, image2, image3, image4,
     * skipping empty ones. Index i here matches child i of both scroll contents and dot i.
     * CommonArry.images is assigned this same list object.
     */
    private ArrayList<String>arryUserImgs=new ArrayList<>();
    private int pagePosition = 0;
    TextView userName, work;
    ImageView img_share;
    private ArrayAdapter<String> arrayAdapterFavoriteSportsTeam;
    ImageView img_activity1, img_activity2, img_activity3, img_activity4;

    /**
     * mScrollContent holds the card images and mScrollContentZoomImg their zoom copies. setData
     * adds one child to each per image, so the two stay the same length.
     */
    private ViewGroup mScrollContent, mScrollContentZoomImg;
    /**
     * The scroll views wrapped by ScrollViewPager and ScrollViewPagerForImages in setData.
     */
    private ScrollViewExt mScrollView, mScrollViewZoomImg;

    /**
     * Runs on each return to the foreground, so the friendship check below repeats every time the
     * screen becomes visible, not just on first open.
     */
    @Override
    protected void onStart() {
        super.onStart();

        // The listener is created and attached on every onStart and detached in onStop. This
        // keeps at most one registration while the screen is visible. A new instance each time
        // means the reference removed in onStop is always the one added here.
        checkUnfriend = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

            }

            // Fires for each child removed from the friends node while attached. Keys are compared
            // with strOppId ignoring case, so only removal of the viewed user opens the dialog.
            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                Log.e("onChildRemoved", "onChildRemoved:" + dataSnapshot);
                if (dataSnapshot.getKey().equalsIgnoreCase(strOppId)) {
                    chatNoLongerAvailableDialog();
                }
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        // From here until onStop, any later removal of this friend closes the screen.
        userDataRefforcheckUnfriend.addChildEventListener(checkUnfriend);

        // Child listeners report only changes after they attach. This one-time read covers the
        // case where the friend was already gone before the screen started: if the snapshot has no
        // child named strOppId, the same dialog is shown.
        FirebaseDatabase.getInstance()
                .getReference("users")
                .child(sessionManager.getFacebookId())
                .child("friends")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (!dataSnapshot.hasChild(strOppId)) {
                            chatNoLongerAvailableDialog();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }


    /**
     * Builds the "chat not available" popup from the pop_up layout with an empty title. OK is the
     * only way out, and it leaves the screen.
     */
    private void chatNoLongerAvailableDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(OpponentUserProfileScreen.this);
        View view = getLayoutInflater().inflate(R.layout.pop_up, null);
        builder.setView(view);
        TextView title = view.findViewById(R.id.title);
        TextView msg = view.findViewById(R.id.msg);
        TextView ok = view.findViewById(R.id.ok);

        title.setText("");
        msg.setText(R.string.thischatisnotavailable);

        final AlertDialog dialog = builder.create();
        // Makes the dialog window's own background transparent, so only the inflated layout's
        // drawables show around the content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        // Set after show but still applied, so back presses and outside taps cannot dismiss the
        // dialog; only the OK handler below does.
        dialog.setCancelable(false);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Sets the shared static flag to true before finish, so code elsewhere that reads
                // CommonArry.iswanttomoveback sees the profile was closed this way.
                CommonArry.iswanttomoveback = true;
                finish();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Listener removal is paired with onStart.
        userDataRefforcheckUnfriend.removeEventListener(checkUnfriend);
    }

    /**
     * Order matters: the session manager must exist before the friends reference and getViewS, and
     * getViewS must read strOppId and bind back before fetchUserDetail and the back listener use
     * them. setUpBottomSheet assigns behavior before the response can call setData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets the layout extend under the status bar while keeping insets stable.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setContentView(R.layout.activity_opponent_user_profile_screen);

        sessionManager = new SessionManager(getApplicationContext());
        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        // Clears any stored opponent id to "" on entering this screen.
        sessionManager.setOpponentFacebookId("");
        userDataRefforcheckUnfriend = firebaseDatabase.getReference("users")
                .child(sessionManager.getFacebookId())
                .child("friends");
        Bundle params = new Bundle();
        params.putInt(FirebaseAnalytics.Param.ITEM_ID, 117);
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "opponent User Profile.");
        // Binds every view and reads strOppId; the calls after it depend on both.
        getViewS();
        ImageView cross = findViewById(R.id.close);
        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Must precede fetchUserDetail, because setData and upDateCardViews call behavior.setState
        // without a null check in upDateCardViews.
        setUpBottomSheet();
        fetchUserDetail();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Reads the viewed user's id, binds views, fixes initial visibilities and wires the info,
     * block/report and share buttons.
     */
    private void getViewS() {
            strOppId = getIntent().getStringExtra("oppoid");
        userName = findViewById(R.id.userName);
        compatibility_progress = findViewById(R.id.compatibility_progress);
        compatibility_progress_card = findViewById(R.id.compatibility_progress_card);

        work = findViewById(R.id.work);

        txt_complementary = findViewById(R.id.txt_complementary);
        matchresult_container = findViewById(R.id.matchresult_container);
        profilevideo_container=findViewById(R.id.profilevideo_container);
        matching_card = findViewById(R.id.matching_card);
        img_activity1 = findViewById(R.id.img_activity1);
        img_share = findViewById(R.id.img_share);
        img_activity2 = findViewById(R.id.img_activity2);
        img_activity3 = findViewById(R.id.img_activity3);
        img_activity4 = findViewById(R.id.img_activity4);
        RelativeLayout information = findViewById(R.id.information);
        pager_indicator = findViewById(R.id.viewPagerCountDots);
        list_favorite_sports_team = findViewById(R.id.list_favorite_sports_team);
        txt_learn_more = findViewById(R.id.txt_learn_more);
        compatibility_progress_text = findViewById(R.id.compatibility_progress_text);
        txt_company_name = findViewById(R.id.txt_company_name);
        aboutmetxt = findViewById(R.id.aboutmetxt);
        txt_location = findViewById(R.id.txt_location);
        activities = findViewById(R.id.activities);
        height = findViewById(R.id.height);
        looking_for = findViewById(R.id.looking_for);
        txt_user_name = findViewById(R.id.txt_user_name);
        txt_learn_more = findViewById(R.id.txt_learn_more);
        img_has_kid = findViewById(R.id.img_has_kid);
        img_want_kid = findViewById(R.id.img_want_kid);
        cv_profile_pic = findViewById(R.id.cv_profile_pic);
        playVideo = findViewById(R.id.playVideo);
        video_thumbnail = findViewById(R.id.video_thumbnail);
        back = findViewById(R.id.back);
        video_profile = findViewById(R.id.video_profile);
        txt_block_and_report = findViewById(R.id.txt_block_and_report);
        matchresult_container.setVisibility(View.VISIBLE);
        txt_complementary.setVisibility(View.GONE);
        txt_learn_more.setVisibility(View.VISIBLE);
        // The info button first makes the sheet visible, then posts the move to the anchor state
        // 500 ms later on a new Handler. The state change therefore runs after the visibility
        // change has taken effect.
        information.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SLUtils.getInstance().playButtonSound();
                bottomSheet.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        behavior.setState(BottomSheetBehaviorGoogleMapsLike.STATE_ANCHOR_POINT);
                    }
                }, 500);
            }
        });
        // Hands the viewed user's id to customDialog, so block and report target this profile.
        txt_block_and_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SLUtils.getInstance().playButtonSound();
                customDialog(strOppId);
            }
        });
        // Builds a fixed invitation text that ends with a download address and passes it to
        // shareUser. appPackageName is read but not put into the text.
        img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String appPackageName = getPackageName();
                String org_text = "Hey, I’m on this new dating app called Activo (for active, like-minded singles)\u00a0 and I came across this person who I thought would be a great match for you! Check it out. \u00a0It’s free to start so you’ve got nothing to lose! \u00a0Download the app at:" + ""+"http://activo.example/";
                shareUser(org_text);
            }
        });
        // Scroll views and their content groups used later by setData when it builds the pagers.
        mScrollViewZoomImg = findViewById(R.id.mScrollViewZoomImg);
        mScrollView = findViewById(R.id.scroll_view);
        container_forzoomimg = findViewById(R.id.container_forzoomimg);
        mScrollContent = findViewById(R.id.content);
        mScrollContentZoomImg = findViewById(R.id.contentZoomImg);
    }

    public int convertToPixelFromDp(float dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float logicalDensity = displayMetrics.density;
        int px = (int) (dp / (logicalDensity * 2) + 0.5f);
        return px;
    }

    View bottomSheet;

    /**
     * Binds the sheet inside coordinatorlayout_op, starts it GONE, and leaves its behavior in
     * STATE_HIDDEN. The hidden, anchor, hidden sequence ends hidden. The behavior field set here
     * is what later code moves between states.
     */
    private void setUpBottomSheet() {
        CoordinatorLayout coordinatorLayout = findViewById(R.id.coordinatorlayout_op);
        bottomSheet = coordinatorLayout.findViewById(R.id.bottom_sheet_op);
        bottomSheet.setVisibility(View.GONE);
        behavior = BottomSheetBehaviorGoogleMapsLike.from(bottomSheet);
        behavior.setState(BottomSheetBehaviorGoogleMapsLike.STATE_HIDDEN);
        behavior.setState(BottomSheetBehaviorGoogleMapsLike.STATE_ANCHOR_POINT);
        behavior.setState(BottomSheetBehaviorGoogleMapsLike.STATE_HIDDEN);
        // The callback only logs. STATE_SETTLING shares the default branch, so any state not
        // listed also logs "STATE_SETTLING".
        behavior.addBottomSheetCallback(new BottomSheetBehaviorGoogleMapsLike.BottomSheetCallback() {
            @Override
            public void onStateChanged(int newState) {
                switch (newState) {
                    case BottomSheetBehaviorGoogleMapsLike.STATE_DRAGGING: {
                        Log.d("bottomsheet-", "STATE_DRAGGING");
                        break;
                    }
                    case BottomSheetBehaviorGoogleMapsLike.STATE_SETTLING:
                    default: {
                        Log.d("bottomsheet-", "STATE_SETTLING");
                        break;
                    }
                    case BottomSheetBehaviorGoogleMapsLike.STATE_EXPANDED: {
                        Log.d("bottomsheet-", "STATE_EXPANDED");
                        break;
                    }
                    case BottomSheetBehaviorGoogleMapsLike.STATE_COLLAPSED: {
                        Log.d("bottomsheet-", "STATE_COLLAPSED");
                        break;
                    }
                    case BottomSheetBehaviorGoogleMapsLike.STATE_ANCHOR_POINT: {
                        Log.d("bottomsheet-", "STATE_ANCHOR_POINT");
                        break;
                    }
                    case BottomSheetBehaviorGoogleMapsLike.STATE_HIDDEN: {
                        Log.d("bottomsheet-", "STATE_HIDDEN");
                        break;
                    }
                }
            }

            @Override
            public void onSlide() {

            }
        });
    }

    /**
     * Registers this activity with SLUtils, hides the tip card and undo views, shows progress, and
     * posts loggedin_fb_id and end_user_fb_id to the fetchenduserdetail endpoint through SLWSPost.
     */
    private void fetchUserDetail() {
        SLUtils.getInstance().setActivity(OpponentUserProfileScreen.this);
RelativeLayout tipcardcontainer=findViewById(R.id.tipcardcontainer);
ImageView undo=findViewById(R.id.undo);
tipcardcontainer.setVisibility(View.GONE);
undo.setVisibility(View.GONE);

        showProgress();
        JSONObject param = new JSONObject();
        try {
            param.put("loggedin_fb_id", sessionManager.getFacebookId());
            param.put("end_user_fb_id", strOppId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SLWSPost slwsPost = new SLWSPost(this, WebServices.fetchenduserdetail, null, param, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("Profile", "response: " + response);
                try {
                    // Any status other than "success" leaves every field at its default, and
                    // nothing is displayed.
                    if (response.getString("status").equalsIgnoreCase("success")) {
                        // getString throws JSONException when a key is missing. The catch then
                        // skips every later field and setData, so the screen stays empty for that
                        // reply. Fields read before the missing key keep their new values.
                        JSONObject jsonObject = response.getJSONObject("user_details");
                        strName = jsonObject.getString("user_name");
                        strDob = jsonObject.getString("dob");
                        strEmail = jsonObject.getString("email");
                        strGender = jsonObject.getString("gender");
                        str_PPic = jsonObject.getString("profile_pic");
                        strImg1 = jsonObject.getString("image1") ;
                        strImg2 = jsonObject.getString("image2");
                        strImg3 = jsonObject.getString("image3");
                        strImg4 = jsonObject.getString("image4");
                        strProfileVideo = jsonObject.getString("profile_video");
                        strthumbnailpic = jsonObject.getString("profile_thumbnail");
                        strWork = jsonObject.getString("work");
                        strEducation = jsonObject.getString("education");
                        strAboutme = jsonObject.getString("about_me");
                        strHeight = jsonObject.getString("height");
                        strActivites = jsonObject.getString("activities");
                        strLocation = jsonObject.getString("location");
                        strLookingfor = jsonObject.getString("looking_for");
                        strAgerange = jsonObject.getString("age_range");
                        strHeightRange = jsonObject.getString("height_range");
                        strLocRadius = jsonObject.getString("location_radius");
                        strKids = jsonObject.getString("kids");
                        strLat = jsonObject.getString("latitude");
                        strLng = jsonObject.getString("longitude");
                        strFavTeam1 = jsonObject.getString("fav_sport_team_1");
                        strFavTeam2 = jsonObject.getString("fav_sport_team_2");
                        strFavTeam3 = jsonObject.getString("fav_sport_team_3");
                        strFavTeam4 = jsonObject.getString("fav_sport_team_4");
                        strOccupation = jsonObject.getString("work");
                        strIamhere = jsonObject.getString("iam_here_to");
                        strbrain = jsonObject.getString("brain");
                        // The key is spelled "compability", as the response uses it. getInt also
                        // throws if the value is not numeric.
                        compatibility = jsonObject.getInt("compability");
                        // Runs only after every field above was read without an exception.
                        setData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached on both success and a caught parse failure, so the progress indicator is
                // always dismissed for a delivered response.
                dismissProgress();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("Profile", "Error: " + error);
                dismissProgress();
            }
        });
    }

    /**
     * Assigned in setUpBottomSheet and used by the info button, setData, upDateCardViews and the
     * card pager's last-position callback.
     */
    BottomSheetBehaviorGoogleMapsLike behavior;

    /**
     * Fills the screen after a successful fetch. It fills the card texts first, then adds two
     * image views per present image, then builds dots, pagers and activity icons. Example:
     * profile_pic and image2 present and image1 empty gives arryUserImgs = [profile_pic, image2],
     * two children in each scroll content and two dots.
     */
    private void setData() {
        if (behavior != null) {
            behavior.setState(BottomSheetBehaviorGoogleMapsLike.STATE_HIDDEN);
        }
        if (behavior != null) {
            behavior.setState(BottomSheetBehaviorGoogleMapsLike.STATE_HIDDEN);
        }
        // Fills texts, video, rings, teams and kids before the image pagers are built.
        upDateCardViews();
        // Shows "name, age", with age taken from the dob string by getDiffYears.
        userName.setText(strName + ", " + SLUtils.getInstance().getDiffYears(strDob));
        work.setText(strWork);
        // Shows the loading placeholder until each image arrives and caches both original and
        // resized data on disk.
        RequestOptions myOptions = new RequestOptions()
                .placeholder(R.drawable.loadingslindirimage)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        // A path counts as present only when it is non-null, not the text "null", and not empty.
        // The same test guards each of the five image blocks below.
        if (str_PPic != null && !str_PPic.equalsIgnoreCase("null") && !str_PPic.equalsIgnoreCase("")) {
            // Two views are needed because one view can have only one parent: img1 goes to the
            // card pager and img11 to the zoom pager. Only the card copy is center-cropped.
            ImageView img1 = new ImageView(getApplicationContext());
            ImageView img11 = new ImageView(getApplicationContext());
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            img1.setLayoutParams(layoutParam);
            img1.setScaleType(ImageView.ScaleType.CENTER_CROP);
            img11.setLayoutParams(layoutParam);
            // thumbnail(0.2f) first shows a load at 20% of the target size while the full image
            // loads.
            Glide.with(getApplicationContext()).load(WebServices.SlinderMediaBaseUrl + str_PPic).apply(myOptions).thumbnail(0.2f).into(img1);
            Glide.with(getApplicationContext()).load(WebServices.SlinderMediaBaseUrl + str_PPic).apply(myOptions).thumbnail(0.2f).into(img11);
            mScrollContent.addView(img1);
            mScrollContentZoomImg.addView(img11);
            arryUserImgs.add(str_PPic);
        }
        if (strImg1 != null && !strImg1.equalsIgnoreCase("null") && !strImg1.equalsIgnoreCase("")) {
            ImageView img2 = new ImageView(getApplicationContext());
            ImageView img12 = new ImageView(getApplicationContext());
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            img2.setLayoutParams(layoutParam);
            img2.setScaleType(ImageView.ScaleType.CENTER_CROP);
            img12.setLayoutParams(layoutParam);
            Glide.with(getApplicationContext()).load(WebServices.SlinderMediaBaseUrl + strImg1).apply(myOptions).thumbnail(0.2f).into(img2);
            Glide.with(getApplicationContext()).load(WebServices.SlinderMediaBaseUrl + strImg1).apply(myOptions).thumbnail(0.2f).into(img12);
            mScrollContent.addView(img2);
            mScrollContentZoomImg.addView(img12);
            arryUserImgs.add(strImg1);
        }

        if (strImg2 != null && !strImg2.equalsIgnoreCase("null") && !strImg2.equalsIgnoreCase("")) {
            ImageView img3 = new ImageView(getApplicationContext());
            ImageView img13 = new ImageView(getApplicationContext());
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            img3.setLayoutParams(layoutParam);
            img3.setScaleType(ImageView.ScaleType.CENTER_CROP);
            img13.setLayoutParams(layoutParam);
            Glide.with(getApplicationContext()).load(WebServices.SlinderMediaBaseUrl + strImg2).apply(myOptions).thumbnail(0.2f).into(img3);
            Glide.with(getApplicationContext()).load(WebServices.SlinderMediaBaseUrl + strImg2).apply(myOptions).thumbnail(0.2f).into(img13);
            mScrollContent.addView(img3);
            mScrollContentZoomImg.addView(img13);
            arryUserImgs.add(strImg2);
        }

        if (strImg3 != null && !strImg3.equalsIgnoreCase("null") && !strImg3.equalsIgnoreCase("")) {
            ImageView img4 = new ImageView(getApplicationContext());
            ImageView img14 = new ImageView(getApplicationContext());
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            img4.setLayoutParams(layoutParam);
            img4.setScaleType(ImageView.ScaleType.CENTER_CROP);
            img14.setLayoutParams(layoutParam);
            Glide.with(getApplicationContext()).load(WebServices.SlinderMediaBaseUrl + strImg3).apply(myOptions).thumbnail(0.2f).into(img4);
            Glide.with(getApplicationContext()).load(WebServices.SlinderMediaBaseUrl + strImg3).apply(myOptions).thumbnail(0.2f).into(img14);
            mScrollContent.addView(img4);
            mScrollContentZoomImg.addView(img14);
            arryUserImgs.add(strImg3);
        }
        if (strImg4 != null && !strImg4.equalsIgnoreCase("null") && !strImg4.equalsIgnoreCase("")) {
            ImageView img5 = new ImageView(getApplicationContext());
            ImageView img15 = new ImageView(getApplicationContext());
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            img5.setLayoutParams(layoutParam);
            img5.setScaleType(ImageView.ScaleType.CENTER_CROP);
            img15.setLayoutParams(layoutParam);
            Glide.with(getApplicationContext()).load(WebServices.SlinderMediaBaseUrl + strImg4).apply(myOptions).thumbnail(0.2f).into(img5);
            Glide.with(getApplicationContext()).load(WebServices.SlinderMediaBaseUrl + strImg4).apply(myOptions).thumbnail(0.2f).into(img15);
            mScrollContent.addView(img5);
            mScrollContentZoomImg.addView(img15);
            arryUserImgs.add(strImg4);
        }

        // Called after all five checks, so the dot count equals the final number of images.
        setUiPageViewController();
        // Shares the list object itself, so the pagers' callbacks see the same paths this screen
        // loaded.
        CommonArry.images=arryUserImgs;
        // The sheet becomes VISIBLE here but its behavior state was left hidden, so it appears
        // only when moved to the anchor.
        bottomSheet.setVisibility(View.VISIBLE);
        // Card pager callbacks. changeCurrentImage resets every dot, then highlights picCount when
        // it is in range. With 3 images and picCount 1, dots 0 and 2 are plain and dot 1 is
        // selected.
        ChangeImageListener listener=new ChangeImageListener() {
            @Override
            public void changeCurrentImage(int picCount) {
                for (int i = 0; i < arryUserImgs.size(); i++) {
                    dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselected_dot));
                }
                if (dots.length > 0 && picCount < dots.length) {
                    dots[picCount].setImageDrawable(getResources().getDrawable(R.drawable.selected_dot));
                }
            }

            @Override
            public void clickListener(int position) {
 SLUtils.getInstance().playButtonSound();
                CommonArry.images = arryUserImgs;
                setOnImagesAdapterClick(position);
            }
        };
        // Zoom pager callbacks. The tap callback is empty, so taps on the zoomed image do nothing.
        ChangeImageListener listener1=new ChangeImageListener() {
            @Override
            public void changeCurrentImage(int picCount) {
                // Index 0 is excluded, so a zoom pager asked for the first image does not snap.
                // The page it snaps to comes from CommonArry.profile_image_position, not from
                // picCount.
                if(picCount<CommonArry.images.size() && picCount>0)
                {
                    scrollViewPagerForImages.setCurrPage(CommonArry.profile_image_position);
                    scrollViewPagerForImages.snapToPage(CommonArry.profile_image_position,0,20);
                }
            }

            @Override
            public void clickListener(int imgPos) {

            }
        };
        // For the card scroll: when the card pager reports its last position, it plays the button
        // sound and anchors the bottom sheet after 500 ms, the same delay the info button uses.
        TouchListenerForSwipeCard touchListenerForParentScroll=new TouchListenerForSwipeCard() {
            @Override
            public void onTouch(View view, MotionEvent event) {

            }

            @Override
            public void cardTouchEnable(boolean yes) {

            }

            @Override
            public void cardscrolllastpos() {
                SLUtils.getInstance().playButtonSound();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        behavior.setState(BottomSheetBehaviorGoogleMapsLike.STATE_ANCHOR_POINT);
                    }
                }, 500);
            }
        };
        // For the zoom scroll every callback is empty, so touches there never move the sheet.
        TouchListenerForSwipeCard touchListenerForParentCardScroll=new TouchListenerForSwipeCard() {
            @Override
            public void onTouch(View view, MotionEvent event) {

            }

            @Override
            public void cardTouchEnable(boolean yes) {

            }

            @Override
            public void cardscrolllastpos() {

            }
        };
        // Both pagers receive the same page count, the number of images added above. Only the zoom
        // pager is kept in a field, for setOnImagesAdapterClick.
        ScrollViewPager scrollViewPager=new ScrollViewPager(OpponentUserProfileScreen.this,mScrollView,mScrollContent,touchListenerForParentScroll,listener,arryUserImgs.size());
        scrollViewPagerForImages=new ScrollViewPagerForImages(OpponentUserProfileScreen.this,mScrollViewZoomImg,mScrollContentZoomImg,touchListenerForParentCardScroll,listener1,arryUserImgs.size());
        // Runs last, because strActivites has been set by now.
        setUpActivities();
    }
    /**
     * Compares the viewed user's activities with the logged-in user's. It tints the matching card
     * yellow when the viewed user has nothing that is not also in the logged-in user's list, and
     * shows up to four activity icons.
     */
    private void setUpActivities() {

        String hereActivities = strActivites;
        String myActivities = sessionManager.getActivities();

        // Both are comma-separated lists. An empty string splits into one empty entry, not zero
        // entries.
        String activitieshere[] = hereActivities.split(",");
        String activitiesmine[] = myActivities.split(",");

        ArrayList<String> hereActivityList = new ArrayList<String>(Arrays.asList(activitieshere));
        ArrayList<String> myActivityList = new ArrayList<String>(Arrays.asList(activitiesmine));

        /**
         * Here, set boolean allContained so you can know later if all hereActivityList items
         * exist in myActivityList
         */
        boolean allContained = true;
        // contains is case-sensitive. Here "Running,Yoga" against mine "Yoga,Running,Golf" stays
        // true, but against mine "running,Yoga" it turns false.
        for (int i = 0; i < hereActivityList.size(); i++) {
            /**
             * if one item is not present in myActivityList, set it to false
             */
            if (!myActivityList.contains(hereActivityList.get(i))) {
                allContained = false;
                myActivityList.indexOf(hereActivityList.get(i));
            }
        }
        // Only tints. When not every activity matches, the card keeps whatever tint the layout
        // gave it.
        if (allContained) {
            matching_card.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.yellow), PorterDuff.Mode.SRC_IN);
        }

        // The catalog of known activities, with names and icons, comes from SLUtils.setUpdata.
        ArrayList<InterstedItem> itemlist = new ArrayList<>();
        itemlist.addAll(SLUtils.getInstance().setUpdata());
        int index = 0;
        // Walks the viewed user's activities in their listed order. Each catalog name matching
        // ignoring case fills the next free slot, img_activity1 to img_activity4. Matches past the
        // fourth are counted but not shown.
        for (int i = 0; i < activitieshere.length; i++) {
            for (int j = 0; j < itemlist.size(); j++) {
                // The slot first gets the "selected" icon. The inner loop swaps it for the gold
                // icon when the logged-in user also lists it, ignoring case. So "running" against
                // "Running" is gold here, although the case-sensitive tint check above fails.
                if (itemlist.get(j).getName().equalsIgnoreCase(activitieshere[i])) {
                    if (index == 0) {
                        img_activity1.setVisibility(View.VISIBLE);
                        img_activity1.setImageResource(itemlist.get(j).getThumbnailSelected());
                    } else if (index == 1) {
                        img_activity2.setVisibility(View.VISIBLE);
                        img_activity2.setImageResource(itemlist.get(j).getThumbnailSelected());
                    } else if (index == 2) {
                        img_activity3.setVisibility(View.VISIBLE);
                        img_activity3.setImageResource(itemlist.get(j).getThumbnailSelected());
                    } else if (index == 3) {
                        img_activity4.setVisibility(View.VISIBLE);
                        img_activity4.setImageResource(itemlist.get(j).getThumbnailSelected());
                    }
                    for (int k = 0; k < activitiesmine.length; k++) {
                        if (activitieshere[i].equalsIgnoreCase(activitiesmine[k])) {
                            if (index == 0) {
                                img_activity1.setVisibility(View.VISIBLE);
                                img_activity1.setImageResource(itemlist.get(j).getThumbnailGold());
                            } else if (index == 1) {
                                img_activity2.setVisibility(View.VISIBLE);
                                img_activity2.setImageResource(itemlist.get(j).getThumbnailGold());
                            } else if (index == 2) {
                                img_activity3.setVisibility(View.VISIBLE);
                                img_activity3.setImageResource(itemlist.get(j).getThumbnailGold());
                            } else if (index == 3) {
                                img_activity4.setVisibility(View.VISIBLE);
                                img_activity4.setImageResource(itemlist.get(j).getThumbnailGold());
                            }
                        }
                    }
                    // Advances only on a catalog match, so names missing from the catalog leave no
                    // gap between icons.
                    index++;
                }
            }
        }
    }


    /**
     * Kept so setOnImagesAdapterClick and the zoom callback can move the zoom pager. It is null
     * until setData runs.
     */
    ScrollViewPagerForImages scrollViewPagerForImages;
    /**
     * Fills the detail sheet and card from the fetched fields. It needs behavior to be non-null,
     * which onCreate's order guarantees.
     */
    private void upDateCardViews() {
        behavior.setState(BottomSheetBehaviorGoogleMapsLike.STATE_HIDDEN);
        txt_company_name.setText(strWork);
        txt_company_name.setText(strWork);
        txt_location.setText(strLocation);
        activities.setText(strActivites);
        height.setText(getResources().getString(R.string.height) + " " + SLUtils.getInstance().getHeightTextShowReplaceDot(strHeight));

        // iam_here_to is comma-separated. Each known token, matched ignoring case, sets its phrase
        // once, and duplicates change nothing.
        String arry[] = strIamhere.split(",");
        String long_terrm = "";
        aboutmetxt.setText(strAboutme);
        String short_trm = "";
        String workout = "";

        for (String s :
                arry) {
            if (s.equalsIgnoreCase("longTerm")) {
                long_terrm = "Long-term dating, ";
            } else if (s.equalsIgnoreCase("short-Term")) {
                short_trm = "Short-term dating, ";
            } else if (s.equalsIgnoreCase("workout")) {
                workout = "Workout buddy";
            }
        }
        // The order is always short-term, long-term, workout, whatever the input order.
        // "longTerm,workout" gives "Long-term dating, Workout buddy". "short-Term,longTerm" gives
        // "Short-term dating, Long-term dating, ".
        looking_for.setText(short_trm + long_terrm + workout);
        txt_user_name.setText(strName);
        txt_user_name.requestFocus();

        // Disk-cache options shared by the profile picture and the video thumbnail; unlike
        // setData's options, there is no placeholder.
        RequestOptions myOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        Glide.with(getApplicationContext())
                .load(WebServices.SlinderMediaBaseUrl+str_PPic)
                .thumbnail(0.5F)
                .apply(myOptions)
                .into(cv_profile_pic);

        // With a video path, the container is shown and the full media URL is set on the
        // VideoView; a failure there is only logged. Without one, the thumbnail is cleared to
        // transparent and given a fixed dark background colour.
        if (!strProfileVideo.equalsIgnoreCase("") && !strProfileVideo.equalsIgnoreCase("null")) {
            profilevideo_container.setVisibility(View.VISIBLE);
            try {
                MediaController mediaController = new MediaController(this);
                mediaController.setAnchorView(video_profile);

                Uri video = Uri.parse(WebServices.SlinderMediaBaseUrl + strProfileVideo);
                video_profile.setVideoURI(video);

            } catch (Exception e) {
                Log.e("Error", e.getMessage());
            }
        } else {
            video_thumbnail.setImageResource(android.R.color.transparent);
            video_thumbnail.setBackgroundColor(Color.parseColor("#f5020d33"));
        }

        // A thumbnail path shows the poster image and play button and keeps the VideoView
        // invisible. Playback itself happens in PlayVideo, not here.
        if (!strthumbnailpic.equalsIgnoreCase("") && !strthumbnailpic.equalsIgnoreCase("null")) {

            Glide.with(this)
                    .asBitmap()
                    .load(WebServices.SlinderMediaBaseUrl + strthumbnailpic)
                    .apply(myOptions)
                    .into(video_thumbnail);

            video_thumbnail.setVisibility(View.VISIBLE);
            playVideo.setVisibility(View.VISIBLE);
            video_profile.setVisibility(View.INVISIBLE);
        }
        // When inline playback ends, it restores the same poster-and-button state that the
        // thumbnail branch sets up.
        video_profile.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mediaPlayer.stop();
                video_thumbnail.setVisibility(View.VISIBLE);
                playVideo.setVisibility(View.VISIBLE);
                video_profile.setVisibility(View.INVISIBLE);
            }
        });

        // Rebuilds the full URL from strProfileVideo on each tap and opens PlayVideo with it as
        // the "VideoUri" string extra. Empty or "null" paths do nothing.
        playVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
 SLUtils.getInstance().playButtonSound();
                if (!strProfileVideo.equalsIgnoreCase("") && !strProfileVideo.equalsIgnoreCase("null")) {
                    Uri video = Uri.parse(WebServices.SlinderMediaBaseUrl + strProfileVideo);
                    videoFileUri = video;
                    if (videoFileUri != null) {
                        startActivity(new Intent(OpponentUserProfileScreen.this, PlayVideo.class).putExtra("VideoUri", videoFileUri.toString()));
                    }
                }
            }
        });
        // Both rings get the same value and style: a transparent track, width 5, a green
        // foreground, and touch disabled so the value cannot be dragged. Example: compatibility 72
        // shows "72%" and 72 progress on each ring.
        compatibility_progress_text.setText(compatibility + "%");
        compatibility_progress_text.setVisibility(View.VISIBLE);
        compatibility_progress.setVisibility(View.VISIBLE);
        compatibility_progress.setBackgroundProgressColor(getResources().getColor(android.R.color.transparent));
        compatibility_progress.setBackgroundProgressWidth(5);
        compatibility_progress.enabledTouch(false);
        compatibility_progress.setProgress(compatibility);
        compatibility_progress.setForegroundProgressColor(Color.GREEN);

        compatibility_progress_card.setVisibility(View.VISIBLE);
        compatibility_progress_card.setBackgroundProgressColor(getResources().getColor(android.R.color.transparent));
        compatibility_progress_card.setBackgroundProgressWidth(5);
        compatibility_progress_card.enabledTouch(false);
        compatibility_progress_card.setProgress(compatibility);
        compatibility_progress_card.setForegroundProgressColor(Color.GREEN);

        // Each tap reveals the rl_find_match_l panel with SLUtils' expand animation and rebinds
        // its OK button to collapse it.
        txt_learn_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final RelativeLayout rl_find_match = (RelativeLayout) findViewById(R.id.rl_find_match_l);
                FrameLayout btn_ok = findViewById(R.id.btn_ok_l);

                rl_find_match.setVisibility(View.VISIBLE);
                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SLUtils.getInstance().CollaspeViewsToHide(rl_find_match);
                    }
                });
                SLUtils.getInstance().ExpandView(rl_find_match);
                SLUtils.getInstance().playButtonSound();
            }
        });

        /*FAVORITE SPORT TEAM*/
        Log.e("FavoriteSportsTeam", "arrayListFavoriteSportsTeam: " + strFavTeam1);
        // Collects up to four team names from fav_sport_team_1 to fav_sport_team_4, skipping ""
        // and "null", each prefixed with "- ". Example: only team 1 "A" and team 3 "C" give the
        // two rows "- A" and "- C".
        ArrayList<String> arrayListFavoriteSportsTeam = new ArrayList<>();


        if (!strFavTeam1.equalsIgnoreCase("") && !strFavTeam1.equalsIgnoreCase("null")) {
            arrayListFavoriteSportsTeam.add("- " + strFavTeam1);
        }
        if (!strFavTeam2.equalsIgnoreCase("") && !strFavTeam2.equalsIgnoreCase("null")) {
            arrayListFavoriteSportsTeam.add("- " + strFavTeam2);
        }
        if (!strFavTeam3.equalsIgnoreCase("") && !strFavTeam3.equalsIgnoreCase("null")) {
            arrayListFavoriteSportsTeam.add("- " + strFavTeam3);
        }
        if (!strFavTeam4.equalsIgnoreCase("") && !strFavTeam4.equalsIgnoreCase("null")) {
            arrayListFavoriteSportsTeam.add("- " + strFavTeam4);
        }
        // Cleared before adding, so the container holds exactly this list's rows.
        list_favorite_sports_team.removeAllViews();

        for (int i = 0; i < arrayListFavoriteSportsTeam.size(); i++) {
            Log.e("FavoriteSportsTeam", "arrayListFavoriteSportsTeam: " + arrayListFavoriteSportsTeam.get(i));
            list_favorite_sports_team.addView(createNewTextView(arrayListFavoriteSportsTeam.get(i)));
        }
        arrayAdapterFavoriteSportsTeam = new ArrayAdapter<String>(OpponentUserProfileScreen.this,
                android.R.layout.simple_list_item_1, arrayListFavoriteSportsTeam);
        arrayAdapterFavoriteSportsTeam.notifyDataSetChanged();
        // With no teams the container is hidden. It is never set back to visible here.
        if (arrayListFavoriteSportsTeam.size() == 0) {
            list_favorite_sports_team.setVisibility(View.GONE);
        }
        //display kid info
        if (strKids != null && !strKids.equalsIgnoreCase("") && !strKids.equalsIgnoreCase("null")) {
            // Both icons start as red crosses. Each "have" or "want" token, matched ignoring case,
            // turns its icon into a green check. "have" alone checks has-kid and leaves want-kid
            // crossed. An empty or "null" value leaves the layout's own icons.
            String arr_kids[] = strKids.split(",");
            img_has_kid.setImageResource(R.drawable.red_cross_icon);
            img_want_kid.setImageResource(R.drawable.red_cross_icon);
            for (String s :
                    arr_kids) {
                if (s.equalsIgnoreCase("have")) {
                    img_has_kid.setImageResource(R.drawable.check_grren_icon);
                } else if (s.equalsIgnoreCase("want")) {
                    img_want_kid.setImageResource(R.drawable.check_grren_icon);
                }
            }
        }

    }


    /**
     * Moves the zoom pager to pos, then shows the zoom layer. If setData has not built the pager
     * yet, the layer is still shown without moving.
     */
    public void setOnImagesAdapterClick(int pos) {
        if(scrollViewPagerForImages!=null)
        {
            scrollViewPagerForImages.setCurrPage(pos);
            scrollViewPagerForImages.snapToPage(pos,0,20);
        }
        container_forzoomimg.setVisibility(View.VISIBLE);
    }
    /**
     * Adds one unselected dot per image to pager_indicator, with 4-pixel margins on each side,
     * then selects dot 0. Nothing is removed first, so each call appends more dots.
     */
    private void setUiPageViewController() {
        dotsCount = arryUserImgs.size();
        dots = new ImageView[dotsCount];
        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new ImageView(this);
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselected_dot));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(4, 4, 4, 4);
            pager_indicator.addView(dots[i], params);
        }
        if (dotsCount > 0) {
            dots[0].setImageDrawable(getResources().getDrawable(R.drawable.selected_dot));
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * Builds one full-width, wrap-height team row with the fav_team_bg background and black text.
     */
    public TextView createNewTextView(String text) {
        final LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        final TextView textView = new TextView(this);
        textView.setBackground(getResources().getDrawable(R.drawable.fav_team_bg));
        textView.setLayoutParams(lparams);
        textView.setTextColor(getResources().getColor(android.R.color.black));
        textView.setText(text);
        return textView;
    }

    /**
     * Plays the button sound on every press. While the zoom layer is open, back only hides it;
     * otherwise it leaves normally.
     */
    @Override
    public void onBackPressed() {
        SLUtils.getInstance().playButtonSound();
        if (container_forzoomimg.getVisibility() == View.VISIBLE) {
            container_forzoomimg.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }
    /**
     * Pairs with SLUtils.setActivity in fetchUserDetail, releasing the context SLUtils was given
     * for this screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SLUtils.getInstance().releaseContext();
    }
}
