/*
 * Lets a signed-in user edit a dating profile: five photo cards in a ViewPager, a profile video,
 * looking-for, age, height and distance sliders, kids, intentions, favourite teams, work, and
 * sound and push switches. Every profile field is held as a string field on the activity. onCreate
 * fills those strings from a saved Bundle or from the cached profile JSON in SessionManager,
 * setData copies them into the widgets, the listeners in clickListener write user edits back into
 * the same strings, and saveUserProfile posts them to the server. Photo and video uploads, logout
 * and account deletion go through SLUtils, background services, Facebook login and Firebase, and
 * broadcast receivers plus CommonArry statics carry state between this screen and others. On first
 * run, a tutorial overlay timed with delayed handlers blocks touches until it is dismissed.
 */
package com.welreno.app.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.login.LoginManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.welreno.app.R;
import com.welreno.app.cardforprofile.CardItem;
import com.welreno.app.cardforprofile.CardPagerAdapter;
import com.welreno.app.cardforprofile.ShadowTransformer;
import com.welreno.app.customViews.CustomScrollViewForProfile;
import com.welreno.app.customViews.Customcheckbox;
import com.welreno.app.customViews.RangeSeekBar;
import com.welreno.app.customViews.SwitchButton;
import com.welreno.app.customViews.Typewriter;
import com.welreno.app.customgallery.VideoStoredInSDCard;
import com.welreno.app.interfacess.LocationUpdateListener;
import com.welreno.app.interfacess.OnClickCamera;
import com.welreno.app.service.LocationManagerLoc;
import com.welreno.app.service.MessagingService;
import com.welreno.app.service.SLWSPost;
import com.welreno.app.service.UploadVideoServices;
import com.welreno.app.service.WebServices;
import com.welreno.app.utils.CommonArry;
import com.welreno.app.utils.DownloadTask;
import com.welreno.app.utils.PathUtil;
import com.welreno.app.utils.RangeSeekBarSingleThumb;
import com.welreno.app.utils.RequestPermissions;
import com.welreno.app.utils.SLUtils;
import com.welreno.app.utils.SessionManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import static android.provider.MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/**
 * onCreate hands the activity to CardPagerAdapter twice, once as context and once as a listener.
 * It implements OnClickCamera so a card slot index can arrive in OnClickCamera, and
 * LocationUpdateListener so location changes reach updatelocation through locationUpdated.
 */
public class ProfileEditActiity extends LocationBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, OnClickCamera, LocationUpdateListener
{
    private ViewPager mViewPager;
    private CardPagerAdapter mCardAdapter;
    private ShadowTransformer mCardShadowTransformer;
    private RelativeLayout tutorial_screen;
    private ConstraintLayout tutorial_screen_c;
    private SessionManager sessionManager;
    private RangeSeekBar<Number> agerange_seek;
    private TextView age_range_text;
    private TextView within_text;
    private TextView got_it;
    private ImageView aman_img;
    private ImageView awoman_img;
    private RangeSeekBarSingleThumb<Number> withinrange_seek;
    private CustomScrollViewForProfile scrollview_container;
    private TextView height_range_text;
    private TextView your_height_text;
    private RangeSeekBar<Number> heightrange_seek;
    private RangeSeekBarSingleThumb<Number> your_height_seek;
    private TextView deleteact_txt;
    private TextView logout_txt;
    private TextView select_activites_again;
    private EditText favteam_ed1;
    private EditText favteam_ed2;
    private EditText favteam_ed3;
    private EditText favteam_ed4;
    private EditText ed_occupation;
    /**
     * Two-layer transitions from the deselected to the selected artwork, built once in onCreate
     * before clickListener runs. setData and the gender click handlers both reuse them through
     * SLUtils.ImageViewAnimatedChange.
     */
    private TransitionDrawable td_man;
    private TransitionDrawable td_woman;
    /**
     * Header line in the form "name, age, location". It types itself out with animateText on first
     * run or after the matching tutorial, and is set directly otherwise.
     */
    private Typewriter name_ed;
    /**
     * Card slot chosen by the last OnClickCamera call, where 0 is the profile picture and 1 to 4
     * are image1 to image4. GalleryItemClicked writes the captured photo into this slot after the
     * camera returns.
     */
    private int positions;
    /**
     * Output location handed to the camera intent. It is a FileProvider content URI on API 24 and
     * above, and a file URI below, as recorded in useFileProvider.
     */
    private Uri fileUri;
    private TextView lets_get_started;
    private TextView something_email_text_click;
    private TextView txt_find_match;
    private EditText ed_other_info;
    private TextView tap_to_edit;
    private RelativeLayout add_for_smthingfun;
    private TextView saveuserprofile_txt;
    private boolean useFileProvider;
    private Customcheckbox workout_buddy_chk;
    private LinearLayout workout_buddy_chk_container;
    private RelativeLayout container_workout_buddy;
    private RelativeLayout container_long_term;
    private RelativeLayout container_shorttermdating;
    private Customcheckbox long_term_dating_chk;
    private LinearLayout long_term_dating_chk_container;
    private SwitchButton switch_havekids;
    private RelativeLayout add_video_container;
    private ImageView add_video_image;
    private ImageView img_thumblain_demo_icon;
    private ImageView img_thumblain;
    private ImageView backImg;
    private RelativeLayout button_add_video;
    private SwitchButton switch_wantkids;   private SwitchButton switch_pushnotifications;
    private SwitchButton switch_sounds;
    private Customcheckbox shorttermdating_chk;
    private LinearLayout shorttermdating_chk_container;
    /**
     * Set by completeDelete before it attaches a persistent friends listener. The first callback
     * clears it, so removal of the user's own users and messages nodes is scheduled only once,
     * even though that removal makes the listener fire again.
     */
    boolean deleteOneShot =false;


    /**
     * Lifecycle logging only, under the TAG defined at the end of the class.
     */
    protected void onStart()
    {
        super.onStart();
        Log.e(TAG,"onStart");
    }

    /**
     * Releases the activity reference given to SLUtils in onCreate and unregisters
     * myBroadcastReceiver. A single unregisterReceiver call removes the receiver for both intent
     * filters it was registered with.
     */
    protected void onDestroy() {
        super.onDestroy();
        SLUtils.getInstance().releaseContext();
        unregisterReceiver(myBroadcastReceiver);
    }

    protected void onRestart() {
        super.onRestart();
        Log.e(TAG,"onRestart");
    }

    public void crashMe(View view)
    {
        throw new NullPointerException();
    }

    /**
     * Stores the profile strings, and the card slot a camera photo is for, under keys that
     * onCreate reads back after recreation. strAge, strProfileVideo and strthumbnailpic are not
     * stored, so after recreation setData builds the header without an age and leaves the video
     * views as onResume sets them.
     */
    @Override
    public void onSaveInstanceState( Bundle savedInstanceState )
    {
        super.onSaveInstanceState( savedInstanceState );
        savedInstanceState.putString( "strImg1", strImg1 );
        savedInstanceState.putString( "strImg2", strImg2 );
        savedInstanceState.putString( "strImg3", strImg3 );
        savedInstanceState.putString( "strImg4", strImg4 );
        savedInstanceState.putString( "ppic", str_PPic );
        savedInstanceState.putString( "lookingfor", strLookingfor );
        savedInstanceState.putString( "strIamhere", strIamhere );
        savedInstanceState.putString( "user_name", strName );
        // The Facebook id and dob come from SessionManager rather than from the activity strings.
        // On restore, onCreate writes dob back into SessionManager and does not read the id key.
        savedInstanceState.putString( "user_fb_id", sessionManager.getFacebookId() );
        savedInstanceState.putString( "location", strLocation );
        savedInstanceState.putString( "dob", sessionManager.getDob() );
        savedInstanceState.putString( "about_me", strAboutme );
        // Repeats the value already stored under "lookingfor". onCreate reads both keys into
        // strLookingfor, so the later read decides the result, and both hold the same value
        // anyway.
        savedInstanceState.putString( "looking_for", strLookingfor );
        savedInstanceState.putString( "age_range", strAgerange );

        savedInstanceState.putString( "height_range", strHeightRange );
        savedInstanceState.putString( "height", strHeight );
        savedInstanceState.putString( "location_radius", strLocRadius );
        savedInstanceState.putString( "kids", strKids );
        savedInstanceState.putString( "fav_sport_team_2", strFavTeam2 );
        savedInstanceState.putString( "fav_sport_team_3", strFavTeam3 );
        savedInstanceState.putString( "fav_sport_team_4", strFavTeam4 );
        savedInstanceState.putString( "fav_sport_team_1", strFavTeam1 );
        savedInstanceState.putString( "work", strOccupation );
        savedInstanceState.putString( "sound", strSound );
        savedInstanceState.putString( "notification", strnotification );
        savedInstanceState.putInt( "positions", positions );
    }


    @Override
    protected void onCreate( Bundle saveInstanceState )
    {
        super.onCreate( saveInstanceState );
        // ADJUST_PAN keeps the layout size when the soft keyboard opens and pans the window so the
        // focused field stays visible.
        getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN );
        setContentView( R.layout.activity_profile_edit_actiity );
        Log.e(TAG,"onCreate");
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Registers this activity with the SLUtils singleton, again on each resume.
        // onDestroy calls releaseContext to undo this.
        SLUtils.getInstance().setActivity(this);
        // Clears the splash marker so that other screens reading CommonArry can tell this profile
        // screen has opened.
        CommonArry.isfromSplashScreen=false;
        // One receiver object listens for both loader-dismiss actions. Each broadcast calls
        // dismissProgress, which closes the progress indicator shown before an image or video
        // upload starts in onActivityResult or GalleryItemClicked.
        myBroadcastReceiver=new MyBroadcastReceiverForDismissLoader();
        IntentFilter intentFilter = new IntentFilter("LoaderDissmiss");
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        registerReceiver(myBroadcastReceiver, intentFilter);
        IntentFilter intentFilter1 = new IntentFilter("LoaderDissmissVideo");
        intentFilter1.addCategory(Intent.CATEGORY_DEFAULT);
        registerReceiver(myBroadcastReceiver, intentFilter1);
        // The RequestPermissions singleton needs this context before BottomsheetDialogForVideo
        // asks it for hasReadWriteExternalPermission.
        RequestPermissions.getInstance().setContext(ProfileEditActiity.this);
        // getViews creates sessionManager and binds every widget field. All code below reads those
        // fields, so this call must come first.
        getViews();
        // Without location permission, a settings alert is shown, but the screen still loads
        // normally.
        if (!LocationManagerLoc.CheckLocPermission(ProfileEditActiity.this)) {
            SLUtils.showSettingsAlert(ProfileEditActiity.this);
        }

        // Assigns the field inherited from LocationBaseActivity. locationUpdated in this class
        // answers such callbacks by calling updatelocation.
        locationUpdateListener=ProfileEditActiity.this;
        // onResume registers this receiver with LocalBroadcastManager for "registrationComplete"
        // and "pushNotification", and onPause unregisters it.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent.getAction().equals("registrationComplete")){
                }else if(intent.getAction().equals("pushNotification")){
                }
            }
        };
        // Builds exactly five card slots. Index 0 is the profile picture, seeded from the cached
        // picture URI and marked "fb", and indexes 1 to 4 are empty image slots. setData and
        // onActivityResult replace items at these fixed indexes, so the list must always keep five
        // entries.
        CardItem card=new CardItem();
        card.setUri(sessionManager.getPPic());
        card.setWhereFrom("fb");
        mData.add(card);
        mData.add(new CardItem());
        mData.add(new CardItem());
        mData.add(new CardItem());
        mData.add(new CardItem());
        // One null view placeholder per card slot, kept parallel to mData for CardPagerAdapter.
        mViews.add(null);
        mViews.add(null);
        mViews.add(null);
        mViews.add(null);
        mViews.add(null);
        mCardAdapter = new CardPagerAdapter(ProfileEditActiity.this,this,mData, mViews);
        mCardAdapter.notifyDataSetChanged();
        mCardShadowTransformer = new ShadowTransformer(mViewPager, mCardAdapter);
        mViewPager.setPageTransformer(false, mCardShadowTransformer);
        // Every page change plays the same sound, whatever the swipe direction. lastPage records
        // the page just selected.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if(lastPage>position)
                    SLUtils.getInstance().playKrrrSound();
                else {
                    SLUtils.getInstance().playKrrrSound();
                }
                lastPage=position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
        // An empty tutorial flag means first run: the overlay and the let's-get-started button
        // appear. Otherwise the find-match button takes its place. The flag becomes "yes" when
        // got_it is tapped and goes back to empty on logout.
        if(sessionManager.getTutorialPlay().equalsIgnoreCase("")) {
            AnimateTutorialScreen();
        }
        else
        {
            lets_get_started.setVisibility(View.GONE);
            txt_find_match.setVisibility(View.VISIBLE);
        }
        // Starts an asynchronous check that a Firebase users entry exists for this account. It
        // does not wait for the result.
        checkUserOnfirebase();
        td_man = new TransitionDrawable(new Drawable[]{
                this.getResources().getDrawable(R.drawable.aman_deselected),
                this.getResources().getDrawable(R.drawable.aman_selected)
        });
        td_woman = new TransitionDrawable(new Drawable[]{
                this.getResources().getDrawable(R.drawable.awoman),
                this.getResources().getDrawable(R.drawable.awomanselected)
        });
        // onCreate already runs on the main thread, so runOnUiThread runs clickListener at once.
        // Its default slider selections are therefore in place before the restore branch below,
        // where setData overwrites them with any saved values.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                clickListener();
            }
        });
        try {
            // Restore order is the saved Bundle first, then the cached profile JSON. When neither
            // exists, the widgets keep the defaults set in getViews and clickListener.
            if ( saveInstanceState != null ) {
                Map<String, String> params=new HashMap<>();
                params.put("Name",sessionManager.getFirsName());
                params.put("SavedInstanceState", "Not Null");
                if(getIntent().getStringExtra("isfrom")!=null) {
                    params.put("From", getIntent().getStringExtra("isfrom"));
                }
                // Bundle.getString returns null for a missing key, so any of these strings can
                // become null here. setData checks each field for null before use.
                strImg1 = saveInstanceState.getString( "strImg1" );
                strImg2 = saveInstanceState.getString( "strImg2" );
                strImg3 = saveInstanceState.getString( "strImg3" );
                strImg4 = saveInstanceState.getString( "strImg4" );
                str_PPic = saveInstanceState.getString( "ppic" );
                strLookingfor = saveInstanceState.getString( "lookingfor" );
                strIamhere = saveInstanceState.getString( "strIamhere" );
                strName = saveInstanceState.getString( "user_name" );
                strLocation = saveInstanceState.getString( "location" );
                sessionManager.setDob(saveInstanceState.getString( "dob" ));
                strAboutme = saveInstanceState.getString( "about_me" );
                strLookingfor = saveInstanceState.getString( "looking_for" );
                strAgerange = saveInstanceState.getString( "age_range" );
                strHeightRange = saveInstanceState.getString( "height_range" );
                strHeight = saveInstanceState.getString( "height" );
                strLocRadius = saveInstanceState.getString( "location_radius" );
                strKids = saveInstanceState.getString( "kids" );
                strFavTeam2 = saveInstanceState.getString( "fav_sport_team_2" );
                strFavTeam3 = saveInstanceState.getString( "fav_sport_team_3" );
                strFavTeam4 = saveInstanceState.getString( "fav_sport_team_4" );
                strFavTeam1 = saveInstanceState.getString( "fav_sport_team_1" );
                strOccupation = saveInstanceState.getString( "work" );
                strSound = saveInstanceState.getString( "sound" );
                strnotification = saveInstanceState.getString( "notification" );
                positions = saveInstanceState.getInt( "positions" );
                // backImg is visible only when the screen was opened with isfrom "match", as set
                // in getViews. In that case the find-match button replaces let's-get-started.
                if (backImg.getVisibility() == View.VISIBLE)
                {
                    lets_get_started.setVisibility(View.GONE);
                    txt_find_match.setVisibility(View.VISIBLE);

                }
                else
                {
                    lets_get_started.setVisibility(View.VISIBLE);
                    txt_find_match.setVisibility(View.GONE);

                }
                setData();
            }
            else
            {
                // The cached JSON has the same shape as the server's profile reply. A malformed
                // string throws JSONException, which is caught below and leaves the defaults in
                // place.
                if(!sessionManager.getProfileJson().equalsIgnoreCase(""))
                {
                    Map<String, String> params=new HashMap<>();
                    params.put("Name", sessionManager.getFirsName());
                    params.put("SavedInstanceState", "Empty, but have data");
                    if(getIntent().getStringExtra("isfrom")!=null) {
                        params.put("From", getIntent().getStringExtra("isfrom"));
                    }
                    setprofileData(new JSONObject(sessionManager.getProfileJson()));
                }else {
                    Map<String, String> params=new HashMap<>();
                    params.put("Name", sessionManager.getFirsName());
                    params.put("SavedInstanceState", "Empty");
                    if(getIntent().getStringExtra("isfrom")!=null) {
                        params.put("From", getIntent().getStringExtra("isfrom"));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Reads the whole "users" node once. If it has no child keyed by the Facebook id, it writes
     * one holding id, name, gender and dob from SessionManager. An existing child is never updated
     * here, and a cancelled read is ignored.
     */
    private void checkUserOnfirebase()
    {
        FirebaseDatabase.getInstance().getReference("users").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {

                if(!snapshot.hasChild(sessionManager.getFacebookId())) {
                    DatabaseReference firebaseDatabase = FirebaseDatabase.getInstance().getReference("users");
                    Map<String, String> map = new HashMap<>();
                    map.put("id", sessionManager.getFacebookId());
                    map.put("name", sessionManager.getFirsName());
                    Log.e("Firbase","Gender1"+sessionManager.getGender());
                    map.put("gender", sessionManager.getGender());
                    map.put("dob", sessionManager.getDob());
                    firebaseDatabase.child(sessionManager.getFacebookId()).setValue(map);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
    }
    /**
     * Fetches the user's details and rebuilds the header from them. For example, user_name "Alex",
     * a dob that getDiffYears turns into 29, and location "Austin" give "Alex, 29, Austin". A
     * null, empty or literal "null" value drops that piece. The name and location are also cached
     * in SessionManager. Any exception in the handler is swallowed, so a missing key leaves the
     * header as it was.
     */
    private void updatelocation()
    {
        JSONObject params = new JSONObject();
        try {
            params.put("user_fb_id",sessionManager.getFacebookId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new SLWSPost( ProfileEditActiity.this, WebServices.fetchuserdetail, null, params, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse( JSONObject response )
            {
                Log.e("UpdateLoc","response: "+response);
                try {
                    if (response.getString("status").equalsIgnoreCase("success"))
                    {
                        JSONObject profile_details = response.getJSONObject("user_details");
                        strLocation = profile_details.getString("location");
                        strName = profile_details.getString("user_name");
                        // The dob goes both into SessionManager and into strAge, which setData
                        // later uses for the age part of the header.
                        sessionManager.setDob(profile_details.getString("dob"));
                        strAge = profile_details.getString("dob");
                        String strHeader="";
                        if(strName!=null&&!strName.equalsIgnoreCase("null")) {
                            strHeader=strName + ", ";
                            sessionManager.setFirsName(strName);
                        }
                        if(strAge!=null&&!strAge.equalsIgnoreCase("null")&&!strAge.equalsIgnoreCase("")) {
                            strHeader = strHeader +SLUtils.getInstance().getDiffYears(strAge) + ", ";
                        }
                        if(strLocation!=null&&!strLocation.equalsIgnoreCase("null")&&!strLocation.equalsIgnoreCase("")) {
                            strHeader = strHeader + strLocation;
                            sessionManager.setLoc(strLocation);
                        }
                        // The header types itself out only after the matching tutorial has played.
                        // Before that, the text is set directly.
                        if(sessionManager.getMatchingTutPlay()) {
                            name_ed.animateText(strHeader);
                        }
                        else
                        {
                            name_ed.setText(strHeader);
                        }
                    }
                }catch (Exception e){}
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse( VolleyError error )
            {
                VolleyLog.e("Profile", "Error: " + error.getMessage());
                // A network failure shows the Volley message in a short toast. The header keeps
                // its previous text.
                Toast.makeText(ProfileEditActiity.this, "Quiz: " + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Copies every profile field from a reply shaped like {status, user_details} into the string
     * fields, caching dob, picture and activities in SessionManager. It then runs setData on the
     * UI thread. getString throws when a key is absent, so one missing field skips every later
     * field and setData as well; the JSONException is only printed.
     */
    private void setprofileData(JSONObject data) {
        JSONObject response = data;
        try {
            if (response.getString("status").equalsIgnoreCase("success")) {
                JSONObject profile_details = response.getJSONObject("user_details");
                strName = profile_details.getString("user_name");
                sessionManager.setDob(profile_details.getString("dob"));
                strAge = profile_details.getString("dob");
                str_PPic = profile_details.getString("profile_pic");
                sessionManager.setPPic(str_PPic);
                strImg1 = profile_details.getString("image1");
                strImg2 = profile_details.getString("image2");
                strImg3 = profile_details.getString("image3");
                strthumbnailpic = profile_details.getString("profile_thumbnail");
                strImg4 = profile_details.getString("image4");
                strProfileVideo = profile_details.getString("profile_video");
                strAboutme = profile_details.getString("about_me");
                strHeight = profile_details.getString("height");
                String strActivities = profile_details.getString("activities");
                Log.e("Devs","ThumbNail:"+strthumbnailpic);
                sessionManager.setActivities(strActivities);
                strLocation = profile_details.getString("location");
                strLookingfor = profile_details.getString("looking_for");
                strAgerange = profile_details.getString("age_range");
                strHeightRange = profile_details.getString("height_range");
                // An empty height_range falls back to the full "4.0,8.0" span, which matches the
                // limits of the height range slider.
                if(TextUtils.isEmpty(strHeightRange))
                    strHeightRange="4.0,8.0";
                strLocRadius = profile_details.getString("location_radius");
                strKids = profile_details.getString("kids");
                strFavTeam1 = profile_details.getString("fav_sport_team_1");
                strFavTeam2 = profile_details.getString("fav_sport_team_2");
                strFavTeam3 = profile_details.getString("fav_sport_team_3");
                strFavTeam4 = profile_details.getString("fav_sport_team_4");
                strOccupation = profile_details.getString("work");
                strIamhere = profile_details.getString("iam_here_to");
                strbrain = profile_details.getString("brain");
                strSound = profile_details.getString("sound");
                strnotification = profile_details.getString("notification");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setData();
                    }
                });

            } else if (response.getString("message").equalsIgnoreCase("No Associated Facebook ID Found!")) {
                logout();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the string fields into the widgets. Each block skips values that are null, empty or
     * the literal "null", so those widgets keep what getViews and clickListener set. Slider blocks
     * fall back to fixed defaults when their value fails to parse.
     */
    private void setData()
    {
        // Caches the looking-for choice in SessionManager, which saveUserProfile also updates on
        // every save.
        if(strLookingfor!=null)
            sessionManager.setLookingFor(strLookingfor);
        // "Man" or "Woman", in any case, animates that image through its TransitionDrawable and
        // resets the other image. isLookinfForW records the choice for the click handlers. Any
        // other value changes neither image.
        if(strLookingfor.equalsIgnoreCase("Man")) {
            isLookinfForW = false;
            awoman_img.setImageResource(R.drawable.awoman);
            SLUtils.getInstance().ImageViewAnimatedChange(aman_img, td_man);
        }
        else if(strLookingfor.equalsIgnoreCase("Woman"))
        {
            isLookinfForW = true;
            SLUtils.getInstance().ImageViewAnimatedChange(awoman_img, td_woman);
            aman_img.setImageResource(R.drawable.aman_deselected);
        }
        // age_range is "min,max". For example, "25,40" puts the thumbs at 25 and 40 and shows "25
        // To 40". "25.0,40.0" parses as doubles but fails Integer.parseInt, so the catch resets
        // the range to 20 to 50. Limits of 18 to 70 are applied afterwards.
        if(strAgerange!=null&&!strAgerange.equalsIgnoreCase("")&&!strAgerange.equalsIgnoreCase("null")) {
            try{
                String str[] = strAgerange.split(",");
                agerange_seek.setSelectedMinValue(Double.parseDouble(str[0]));
                agerange_seek.setSelectedMaxValue(Double.parseDouble(str[1]));
                age_range_text.setText(Integer.parseInt(str[0]) + " To " + Integer.parseInt(str[1]));
            }catch (Exception e){
                agerange_seek.setSelectedMinValue(20);
                agerange_seek.setSelectedMaxValue(50);
                age_range_text.setText(Integer.parseInt("20") + " To " + Integer.parseInt("50"));
            }
            agerange_seek.setRangeValues(18, 70);
            agerange_seek.setDiffval(19);
        }
        // location_radius is a single number. For example, "120" is shown as text, and the single
        // thumb's value becomes 120 with the minimum pinned at 0. An unparseable value resets it
        // to 10. The limits are 0 to 250.
        if(strLocRadius!=null&&!strLocRadius.equalsIgnoreCase("")&&!strLocRadius.equalsIgnoreCase("null")) {
            try{
                within_text.setText(strLocRadius);
                withinrange_seek.setSelectedMinValue(0);
                withinrange_seek.setSelectedMaxValue(Double.parseDouble(strLocRadius));
            }catch (Exception e){
                withinrange_seek.setSelectedMinValue(0);
                withinrange_seek.setSelectedMaxValue(10);
                within_text.setText("10");
            }
            withinrange_seek.setRangeValues(0, 250);

        }
        // The height text and slider position come from SLUtils helpers applied to the stored
        // "feet.inches" string. If either helper throws, the text falls back to 5'6" and the
        // slider keeps its previous position.
        if(strHeight!=null&&!strHeight.equalsIgnoreCase("")&&!strHeight.equalsIgnoreCase("null")) {
            try{
                your_height_text.setText(SLUtils.getInstance().getHeightTextShowReplaceDot(strHeight));
                your_height_seek.setSelectedMinValue(0);
                your_height_seek.setSelectedMaxValue(SLUtils.getInstance().getValForSlider(strHeight));
            }catch (Exception e){
                your_height_text.setText("5'6\"");
            }
            your_height_seek.setRangeValues(4.0, 8.0);
        }
        // kids holds "have" and/or "want", joined by a comma as saveUserProfile writes it.
        // "have,want" turns both switches on, "have," turns on only the first, and "," splits into
        // no tokens, so both stay off. strHaveKids and strWantKids are set here so that a later
        // save reproduces the same value; they are not cleared for absent tokens.
        if(strKids!=null) {
            if(!strKids.equalsIgnoreCase("")&&!strKids.equalsIgnoreCase("null")) {

                String arry[]=strKids.split(",");
                switch_havekids.setChecked(false);
                switch_wantkids.setChecked(false);
                for (String aStr:arry)
                {
                    if(aStr.equalsIgnoreCase("have")) {
                        switch_havekids.setChecked(true);
                        strHaveKids="have";
                    }
                    else if(aStr.equalsIgnoreCase("want")) {
                        switch_wantkids.setChecked(true);
                        strWantKids="want";
                    }
                }
            }
            else {
                switch_havekids.setChecked(false);
                switch_wantkids.setChecked(false);
            }
        }
        // Each favourite-team field and occupation is filled only when the value is not null or
        // the literal "null". An empty string still clears the field.
        if(strFavTeam1!=null&&!strFavTeam1.equalsIgnoreCase("null"))
            favteam_ed1.setText(strFavTeam1);
        // "0" means off. Any other non-null value, including an empty string, means on. The choice
        // is also stored in SessionManager.
        if(strSound!=null&&!strSound.equalsIgnoreCase("null")) {
            if (strSound.equalsIgnoreCase("0")) {
                switch_sounds.setChecked(false);
                sessionManager.setSoundEnable(false);
            } else {
                sessionManager.setSoundEnable(true);
                switch_sounds.setChecked(true);
            }
        }
        // Same rule as sound: "0" turns push notifications off and anything else turns them on,
        // both on the switch and in SessionManager.
        if(strnotification!=null&&!strnotification.equalsIgnoreCase("null")) {
            if (strnotification.equalsIgnoreCase("0")) {
                switch_pushnotifications.setChecked(false);
                sessionManager.setPushEnable(false);
            } else {
                sessionManager.setPushEnable(true);
                switch_pushnotifications.setChecked(true);
            }
        }
        if(strFavTeam2!=null&&!strFavTeam2.equalsIgnoreCase("null"))
            favteam_ed2.setText(strFavTeam2);
        if(strFavTeam3!=null&&!strFavTeam3.equalsIgnoreCase("null"))
            favteam_ed3.setText(strFavTeam3);
        if(strFavTeam4!=null&&!strFavTeam4.equalsIgnoreCase("null"))
            favteam_ed4.setText(strFavTeam4);
        if(strOccupation!=null&&!strOccupation.equalsIgnoreCase("null"))
            ed_occupation.setText(strOccupation);
        if(strOccupation!=null&&!strOccupation.equalsIgnoreCase("null"))
            ed_occupation.setText(strOccupation);
        // The three intention checkboxes and their tokens are reset before parsing, so a reload
        // never keeps old ticks.
        long_term_dating_chk.setChecked(false);
        shorttermdating_chk.setChecked(false);
        workout_buddy_chk.setChecked(false);
        strShortterm="";
        strWorkbuddy="";
        strLongterm="";
        // iam_here_to is comma-separated and compared case-insensitively. For example,
        // "longTerm,workout" ticks long-term and workout buddy and sets those tokens, which
        // lets_get_started and onBackPressed later join back together. The raw value is also
        // cached in SessionManager.
        if(strIamhere!=null&&!strIamhere.equalsIgnoreCase("")) {
            sessionManager.setIamhereto(strIamhere);
            String strArry[]=strIamhere.split(",");
            for (String aItem: strArry) {
                if(aItem.equalsIgnoreCase("short-Term")) {
                    shorttermdating_chk.setChecked(true);
                    strShortterm="short-Term";
                }
                else if(aItem.equalsIgnoreCase("workout")) {
                    workout_buddy_chk.setChecked(true);
                    strWorkbuddy="workout";
                }
                else if(aItem.equalsIgnoreCase("longTerm")) {
                    long_term_dating_chk.setChecked(true);
                    strLongterm="longTerm";
                }
            }
        }
        // height_range is "min,max" in feet.inches form. For example, "5.6,7.0" is mapped to
        // slider units by getSliderValue, and the text reads 5' 6" To 7' 0". A value with no dot
        // throws, and the catch only moves the maximum to 7.
        if(strHeightRange!=null&&!strHeightRange.equalsIgnoreCase("")) {
            try{
                String strHeightArry[]=strHeightRange.split(",");
                heightrange_seek.setSelectedMinValue(getSliderValue(strHeightArry[0]));
                heightrange_seek.setSelectedMaxValue(getSliderValue(strHeightArry[1]));
                height_range_text.setText(getHeightTextShowReplaceWithDot(strHeightArry[0], strHeightArry[1]));
            }catch (Exception e){
                heightrange_seek.setSelectedMaxValue(7);
            }


        }
        if(strAboutme!=null&&!strAboutme.equalsIgnoreCase("null"))
            ed_other_info.setText(strAboutme);
        // Header rebuild using the same rules as updatelocation: the name and age are each
        // followed by ", ", and the location comes last with no separator.
        String strHeader="";
        if(strName!=null&&!strName.equalsIgnoreCase("null")) {
            strHeader=strName + ", ";
            sessionManager.setFirsName(strName);
        }
        if(strAge!=null&&!strAge.equalsIgnoreCase("null")&&!strAge.equalsIgnoreCase("")) {
            strHeader = strHeader +SLUtils.getInstance().getDiffYears(strAge) + ", ";
        }
        if(strLocation!=null&&!strLocation.equalsIgnoreCase("null")&&!strLocation.equalsIgnoreCase("")) {
            strHeader = strHeader + strLocation;
            sessionManager.setLoc(strLocation);
        }
        // Uses the typing animation on first run, while the tutorial flag is still empty, and
        // plain text afterwards.
        if(sessionManager.getTutorialPlay().equalsIgnoreCase(""))
            name_ed.animateText(strHeader);
        else
            name_ed.setText(strHeader);

        // Each non-empty picture URL replaces the card at its fixed slot, 0 to 4. Slots with no
        // URL keep the item already there.
        if(str_PPic!=null&&!str_PPic.equalsIgnoreCase("null")&&!str_PPic.equalsIgnoreCase(""))
        {
            CardItem card= new CardItem();
            card.setUri(str_PPic);
            card.setWhereFrom("fb");
            mData.set(0,card);
        }
        if(strImg1!=null&&!strImg1.equalsIgnoreCase("null")&&!strImg1.equalsIgnoreCase(""))
        {
            CardItem card= new CardItem();
            card.setUri(strImg1);
            card.setWhereFrom("fb");
            mData.set(1,card);
        }
        if(strImg2!=null&&!strImg2.equalsIgnoreCase("null")&&!strImg2.equalsIgnoreCase(""))
        {
            CardItem card= new CardItem();
            card.setUri(strImg2);
            card.setWhereFrom("fb");
            mData.set(2,card);
        }
        if(strImg3!=null&&!strImg3.equalsIgnoreCase("null")&&!strImg3.equalsIgnoreCase(""))
        {
            CardItem card= new CardItem();
            card.setUri(strImg3);
            card.setWhereFrom("fb");
            mData.set(3,card);
        }
        if(strImg4!=null&&!strImg4.equalsIgnoreCase("null")&&!strImg4.equalsIgnoreCase(""))
        {
            CardItem card= new CardItem();
            card.setUri(strImg4);
            card.setWhereFrom("fb");
            mData.set(4,card);
        }
        // Setting the adapter again makes the pager rebind every page, so the replaced card items
        // appear.
        mViewPager.setAdapter(mCardAdapter);
        mCardAdapter.notifyDataSetChanged();
        // A server video path is prefixed with the media base URL and stored in
        // CommonArry.videPath, which onResume and the play handler read. A download starts only
        // when the local copy at fileDirectory is missing.
        if(strProfileVideo!=null&&!strProfileVideo.equalsIgnoreCase("null") && !strProfileVideo.equalsIgnoreCase(""))
        {
            img_thumblain_demo_icon.setVisibility(View.GONE);
            img_thumblain.setVisibility(View.VISIBLE);
            add_video_image.setVisibility(View.VISIBLE);
            CommonArry.videPath=WebServices.SlinderMediaBaseUrl+strProfileVideo;
            videoFileUri=Uri.parse(WebServices.SlinderMediaBaseUrl+strProfileVideo);
            fileDirectory.exists();
            if(!fileDirectory.exists()) {
                new DownloadTask(ProfileEditActiity.this,CommonArry.videPath);
            }
        }
        /**** Set Thumbnail **************/

        if(strthumbnailpic!=null&&!strthumbnailpic.equalsIgnoreCase("null") && !strthumbnailpic.equalsIgnoreCase(""))
        {
            // Shows the thumbnail image and play icon in place of the placeholder. Glide loads the
            // thumbnail with the application context, so the request is tied to the application
            // rather than to this activity's lifecycle.
            img_thumblain_demo_icon.setVisibility(View.GONE);
            img_thumblain.setVisibility(View.VISIBLE);
            add_video_image.setVisibility(View.VISIBLE);
            RequestOptions options = new RequestOptions();
            Glide.with(getApplicationContext()).load(WebServices.SlinderMediaBaseUrl+strthumbnailpic).apply(options).into(img_thumblain);
        }
    }

    /**
     * Called only from AnimateTutorialScreen on first run. The age from the SessionManager dob is
     * bucketed as under 25, 25 to 35, 36 to 50, or over 50; for example, 35 gives
     * "id-Age-25-To-35" and 36 gives "id-Age-36-To-50". Each bucket logs a select-content event
     * and uses its id as the Analytics user id. The header then types out "first name, age,
     * location" from SessionManager.
     */
    private void setViews()
    {
        int diffAge=SLUtils.getInstance().getDiffYears(sessionManager.getDob());
        String strHeader = sessionManager.getFirsName()+", "+diffAge+", "+sessionManager.getLoc();
        Log.e("Analytics","strNameprofile:"+strHeader);
        if(diffAge<25) {
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, "id-Age-Under-25");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Age:"+diffAge);
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
            firebaseAnalytics.setAnalyticsCollectionEnabled(true);
            firebaseAnalytics.setUserId(String.valueOf("id-Age-Under-25"));
        }
        else if(diffAge<=35) {
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, "id-Age-25-To-35");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Age:"+diffAge);
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
            firebaseAnalytics.setAnalyticsCollectionEnabled(true);
            firebaseAnalytics.setUserId(String.valueOf("id-Age-25-To-35"));
        }
        else if(diffAge<=50) {
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, "id-Age-36-To-50");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Age:"+diffAge);
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
            firebaseAnalytics.setAnalyticsCollectionEnabled(true);
            firebaseAnalytics.setUserId(String.valueOf("id-Age-36-To-50"));
        }
        else {
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, "id-Age-Over-50");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Age:"+diffAge);
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
            firebaseAnalytics.setAnalyticsCollectionEnabled(true);
            firebaseAnalytics.setUserId(String.valueOf("id-Age-Over-50"));
        }
        name_ed.animateText(strHeader);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Back from a screen that held SLUtils (gallery, activities): its loader opens here again.
        SLUtils.getInstance().setActivity(this);
        Log.e(TAG,"onResume: "+CommonArry.videPath);
        // Setting the adapter rebuilds the pages so cards changed while away, such as after a
        // picker, are shown. The pager then returns to the slot saved in CommonArry.card_pos.
        mViewPager.setAdapter(mCardAdapter);
        mViewPager.setCurrentItem(CommonArry.card_pos);
        // A non-empty CommonArry.videPath shows the thumbnail and play icon. If the downloaded
        // copy exists at fileDirectory, videPath is switched to that local path, so later playback
        // uses the local file.
        if(!CommonArry.videPath.equalsIgnoreCase("")) {
            img_thumblain_demo_icon.setVisibility(View.GONE);
            img_thumblain.setVisibility(View.VISIBLE);
            add_video_image.setVisibility(View.VISIBLE);
            videoFileUri=Uri.parse(CommonArry.videPath);
            if(fileDirectory.exists()) {
                CommonArry.videPath=fileDirectory.getPath();
            }
        }
        else
        {
            img_thumblain_demo_icon.setVisibility(View.VISIBLE);
            img_thumblain.setVisibility(View.GONE);
            add_video_image.setVisibility(View.GONE);
        }
        // On return from VideoStoredInSDCard the marker is reset to "", so this block runs once
        // per return.
        if(CommonArry.isfrom.equalsIgnoreCase("VideoStoredInSDCard")) {
            CommonArry.isfrom="";
            videoFileUri=Uri.parse(CommonArry.videPath);
            img_thumblain_demo_icon.setVisibility(View.GONE);
            img_thumblain.setVisibility(View.VISIBLE);
            add_video_image.setVisibility(View.VISIBLE);

        }
        // Both actions share one receiver. onPause removes it, so it only receives broadcasts
        // while the activity is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));
    }

    /**
     * Wires every listener and sets slider limits and defaults. It runs once from onCreate before
     * saved values are applied, so its default selections show only for fields that setData leaves
     * alone.
     */
    private void clickListener()
    {
        got_it.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning off clickable stops repeated taps during the slide-up. The overlay views
                // are hidden 500 ms later, once the animation has had time to run.
                got_it.setClickable(false);
                SLUtils.getInstance().playButtonSound();
                SLUtils.getInstance().SLideUpFast(tutorial_screen);
                SLUtils.getInstance().SLideUpFast(tutorial_screen_c);
                // Persists that the tutorial is done. onCreate checks this flag to skip the
                // overlay on the next launch.
                sessionManager.setTutorialPlay("yes");
                scrollview_container.setEnableScrolling(true);
                isTutorialVisible=false;
                new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tutorial_screen.setVisibility(View.GONE);
                tutorial_screen_c.setVisibility(View.GONE);
                got_it.setVisibility(View.GONE);
                tap_to_edit.setVisibility(View.GONE);
            }
        },500);

            }
        });
        awoman_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping Woman does nothing when Woman is already selected. Otherwise it selects
                // Woman, clears the red error outlines that isProfileComplete may have set, and
                // deselects Man.
                if(isLookinfForW)
                    return;
                SLUtils.getInstance().playButtonSound();
                isLookinfForW = true;
                strLookingfor="Woman";
                aman_img.setBackground(null);
                awoman_img.setBackground(null);
                SLUtils.getInstance().ImageViewAnimatedChange(awoman_img, td_woman);
                aman_img.setImageResource(R.drawable.aman_deselected);
            }
        });
        logout_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SLUtils.getInstance().playButtonSound();
                // The type code "L" makes the confirmation dialog run logout, and "D" in the next
                // handler runs account deletion.
                new ShowAlertLogoutOrDeleteActDialog(ProfileEditActiity.this,"Are you sure you want to logout?", "Confirmation!","L").show();
            }
        });
        deleteact_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SLUtils.getInstance().playButtonSound();
                new ShowAlertLogoutOrDeleteActDialog(ProfileEditActiity.this,"Are you sure you want to delete your account? It will delete your account permanently.", "Confirmation!","D").show();
            }
        });
        aman_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early when isLookinfForW is false and the tutorial flag is empty.
                // Because the field starts false, on first run this also holds until Woman has
                // been chosen. After the tutorial, tapping Man again replays the selection.
                if(!isLookinfForW&&sessionManager.getTutorialPlay().equalsIgnoreCase(""))
                    return;
                SLUtils.getInstance().playButtonSound();
                aman_img.setBackground(null);
                awoman_img.setBackground(null);
                isLookinfForW = false;
                strLookingfor="Man";
                awoman_img.setImageResource(R.drawable.awoman);
                SLUtils.getInstance().ImageViewAnimatedChange(aman_img, td_man);
            }
        });

        select_activites_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SLUtils.getInstance().playButtonSound();
                // Sets CommonArry.isfromProfileScreen before opening MainActivity with a slide-up
                // animation. This activity stays on the back stack.
                CommonArry.isfromProfileScreen=true;
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                overridePendingTransition(R.anim.push_up_in, R.anim.stay);
            }
        });
        lets_get_started.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Rebuilds strIamhere from the three tokens in a fixed order (long-term,
                // short-term, workout), with commas only between present tokens. For example,
                // long-term plus workout gives "longTerm,workout", and nothing ticked gives "".
                strIamhere="";
                String divider="";
                if(!strLongterm.equalsIgnoreCase("")) {
                    strIamhere = strLongterm;
                    divider=",";
                }
                if(!strShortterm.equalsIgnoreCase("")) {
                    strIamhere = strIamhere+divider+ strShortterm;
                    divider=",";
                }
                if(!strWorkbuddy.equalsIgnoreCase("")) {
                    strIamhere = strIamhere+divider+ strWorkbuddy;
                }
                SLUtils.getInstance().playButtonSound();
                if (isProfileComplete())
                {
                    // With the back arrow shown, the save is sent and the next screen opens at
                    // once, without waiting for the reply. Otherwise progress is shown, and
                    // saveUserProfile's response handler opens the next screen.
                    if(backImg.getVisibility()==View.VISIBLE) {
                        saveUserProfile();
                       startActivity(new Intent(getApplicationContext(),QuizAndMatchingUserActivity.class).putExtra("from","findR"));
                       finish();
                    }
                    else {
                        SLUtils.getInstance().showProgress();
                        saveUserProfile();
                    }
                }
            }
        });
        button_add_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomsheetDialogForVideo();
                SLUtils.getInstance().playButtonSound();
            }
        });
        // Slider limits and starting selections: age 18 to 70 starting at 20 to 60, own height and
        // height range 4.0 to 8.0 slider units, and distance 0 to 250 starting at 5 to 120.
        // setDiffval and setDoublethumbUse values are passed through as given.
        agerange_seek.setRangeValues(18, 70);
        agerange_seek.setDiffval(19);
        agerange_seek.setSelectedMinValue(20);
        agerange_seek.setSelectedMaxValue(60);
        your_height_seek.setRangeValues(4.0, 8.0);
        your_height_seek.setDoublethumbUse(true);
        heightrange_seek.setRangeValues( 4.0, 8.0 );
        heightrange_seek.setDiffval(23);
        heightrange_seek.setDoublethumbUse(false);
        withinrange_seek.setRangeValues( 0, 250 );
        withinrange_seek.setSelectedMinValue( 5 );
        withinrange_seek.setSelectedMaxValue( 120 );
        withinrange_seek.setDoublethumbUse(true);
        agerange_seek.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void trackingStopedd(RangeSeekBar seekbar) {
                agerange_seek.setEnabled( true );
            }

            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Object minValue, Object maxValue) {
                // The range values arrive as integers. For example, 22 and 45 show "22 To 45" and
                // store strAgerange as "22,45", the form setData parses.
                int min_val = (int) minValue;
                int max_val = (int) maxValue;
                age_range_text.setText(minValue + " To " + maxValue);
                strAgerange=minValue+","+maxValue;
                bar.setEnabled( true );
            }
        });
        heightrange_seek.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void trackingStopedd(RangeSeekBar seekbar) {
                seekbar.setEnabled( true );
            }

            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Object minValue, Object maxValue)
            {
                bar.setFocusable(true);
                bar.setFocusableInTouchMode(true);
                bar.setEnabled( true );
                // The values arrive as doubles in slider units. For example, 5.51 and 7.0 show 5'
                // 6" To 7' 0" and store strHeightRange as "5.6,7.0", which getSliderValue maps
                // back to slider units.
                double min_val = (double) minValue;
                double max_val = (double) maxValue;
                height_range_text.setText(getHeightTextShow(minValue + "", maxValue + ""));
                strHeightRange=getMinMaxValue(minValue + "", maxValue + "");
            }
        });

        add_video_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SLUtils.getInstance().playButtonSound();
                // With no profile video, the tap opens the picker sheet. Otherwise PlayVideo plays
                // CommonArry.videPath when that is set, which may be the local copy chosen in
                // onResume, or else the last videoFileUri.
                if (strProfileVideo.equalsIgnoreCase("")) {
                    BottomsheetDialogForVideo();
                } else {
                    if(!CommonArry.videPath.equalsIgnoreCase(""))
                        videoFileUri=Uri.parse(CommonArry.videPath);
                    if (videoFileUri != null)
                        startActivity(new Intent(ProfileEditActiity.this, PlayVideo.class).putExtra("VideoUri", videoFileUri.toString()));
                }
            }
        });
        add_video_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SLUtils.getInstance().playButtonSound();
                BottomsheetDialogForVideo();

            }
        });
        withinrange_seek.setOnRangeSeekBarChangeListener(new RangeSeekBarSingleThumb.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(Object min_val) {
                // The single-thumb value is shown and stored in its string form as the location
                // radius sent on save.
                within_text.setText(min_val + "");
                strLocRadius=String.valueOf(min_val);
            }
        });
        your_height_seek.setOnRangeSeekBarChangeListener(new RangeSeekBarSingleThumb.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(Object min_val) {
                // The slider value is turned into display text and into the stored height string
                // by SLUtils helpers; setData reads that stored string back.
                your_height_text.setText(SLUtils.getInstance().getHeightTextShow(min_val.toString()));
                strHeight=String.valueOf(SLUtils.getInstance().getSliderVal(min_val.toString()));
            }
        });
        your_height_seek.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Returning true consumes the touch so the slider cannot be dragged. Height stays
                // locked until the matching tutorial has played.
                return !sessionManager.getMatchingTutPlay();
            }
        });
        switch_wantkids.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged (CompoundButton buttonView,boolean isChecked){

            }
        });

        switch_wantkids.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SLUtils.getInstance().playButtonSound();
                // Reads the switch state after the tap. strWantKids mirrors it for the kids string
                // that saveUserProfile builds.
                if(switch_wantkids.isChecked())
                {
                    strWantKids="want";
                    switch_wantkids.setChecked(true);
                }else
                {
                    strWantKids="";
                    switch_wantkids.setChecked(false);
                }
            }
        });

        switch_pushnotifications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SLUtils.getInstance().playButtonSound();
                // "1" or "0" mirrors the switch and matches the values setData parses. The
                // preference is also written to SessionManager right away, before any save.
                if(switch_pushnotifications.isChecked())
                {
                    strnotification="1";
                    sessionManager.setPushEnable(true);
                    switch_pushnotifications.setChecked(true);
                }
                else
                {
                    strnotification="0";
                    switch_pushnotifications.setChecked(false);
                    sessionManager.setPushEnable(false);
                }
            }
        });
        switch_sounds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SLUtils.getInstance().playButtonSound();
                // Same pattern as push notifications: "1" or "0" for saving, plus an immediate
                // SessionManager update.
                if(switch_sounds.isChecked())
                {
                    strSound="1";
                    sessionManager.setSoundEnable(true);
                    switch_sounds.setChecked(true);
                }
                else
                {
                    strSound="0";
                    sessionManager.setSoundEnable(false);
                    switch_sounds.setChecked(false);
                }
            }
        });
        switch_havekids.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SLUtils.getInstance().playButtonSound();
                // strHaveKids mirrors the switch, so the kids string becomes "have,..." when it is
                // on and ",..." when it is off.
                if(switch_havekids.isChecked())
                {
                    strHaveKids="have";
                    switch_havekids.setChecked(true);
                }else
                {
                    strHaveKids="";
                    switch_havekids.setChecked(false);
                }
            }
        });
        txt_find_match.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SLUtils.getInstance().playButtonSound();
                // Opens ConfirmationActivity with the "findmatch" extra. This activity is not
                // finished.
                startActivity(new Intent(getApplicationContext(), ConfirmationActivity.class).putExtra("Lets","findmatch"));
            }
        });
        long_term_dating_chk_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any intention tap first clears the red outlines that isProfileComplete set on
                // all three rows. It then toggles the box, sets or clears the token, and plays the
                // disable sound when unchecking.
                container_long_term.setBackground(null);
                container_shorttermdating.setBackground(null);
                container_workout_buddy.setBackground(null);
                if(long_term_dating_chk.isChecked()) {
                    strLongterm="";
                    SLUtils.getInstance().playDisableButtonSound();
                    long_term_dating_chk.setChecked(false);
                }
                else {
                    long_term_dating_chk.setChecked(true);
                    SLUtils.getInstance().playButtonSound();
                    strLongterm="longTerm";
                }
            }
        });
        shorttermdating_chk_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                container_long_term.setBackground(null);
                container_shorttermdating.setBackground(null);
                container_workout_buddy.setBackground(null);
                if(shorttermdating_chk.isChecked()) {
                    strShortterm="";
                    SLUtils.getInstance().playDisableButtonSound();
                    shorttermdating_chk.setChecked(false);
                }
                else {
                    shorttermdating_chk.setChecked(true);
                    SLUtils.getInstance().playButtonSound();
                    strShortterm="short-Term";
                }
            }
        });
        workout_buddy_chk_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                container_long_term.setBackground(null);
                container_shorttermdating.setBackground(null);
                container_workout_buddy.setBackground(null);
                if (workout_buddy_chk.isChecked()) {
                    strWorkbuddy="";
                    SLUtils.getInstance().playDisableButtonSound();
                    workout_buddy_chk.setChecked(false);
                }
                else {
                    workout_buddy_chk.setChecked(true);
                    SLUtils.getInstance().playButtonSound();
                    strWorkbuddy="workout";
                }
            }
        });
    }

    /**
     * Maps a stored "feet.inches" string to slider units. The inches after the dot are multiplied
     * by 8.5, truncated, padded to two digits and appended as the fraction. For example, "5.6"
     * gives 51, so 5.51; "5.1" gives 8, so 5.08; "5.10" gives 85, so 5.85; "4.0" stays 4.0. A
     * string with no dot throws ArrayIndexOutOfBoundsException.
     */
    private Double getSliderValue(String strHeight)
    {
        String strHeightArry[]=String.valueOf(strHeight).split("\\.");
        int feet=Integer.parseInt(strHeightArry[0]);
        int height=0;
        String strFraction=strHeightArry[1];
        double inches = Double.parseDouble(strFraction);
        double scaledInches = inches * 8.5;
        Double b = new Double(scaledInches);
        height = b.intValue();
        strFraction=String.valueOf(height);
        if(strFraction.length()==1)
        {
            strFraction="0"+strFraction;
        }

        return Double.parseDouble(feet+"."+strFraction);

    }
    /**
     * Formats two stored "feet.inches" strings with no unit conversion: the digits after each dot
     * are read directly as inches. For example, "4.0" and "8.0" give 4' 0" To 8' 0". It expects
     * the stored form, not slider units.
     */
    private String getHeightTextShowReplaceWithDot(String strval1, String strval2)
    {
        int feet2=0;
        String arry1[]=String.valueOf(strval1).split("\\.");
        int feet=Integer.parseInt(arry1[0]);
        int val_1= Integer.parseInt(arry1[1]);
        int val_2=0;
        String arry2[]=String.valueOf(strval2).split("\\.");
        feet2=Integer.parseInt(arry2[0]);
        val_2= Integer.parseInt(arry2[1]);
        return (feet + "' " + val_1 + "\" To "+feet2+"' "+val_2 + "\"");

    }
    /**
     * Formats two slider values for display by dividing the fraction digits by 8.5 and truncating
     * to get inches. For example, a minimum of "5.51" gives 51/8.5 = 6, so 5' 6", and a maximum of
     * "7.0" gives 7' 0". Each fraction is padded to two digits, so "7.5" gives 50/8.5 = 5, 7' 5".
     */
    private String getHeightTextShow(String strval1, String strval2)
    {
        int feet2=0;
        String arry1[]=String.valueOf(strval1).split("\\.");
        int feet=Integer.parseInt(arry1[0]);
        int val_1=0;
        String strNum1=arry1[1];
        if(arry1[1].length()==1)
        {
            strNum1=strNum1+"0";
        }
        int number1 = Integer.parseInt(strNum1);
        double val1_ = number1 / 8.5;
        Double b = new Double(val1_);
        val_1 = b.intValue();

        String arry2[]=String.valueOf(strval2).split("\\.");
        feet2=Integer.parseInt(arry2[0]);
        int val_2=0;
        val_2= Integer.parseInt(arry2[1].length()==1 ? arry2[1]+"0" : arry2[1]);
        double val2=val_2 / 8.5;
        b = new Double(val2);
        val_2 = b.intValue();
        return (feet + "' " + val_1 + "\" To "+feet2+"' "+val_2 + "\"");
    }
    /**
     * Uses the same arithmetic as getHeightTextShow but returns the stored form
     * "feet.inches,feet.inches". For example, "5.51" and "7.0" give "5.6,7.0", which setData later
     * turns back into slider units with getSliderValue.
     */
    private String getMinMaxValue(String strval1, String strval2)
    {
        int feet2=0;
        String arry1[]=String.valueOf(strval1).split("\\.");
        int feet=Integer.parseInt(arry1[0]);
        int val_1=0;
        String strNum1=arry1[1];
        if(arry1[1].length()==1)
        {
            strNum1=strNum1+"0";
        }
        int number1 = Integer.parseInt(strNum1);
        double val1_ = number1 / 8.5;
        Double b = new Double(val1_);
        val_1 = b.intValue();

        String arry2[]=String.valueOf(strval2).split("\\.");
        feet2=Integer.parseInt(arry2[0]);
        int val_2=0;
        val_2= Integer.parseInt(arry2[1].length()==1 ? arry2[1]+"0" : arry2[1]);
        double val2=val_2 / 8.5;
        b = new Double(val2);
        val_2 = b.intValue();
        return (feet +"." + val_1 + "," + feet2+"."+val_2);
    }

    /**
     * Hides the soft keyboard using the given view's window token. The scroll container calls this
     * on every touch.
     */
    private void hide_keyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Creates sessionManager, binds every widget, and sets the default height text and strings. It
     * also reads the isfrom extra that decides whether the back arrow is shown.
     */
    private void getViews() {
        sessionManager = new SessionManager(getApplicationContext());
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        tutorial_screen = (RelativeLayout) findViewById(R.id.tutorial_screen);
        tutorial_screen_c = (ConstraintLayout) findViewById(R.id.tutorial_screen_c);
        button_add_video = (RelativeLayout) findViewById(R.id.button_add_video);
        scrollview_container = (CustomScrollViewForProfile) findViewById(R.id.scrollview_container);
        something_email_text_click = (TextView) findViewById(R.id.something_email_text_click);
        // Touching the scroll area hides the keyboard. Returning false lets the scroll view still
        // handle the touch.
        scrollview_container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hide_keyboard(v);
                return false;
            }
        });
        lets_get_started = (TextView) findViewById(R.id.lets_get_started);
        txt_find_match = (TextView) findViewById(R.id.txt_find_match);
        logout_txt = (TextView) findViewById(R.id.logout_txt);
        deleteact_txt = (TextView) findViewById(R.id.deleteact_txt);
        saveuserprofile_txt = (TextView) findViewById(R.id.saveuserprofile_txt);
        select_activites_again = (TextView) findViewById(R.id.select_activites_again);
        tap_to_edit = (TextView) findViewById(R.id.tap_to_edit);
        add_for_smthingfun = (RelativeLayout) findViewById(R.id.add_for_smthingfun);
        your_height_seek = (RangeSeekBarSingleThumb) findViewById(R.id.your_height_seek);
        withinrange_seek = (RangeSeekBarSingleThumb) findViewById(R.id.withinrange_seek);
        age_range_text = (TextView) findViewById(R.id.age_range_text);
        within_text = (TextView) findViewById(R.id.within_text);
        your_height_text = (TextView) findViewById(R.id.your_height_text);
        height_range_text = (TextView) findViewById(R.id.height_range_text);
        got_it = (TextView) findViewById(R.id.got_it);
        aman_img = (ImageView) findViewById(R.id.aman_img);
        awoman_img = (ImageView) findViewById(R.id.awoman_img);
        agerange_seek = (RangeSeekBar) findViewById(R.id.agerange_seek);
        heightrange_seek = (RangeSeekBar) findViewById(R.id.heightrange_seek);
        name_ed = (Typewriter) findViewById(R.id.name_ed);
        favteam_ed4 = (EditText) findViewById(R.id.favteam_ed4);
        favteam_ed3 = (EditText) findViewById(R.id.favteam_ed3);
        favteam_ed2 = (EditText) findViewById(R.id.favteam_ed2);
        favteam_ed1 = (EditText) findViewById(R.id.favteam_ed1);
        ed_occupation = (EditText) findViewById(R.id.ed_occupation);
        ed_other_info = (EditText) findViewById(R.id.ed_other_info);
        // The Done action on the occupation field closes the keyboard and consumes the action.
        // Other actions fall through to the default handling.
        ed_occupation.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ed_occupation.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });

        switch_wantkids = (SwitchButton) findViewById(R.id.switch_wantkids);
        switch_pushnotifications = (SwitchButton) findViewById(R.id.switch_pushnotifications);
        switch_sounds = (SwitchButton) findViewById(R.id.switch_sounds);
        switch_havekids = (SwitchButton) findViewById(R.id.switch_havekids);
        switch_havekids = (SwitchButton) findViewById(R.id.switch_havekids);
        long_term_dating_chk = (Customcheckbox) findViewById(R.id.long_term_dating_chk);
        shorttermdating_chk = (Customcheckbox) findViewById(R.id.shorttermdating_chk);
        workout_buddy_chk = (Customcheckbox) findViewById(R.id.workout_buddy_chk);

        add_video_container = (RelativeLayout) findViewById(R.id.add_video_container);
        add_video_image = (ImageView) findViewById(R.id.add_video_image);
        img_thumblain_demo_icon = (ImageView) findViewById(R.id.img_thumblain_demo_icon);
        img_thumblain = (ImageView) findViewById(R.id.img_thumblain);
        backImg = (ImageView) findViewById(R.id.backImg);
        long_term_dating_chk_container = (LinearLayout) findViewById(R.id.long_term_dating_chk_container);
        shorttermdating_chk_container = (LinearLayout) findViewById(R.id.shorttermdating_chk_container);
        workout_buddy_chk_container = (LinearLayout) findViewById(R.id.workout_buddy_chk_container);
        container_shorttermdating = (RelativeLayout) findViewById(R.id.container_shorttermdating);
        container_workout_buddy = (RelativeLayout) findViewById(R.id.container_workout_buddy);
        container_long_term = (RelativeLayout) findViewById(R.id.container_long_term);
        // Defaults shown until setData runs: the full 4 to 8 ft range and a 5'6" height, with
        // matching strings so a save without edits sends consistent values.
        height_range_text.setText( "4'0\" To 8'0\"" );
        strHeightRange="4.0,8.0";
        your_height_text.setText( "5'6\"" );
        strHeight="5.6";
        // isfrom "match" shows the back arrow and sets QuizAndMatchingUserActivity.is_from_filter.
        // The arrow's visibility then decides the save and navigation flow in lets_get_started,
        // onBackPressed and saveUserProfile. Without the extra, both keep their previous state.
        if(getIntent().getStringExtra("isfrom")!=null)
        {
            if(getIntent().getStringExtra("isfrom").equalsIgnoreCase("match")) {
                QuizAndMatchingUserActivity.is_from_filter=true;
                backImg.setVisibility(View.VISIBLE);
            }
            else
            {
                QuizAndMatchingUserActivity.is_from_filter=false;
                backImg.setVisibility(View.GONE);
            }
        }
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SLUtils.getInstance().playButtonSound();
                onBackPressed();
            }
        });
        // The save text goes through onBackPressed, which validates the profile, saves it, and
        // navigates.
        saveuserprofile_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SLUtils.getInstance().playButtonSound();
                onBackPressed();
            }
        });
        something_email_text_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEmail();
            }
        });
        // The first time add_for_smthingfun scrolls into view, it blinks after 500 ms.
        // isVisitFirst is cleared only inside the delayed runnable, so scroll events during those
        // 500 ms can each post another blink.
        scrollview_container.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            public void onScrollChanged() {
                Rect scrollBounds = new Rect();
                scrollview_container.getHitRect(scrollBounds);
                if (add_for_smthingfun.getLocalVisibleRect(scrollBounds)) {
                    if (isVisitFirst) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isVisitFirst = false;
                                Animation startAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
                                add_for_smthingfun.startAnimation(startAnimation);
                            }
                        }, 500);
                    }
                }
            }
        });
    }
    /**
     * Runs on first run only. It locks scrolling, swaps the bottom buttons, and calls setViews for
     * analytics and the header. It blocks touches on the overlays and pager, then steps through a
     * timeline: the overlays slide down at 5000 ms, tap_to_edit expands at 6950 ms, and the got_it
     * bubble appears at 9200 ms.
     */
    private void AnimateTutorialScreen()
    {
        scrollview_container.setEnableScrolling(false);
        lets_get_started.setVisibility(View.VISIBLE);
        saveuserprofile_txt.setVisibility(View.GONE);
        txt_find_match.setVisibility(View.GONE);
        isTutorialVisible=true;
        setViews();
        // These touch listeners consume every touch while isTutorialVisible is true. The got_it
        // handler clears that flag, which restores normal touch handling.
        tutorial_screen.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(isTutorialVisible)
                    return true;
                return false;
            }
        });
        tutorial_screen_c.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(isTutorialVisible)
                    return true;
                return false;
            }
        });
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(isTutorialVisible)
                   return true;
                return false;
            }
        });

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                SLUtils.getInstance().SLideDown(tutorial_screen);
                SLUtils.getInstance().SLideDown(tutorial_screen_c);
            }
        }, 5000);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                SLUtils.getInstance().ExpandViewProfile(tap_to_edit);
            }
        }, 6950);
        final float scale = this.getResources().getDisplayMetrics().density;


        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                ProfileEditActiity.this.got_it.setVisibility(View.VISIBLE);
                SLUtils.getInstance().BubbleAnimationFromStart(got_it);
            }
        }, 9200);

    }

    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private MyBroadcastReceiverForDismissLoader myBroadcastReceiver;

    /**
     * Card scaling in ShadowTransformer follows the checked state of whichever CompoundButton
     * reports to this listener.
     */
    public void onCheckedChanged( CompoundButton checkBox, boolean isChecked )
    {
        mCardShadowTransformer.enableScaling( isChecked );
    }
    /**
     * Every touch made while an EditText has focus clears that focus and asks SLUtils to hide the
     * keyboard. Normal dispatch still follows, so the touch reaches its target.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        View v = getCurrentFocus();

        if (v instanceof EditText)
        {
            v.clearFocus();
            SLUtils.getInstance().hideKeyboard(event,this);
        }

        return super.dispatchTouchEvent(event);
    }
    /**
     * Variant of the picker sheet tied to a card slot. Choosing an existing video stores pos in
     * CommonArry.card_pos, so onResume returns the pager to that card, and opens
     * VideoStoredInSDCard with request 12125. The other options only close the sheet.
     */
    private void BottomsheetDialogForVideo(final int pos) {
        final Dialog mBottomSheetDialog = new Dialog(this,
                R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(R.layout.dialog_change_avatar);
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.getWindow().setLayout(MATCH_PARENT,
                WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        TextView default_img = (TextView) mBottomSheetDialog.findViewById(R.id.default_img);
        TextView take_photo = (TextView) mBottomSheetDialog.findViewById(R.id.take_photo);
        TextView cancel = (TextView) mBottomSheetDialog.findViewById(R.id.cancel);
        TextView choose_exiting = (TextView) mBottomSheetDialog.findViewById(R.id.choose_exiting);
        choose_exiting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonArry.card_pos=pos;
                startActivityForResult(new Intent(ProfileEditActiity.this, VideoStoredInSDCard.class).putExtra("pos",pos).putExtra("action", "video"), 12125);
                mBottomSheetDialog.dismiss();
            }
        });
        take_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
            }
        });
        default_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
            }
        });
        mBottomSheetDialog.show();
    }
    @Override
    protected void onStop() {
        super.onStop();
    }
    /**
     * Collects the edited text and joins kids as have/want, for example "have,want", "have,",
     * ",want" or ",". It caches intentions and looking-for in SessionManager, then posts every
     * field. The response handler navigates only when the back arrow is hidden, because callers
     * with the arrow shown navigate on their own.
     */
    private void saveUserProfile()
    {
        strKids=strHaveKids+","+strWantKids;
        strFavTeam1=favteam_ed1.getText().toString();
        strFavTeam2=favteam_ed2.getText().toString();
        strFavTeam3=favteam_ed3.getText().toString();
        strFavTeam4=favteam_ed4.getText().toString();
        strAboutme=ed_other_info.getText().toString();
        strOccupation=ed_occupation.getText().toString();
        sessionManager.setIamhereto(strIamhere);
        sessionManager.setLookingFor(strLookingfor);
        JSONObject params = new JSONObject();
        try {
            params.put("user_name",strName);
            params.put("user_fb_id",sessionManager.getFacebookId());
            params.put("location",strLocation);
            params.put("dob",sessionManager.getDob());
            params.put("about_me",strAboutme);
            params.put("looking_for",strLookingfor);
            params.put("age_range",strAgerange);
            params.put("height_range",strHeightRange);
            params.put("height",strHeight);
            params.put("location_radius",strLocRadius);
            params.put("kids",strKids);
            params.put("fav_sport_team_2",strFavTeam2);
            params.put("fav_sport_team_3",strFavTeam3);
            params.put("fav_sport_team_4",strFavTeam4);
            params.put("fav_sport_team_1",strFavTeam1);
            params.put("work",strOccupation);
            params.put("sound",strSound);
            params.put("notification",strnotification);
            params.put("iam_here_to",strIamhere);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("SaveParm", "params: " + params);
        new SLWSPost( ProfileEditActiity.this, WebServices.save_user_profile, null, params, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse( JSONObject response )
            {
                Log.e("SaveProfile", "response: " + response);
                // In this case the caller showed progress and did not navigate, so progress is
                // closed here before moving to the matching screen; a failed save shows the
                // server's message and stays here.
                if(backImg.getVisibility()!=View.VISIBLE) {
                    SLUtils.getInstance().dismissProgress();
                    if (!response.optString("status").equalsIgnoreCase("success")) {
                        SLUtils.ShowCustomdialog(ProfileEditActiity.this,response.optString("message"),"Error!");
                        return;
                    }
                    startActivity(new Intent(getApplicationContext(), QuizAndMatchingUserActivity.class).putExtra("from","findR"));
                    ProfileEditActiity.this.finish();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse( VolleyError error )
            {
                VolleyLog.e("Profile", "Error: " + error.getMessage());
                // A failed save closes the loader, shows the internet alert dialog and stays on
                // this screen.
                SLUtils.getInstance().dismissProgress();
                SLUtils.ShowCustomdialog(ProfileEditActiity.this,getResources().getString(R.string.INTERNETALERT),"Error!");
            }
        });
    }

    /**
     * Records the card slot, then builds an image-capture intent that writes to fileUri. The
     * FileProvider authority is the package name. The result comes back with CAMERA_PIC_REQUEST.
     * Without camera permission, only an alert is shown and no permission request is made.
     */
    @Override
    public void OnClickCamera(int i)
    {

        if(isCameraAllowed())
        {
            positions=i;
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            useFileProvider = Build.VERSION.SDK_INT >= 24;
            if (useFileProvider) { // Android N (API 24) and above
                fileUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName(), PathUtil.getOutputMediaFile(MEDIA_TYPE_IMAGE));
            } else {
                // Continue using the old method for other versions
                fileUri = PathUtil.getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
            }
            Log.e("Devp", "OnClickCamera i: " + PathUtil.mCurrentPhotoPath);
            Log.e("Devp", "OnClickCamera i: " + fileUri.getPath());
            intent.putExtra("android.intent.extras.CAMERA_REQUEST", 1);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            // start the image capture Intent
            startActivityForResult(intent, CAMERA_PIC_REQUEST);
        }
        else
        {
            SLUtils.ShowCustomdialog(this,"Enable Camera Permission.","Alert!");
        }

    }
    /**
     * Inserts the bitmap into MediaStore images under the title "Title" and returns the Uri parsed
     * from the string that MediaStore returns.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage)
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }
    /**
     * Reads the DATA column of the first row returned for the Uri. It assumes the query returns at
     * least one row and that this column exists.
     */
    public String getRealPathFromURI(Uri uri)
    {
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        return cursor.getString(idx);
    }
    /**
     * Dispatches on the request code: 12123 for a picked image, 12125 for a video from storage,
     * CAMERA_PIC_REQUEST for a photo, and VIDEO_CAPTURED for a recorded video.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        // The result carries "uri" for the card display, "path" for the upload, and "pos" for the
        // slot. The slot maps to the server field name: 0 is profile_pic, and 1 to 4 are image1 to
        // image4. For example, pos 3 updates strImg3 and uploads as "image3". The progress shown
        // here is closed by the LoaderDissmiss broadcast.
        if(requestCode==12123) {

            if(resultCode==RESULT_OK) {

                String path = data.getStringExtra("uri");

                CardItem item = null;
                String avtarpath = data.getStringExtra("path");
                int pos = data.getIntExtra("pos", 0);
                String strWhereFrom = data.getStringExtra("wherefrom");
                String type = "";
                List<CardItem> cardItemList = mCardAdapter.getItemArry();
                SLUtils.getInstance().playButtonSound();
                item=cardItemList.get(pos);
                item.setUri(path);
                item.setWhereFrom("gallery");
                cardItemList.set(pos,item);

                if(pos==0) {
                    type="profile_pic";
                    str_PPic = avtarpath;
                }
                if(pos==1)
                {
                    type="image1";
                    strImg1 = avtarpath;
                }
                if(pos==2)
                {
                    type="image2";
                    strImg2 = avtarpath;
                }
                if(pos==3)
                {
                    type="image3";
                    strImg3 = avtarpath;
                }
                if(pos==4)
                {
                    type="image4";
                    strImg4 = avtarpath;
                }
                showProgress();
                SLUtils.getInstance().uploadProfileImage(avtarpath,type);
            }

        }
        else if ( requestCode == 12125 )
        {
            // For a video from storage, a small MICRO_KIND thumbnail is saved to the shared
            // thumbnail file and shown. UploadVideoServices then receives both the video and
            // thumbnail paths. strProfileVideo now holds a local path until the profile is
            // reloaded.
            if ( resultCode == RESULT_OK )
            {
                strProfileVideo = data.getStringExtra( "filePath" );
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(strProfileVideo, MediaStore.Images.Thumbnails.MICRO_KIND);
                final File file=  saveImage(bitmap);
                img_thumblain.setImageBitmap(bitmap);
                showProgress();
                startService( new Intent( getApplicationContext(), UploadVideoServices.class ).putExtra( "filePath", strProfileVideo ).putExtra("thumbnailpath",file.getAbsolutePath()));
            }
        }
        else if ( resultCode == Activity.RESULT_OK && requestCode == CAMERA_PIC_REQUEST )
        {
            // The photo was written to the EXTRA_OUTPUT location, so its path is taken from
            // PathUtil.mCurrentPhotoPath rather than from the result intent.
            Log.e("Devp", "uploadImage CAMERA_PIC_REQUEST:" + PathUtil.mCurrentPhotoPath);
            uploadImage( data );

        }
        else if ( resultCode == Activity.RESULT_OK && requestCode == VIDEO_CAPTURED )
        {
            // The recorded video's Uri is resolved to a file path. Only when that file exists is
            // a MINI_KIND thumbnail made, the views updated, and the upload service given the
            // video and thumbnail paths.
            videoFileUri=data.getData();
            try {
                CommonArry.videPath = PathUtil.getPath(ProfileEditActiity.this, data.getData());
                strProfileVideo = CommonArry.videPath;
                File file = null;
                File myFile = new File(CommonArry.videPath);
                if (myFile.exists()) {
                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(CommonArry.videPath, MediaStore.Images.Thumbnails.MINI_KIND);
                    file = saveImage(bitmap);
                    img_thumblain_demo_icon.setVisibility(View.GONE);
                    img_thumblain.setVisibility(View.VISIBLE);
                    add_video_image.setVisibility(View.VISIBLE);
                    img_thumblain.setImageBitmap(bitmap);
                    showProgress();
                    startService(new Intent(getApplicationContext(), UploadVideoServices.class).putExtra("filePath", CommonArry.videPath).putExtra("thumbnailpath", file.getAbsolutePath()));
                }
            }catch (URISyntaxException e)
            {
                e.printStackTrace();
            }
        }
    }
    /**
     * Always writes to the same file in external storage's Welreno folder (/sdcard/Welreno),
     * deleting any earlier copy, so only the latest thumbnail is kept. The image is saved as JPEG
     * at quality 100. Write errors are printed, and the File is returned either way.
     */
    private File saveImage(Bitmap finalBitmap)
    {
        File myDir=new File(Environment.getExternalStorageDirectory(), "Welreno");
        myDir.mkdirs();
        String fname = "Welreno_videoThumbnail.jpg";
        File file = new File (myDir, fname);
        if (file.exists ()) file.delete ();
        try {
            FileOutputStream out = new FileOutputStream(file);
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Ignores the intent and hands the camera's output path to GalleryItemClicked. Any exception
     * is printed.
     */
    private void uploadImage( Intent data )
    {
        try
        {
                GalleryItemClicked(PathUtil.mCurrentPhotoPath);
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }

    /**
     * Writes the path into the card at positions, which the last OnClickCamera call set. It maps
     * the slot to its server field name, from profile_pic to image4, shows progress, and uploads
     * through uploadProfileImage. Unlike the 12123 branch, it edits mData directly.
     */
    public void GalleryItemClicked( String str )
    {
        CardItem item = mData.get( positions );
        item.setUri( str );
        item.setWhereFrom("gallery");
        Log.e("Devp","GalleryItemClicked i: "+str);
        mData.set( positions, item );
        String type = "";
        if ( positions == 0 )
            type = "profile_pic";
        if ( positions == 1 )
            type = "image1";
        if ( positions == 2 )
            type = "image2";
        if ( positions == 3 )
            type = "image3";
        if ( positions == 4 )
            type = "image4";
        showProgress();
        SLUtils.getInstance().uploadProfileImage( str, type );
    }
    /**
     * Choosing an existing video opens the picker only when read/write storage permission is held;
     * the sheet closes either way. Recording uses the standard capture intent, capped at 10
     * seconds (EXTRA_DURATION_LIMIT is in seconds), and returns with VIDEO_CAPTURED.
     */
    private void BottomsheetDialogForVideo()
    {
        final Dialog mBottomSheetDialog = new Dialog(this, R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(R.layout.dialog_change_avatar);
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.getWindow().setLayout(MATCH_PARENT, WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        TextView default_img = ( TextView ) mBottomSheetDialog.findViewById( R.id.default_img );
        TextView take_photo = ( TextView ) mBottomSheetDialog.findViewById( R.id.take_photo );
        TextView cancel = ( TextView ) mBottomSheetDialog.findViewById( R.id.cancel );
        TextView choose_exiting = ( TextView ) mBottomSheetDialog.findViewById( R.id.choose_exiting );
        choose_exiting.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                SLUtils.getInstance().playButtonSound();
                RequestPermissions.getInstance().setContext(ProfileEditActiity.this);
                if ( RequestPermissions.getInstance().hasReadWriteExternalPermission() )
                {
                    startActivityForResult(new Intent(ProfileEditActiity.this, VideoStoredInSDCard.class).putExtra("action", "video"), 12125);
                    overridePendingTransition(R.anim.push_up_in, R.anim.stay);
                }
                    mBottomSheetDialog.dismiss();
            }
        });
        take_photo.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                SLUtils.getInstance().playButtonSound();
                if(isCameraAllowed()) {
                    // use standard intent to capture a video of at most 10 seconds
                    Intent captureVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    captureVideoIntent.putExtra(android.provider.MediaStore.EXTRA_DURATION_LIMIT, 10);
                    // we will handle the returned data in onActivityResult
                    startActivityForResult(captureVideoIntent, VIDEO_CAPTURED);
                }
                else
                {
                    // Without camera permission, only an alert is shown. The sheet is still
                    // dismissed below.
                    SLUtils.ShowCustomdialog(ProfileEditActiity.this,"Enable Camera Permission.","Alert!");
                }
                mBottomSheetDialog.dismiss();
            }
        });
        default_img.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {

            }
        });
        cancel.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                SLUtils.getInstance().playButtonSound();
                mBottomSheetDialog.dismiss();
            }
        });
        mBottomSheetDialog.show();
    }
    @Override
    protected void onPause()
    {
        Log.e(TAG,"onPause");
        // Pairs with the registration in onResume, so the local receiver never outlives the
        // foreground period.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }


    /**
     * Resets every SessionManager value tied to the account, including the tutorial flags, so the
     * next login starts from the first-run flow. It deletes the local video copy and clears the
     * shared video path. It then logs out of Facebook, stops MessagingService, and signs out of
     * Firebase. The new task flags clear the back stack before FirstScreenActivity opens.
     */
    private void logout()
    {
        sessionManager.setFacebookId("");
        sessionManager.setOpponentFacebookId("");
        sessionManager.setFirsName("");
        sessionManager.setBrainType("");
        sessionManager.setTutorialPlay("");
        sessionManager.setMatchingTutPlay(false);
        sessionManager.setSoundEnable(true);
        sessionManager.setIsClearUptoMatch(false);
        sessionManager.setMsgJsonData("");
        sessionManager.setActivities("");
        sessionManager.setPPic("");
        sessionManager.setEmail("");
        sessionManager.setWork("");
        sessionManager.setGender("");
        sessionManager.setLoc("");
        sessionManager.setEdu("");
        sessionManager.setDob("");
        sessionManager.setLookingFor("");
        sessionManager.setActivities("");
        sessionManager.setIamhereto("");
        sessionManager.setProfileJson("");
        sessionManager.setIsServiceStarted(false);
        sessionManager.setConfirmationShow(true);
        if(fileDirectory.exists())
            fileDirectory.delete();
        CommonArry.videPath="";
        LoginManager.getInstance().logOut();
        stopService(new Intent(getApplicationContext(), MessagingService.class));
        FirebaseAuth.getInstance().signOut();
        Intent intent = new Intent(getApplicationContext(), FirstScreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Runs only after the server has confirmed deletion. It removes this user from each friend's
     * Firebase data, then removes the user's own users and messages nodes. For non-Facebook
     * accounts it also deletes the Firebase Auth user, then logs out.
     */
    private void completeDelete(final String fbid, final boolean isfb) {
        deleteOneShot = true;
        SLUtils.DoUserError(getApplicationContext(),"Deleting account...");
        final FirebaseDatabase database = FirebaseDatabase.getInstance();
        final DatabaseReference usersRef = database.getReference("users");
        final DatabaseReference messagesRef = database.getReference("messages");

        FirebaseAuth auth = FirebaseAuth.getInstance();
        if (auth != null) {
            // For Facebook accounts (signed in to Firebase or not), logout is scheduled 10 s
            // later, whether or not the Firebase cleanup has finished.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isfb) {
                        logout();
                    }
                }
            }, 10000);
            // addValueEventListener stays attached after the first callback. For each friend id
            // key, it removes messages/friend/friend_me and users/friend/friends/me. For example,
            // with my id "A" and friend "B", it removes messages/B/B_A and users/B/friends/A.
            usersRef.child(fbid).child("friends").addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    /**Remove matched user's messages from firebase database **/
                    if (dataSnapshot.getValue() != null) {
                        Map<String, Object> response = (Map<String, Object>) dataSnapshot.getValue();
                        JSONObject jsonObject = new JSONObject(response);
                        Iterator<String> keys = jsonObject.keys();
                        final String my_fb = sessionManager.getFacebookId();
                        if (my_fb != null && my_fb.length() > 0) {
                            while (keys.hasNext()) {
                                String friend_fb = keys.next();
                                messagesRef.child(friend_fb).child(friend_fb + "_" + my_fb).removeValue();
                                usersRef.child(friend_fb).child("friends").child(my_fb).removeValue();
                            }
                        }
                    }
                    /**Remove users from users firebase database node **/
                    if (deleteOneShot) {
                        deleteOneShot = false;
                        // After 2 s the user's own users and messages nodes are removed. After a
                        // further 2 s, non-Facebook accounts delete the Firebase Auth user, which
                        // logs out on success and shows an error message on failure.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (fbid != null && fbid.length() > 0) {
                                    final DatabaseReference usersRef = database.getReference("users");
                                    final DatabaseReference messagesRef = database.getReference("messages");
                                    usersRef.child(fbid).removeValue();
                                    messagesRef.child(fbid).removeValue();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!isfb) {
                                                FirebaseAuth.getInstance().getCurrentUser().delete()
                                                        .addOnFailureListener(new OnFailureListener() {
                                                            @Override
                                                            public void onFailure(@NonNull Exception e) {
                                                                SLUtils.DoUserError(getApplicationContext(), "We are unable to delete your account at this time, please try again later or contact support@mail.example");
                                                            }
                                                        })
                                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                            @Override
                                                            public void onComplete(@NonNull Task<Void> task) {
                                                                if (task.isSuccessful()) {
                                                                    Log.d(TAG, "User account deleted.");
                                                                    logout();
                                                                }
                                                            }
                                                        });
                                            }
                                        }
                                    }, 2000);
                                }
                            }
                        }, 2000);
                    }
                }
                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                }
            });
        }
    }
    /**
     * Asks the server to delete the account first. Firebase cleanup starts only after a "success"
     * status with a non-empty id. A network error shows the internet alert instead.
     */
    private void doRemoveAccountOnDB(final String fbid, final boolean isfb) {
        JSONObject params = new JSONObject();
        try {
            params.put("user_fb_id", fbid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new SLWSPost(getApplicationContext(), WebServices.deleteaccount, null, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("deleteAccount", "response:" + response);
                try {
                    if (response.getString("status").equalsIgnoreCase("success")) {
                        if (fbid != null && fbid.length() > 0) {
                            completeDelete(fbid, isfb);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                SLUtils.ShowCustomdialog(ProfileEditActiity.this,getResources().getString(R.string.INTERNETALERT),"Error!");
                VolleyLog.e("deleteAccount", "Error: " + error.getMessage());
            }
        });
    }
    /**
     * Non-Facebook accounts first sign in to Firebase with the custom token stored in
     * SessionManager, then delete on the server. If the token is rejected as invalid credentials,
     * the Facebook path is retried through deleteAccount(true). Other sign-in failures are only
     * logged.
     */
    private void deleteAccount(final boolean isfb){
        String token = sessionManager.getAccesstoken();
        final String fbid = sessionManager.getFacebookId();
        if (!isfb) {
            FirebaseAuth.getInstance().signInWithCustomToken(token).addOnCompleteListener(ProfileEditActiity.this, new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(@NonNull Task<AuthResult> task) {
                    if (task.isSuccessful()) {
                        doRemoveAccountOnDB(fbid, isfb);
                    }
                }
            }).addOnFailureListener(this, new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Log.e(TAG, "signInWithCredential:Exception" + e);
                    if (e instanceof FirebaseAuthInvalidCredentialsException) {
                        deleteAccount(true);
                    }
                }
            });
        } else {
            doRemoveAccountOnDB(fbid, isfb);
        }
    }
    /**
     * Inner, non-static class, so the OK handler can call the outer activity's logout and
     * deleteAccount. The type code "L" means logout and "D" means delete. It keeps its own
     * SessionManager built from the given context.
     */
    public class ShowAlertLogoutOrDeleteActDialog extends Dialog
    {
        TextView title;
        TextView msg;
        TextView cancel;
        TextView ok_btn;
        SessionManager sessionManager;

        private ShowAlertLogoutOrDeleteActDialog( final Activity context, String msg_to_show, String title_to_show, final String type )

        {
            super( context );
            requestWindowFeature( Window.FEATURE_NO_TITLE );
            getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
            setContentView( R.layout.pop_up_confirmation );
            sessionManager = new SessionManager( context );
            title = ( TextView ) findViewById( R.id.title );
            msg = ( TextView ) findViewById( R.id.msg );
            cancel = ( TextView ) findViewById( R.id.cancel );
            ok_btn = ( TextView ) findViewById( R.id.ok );
            title.setText( title_to_show );
            msg.setText( msg_to_show );
            ok_btn.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View v )
                {
                    // Logout happens only after the server confirms success. A network error shows
                    // the internet alert and keeps the session.
                    if(type.equalsIgnoreCase("L")) {

                        JSONObject params = new JSONObject();
                        try {
                            params.put("user_fb_id", sessionManager.getFacebookId());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        new SLWSPost(context, WebServices.logoutacct, null, params, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Log.e("logoutAccount", "response:" + response);
                                try {
                                    if (response.getString("status").equalsIgnoreCase("success")) {
                                        logout();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                SLUtils.ShowCustomdialog(ProfileEditActiity.this, getResources().getString(R.string.INTERNETALERT), "Error!");
                                VolleyLog.e("deleteAccount", "Error: " + error.getMessage());
                            }
                        });
                    }
                    else if(type.equalsIgnoreCase("D"))
                        deleteAccount(false);
                    // The dialog closes as soon as the request starts. The result is handled by
                    // the callbacks above.
                    dismiss();
                }
            } );
            cancel.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    dismiss();
                }
            } );
        }
    }
    /**
     * Rebuilds strIamhere the same way lets_get_started does, then saves when the profile is
     * complete. With the back arrow shown, it saves without waiting and opens the matching screen.
     * Otherwise it shows progress and lets saveUserProfile navigate. An incomplete profile keeps
     * the user here.
     */
    @Override
    public void onBackPressed()
    {
        strIamhere="";
        String divider="";
        if(!strLongterm.equalsIgnoreCase("")) {
            strIamhere = strLongterm;
            divider=",";
        }
        if(!strShortterm.equalsIgnoreCase("")) {
            strIamhere = strIamhere+divider+ strShortterm;
            divider=",";
        }
        if(!strWorkbuddy.equalsIgnoreCase("")) {
            strIamhere = strIamhere+divider+ strWorkbuddy;
        }
        if (isProfileComplete())
        {
            if(backImg.getVisibility()==View.VISIBLE) {
                saveUserProfile();
                super.onBackPressed();
                Log.e("Dev Back Pressesd", "Braintype*****:-" + sessionManager.getBrainType());
                // A known brain type reopens the matching screen with "splash" and the NEW_TASK
                // and CLEAR_TOP flags. An empty one opens it with "findR".
                if (!sessionManager.getBrainType().equalsIgnoreCase(""))
                    startActivity(new Intent(getApplicationContext(), QuizAndMatchingUserActivity.class).putExtra("from","splash").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                else
                    startActivity(new Intent(getApplicationContext(), QuizAndMatchingUserActivity.class).putExtra("from","findR"));
                finish();
                overridePendingTransition(R.anim.stay, R.anim.push_out_left);
            }
            else {
                SLUtils.getInstance().showProgress();
                saveUserProfile();
            }
        }
    }
    /**
     * Checks the profile in order. An empty looking-for outlines both gender images in red,
     * scrolls to them, and shows an alert. Empty intentions do the same for the three intention
     * rows. Each failure returns false.
     */
    private boolean isProfileComplete()
    {
        if (strLookingfor.equalsIgnoreCase(""))
        {
            // The outline and scroll are posted to the handler, so they run after the current
            // event finishes. The scroll offset comes from SLUtils.getHeightRatio.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    aman_img.setBackground(getErrorBg());
                    awoman_img.setBackground(getErrorBg());
                    scrollview_container.scrollTo(0, SLUtils.getInstance().getHeightRatio(690, ProfileEditActiity.this));
                }
            });
            SLUtils.ShowCustomdialog(this,getResources().getString(R.string.please_slct_wht_looking_for),"Alert!");
            return false;
        }
        else if ( strIamhere.equalsIgnoreCase("") ||(strIamhere.equalsIgnoreCase(",,")))
        {
            // ",," counts as no intentions, the same as an empty string.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    container_long_term.setBackground(getErrorBg());
                    container_shorttermdating.setBackground(getErrorBg());
                    container_workout_buddy.setBackground(getErrorBg());
                    scrollview_container.scrollTo(0, SLUtils.getInstance().getHeightRatio(2290, ProfileEditActiity.this));
                }
            });
            SLUtils.ShowCustomdialog(this,getResources().getString(R.string.please_slct_wht_herefor),"Alert!");
            return false;
        }
        else
        {
            // Once the matching tutorial has played, the height confirmation dialog blocks
            // completion until the user presses its OK button. After that, the check passes.
            if(sessionManager.getMatchingTutPlay())
            {
                if(sessionManager.getConfirmationShow()) {
                    showheightConfirmationDialog();
                    return false;
                }
                else
                    return true;
            }
            else
                return true;

        }
    }
    /**
     * Creates a new red 10-pixel stroke rectangle on every call, so each highlighted view gets its
     * own drawable.
     */
    private Drawable getErrorBg()
    {
        ShapeDrawable rectShapeDrawable = new ShapeDrawable(); // pre defined class
        rectShapeDrawable.setShape(new RectShape());
        rectShapeDrawable.getPaint().setColor(Color.RED);
        rectShapeDrawable.getPaint().setStrokeWidth(10f);
        rectShapeDrawable.getPaint().setStyle(Paint.Style.STROKE);
        return rectShapeDrawable;
    }

    /**
     * Location changes trigger a server refresh of the header through updatelocation.
     */
    @Override
    public void locationUpdated() {
        updatelocation();
    }

    /**
     * OK clears the confirmation flag, so the next isProfileComplete call passes. Cancel keeps the
     * flag, so the dialog appears again on the next attempt.
     */
    private void showheightConfirmationDialog()
    {
        final Dialog dialog = new Dialog( this );
        dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
        dialog.setContentView( R.layout.pop_up_height_confirmation );
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView cancel = ( TextView ) dialog.findViewById( R.id.cancel );
        TextView ok_b = ( TextView ) dialog.findViewById( R.id.ok_b );
        cancel.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                dialog.dismiss();

            }
        } );
        ok_b.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v )
            {
                sessionManager.setConfirmationShow(false);
               dialog.dismiss();

            }
        } );
        dialog.show();
    }

    /*
     * Whether the camera permission has been granted.
     */
    protected boolean isCameraAllowed()
    {
        // Only checks the camera permission and never requests it. Callers show an alert when it
        // is missing.
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        return (result == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * Opens a chooser for a plain-text send intent with a fixed recipient and subject. With no app
     * to handle it, a toast is shown instead.
     */
    protected void sendEmail() {
        Log.i("Send email", "");
        String[]TO={"contact@mail.example"};
        String[] CC= {""};
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setDataAndType(Uri.parse(""), "text/plain");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(android.content.Intent.EXTRA_CC, CC);
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Welreno feedback Android");
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
        try {
            startActivity(Intent.createChooser(emailIntent, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(ProfileEditActiity.this,
                    "There is no email client installed.", Toast.LENGTH_SHORT).show();
        }



    }

    /**
     * Dismisses the progress indicator whenever either loader-dismiss action arrives. The intent
     * contents are not read.
     */
    public class MyBroadcastReceiverForDismissLoader extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            dismissProgress();
        }
    }

    private String TAG="PROFILE__";
    /**
     * Request codes for the camera photo and the recorded video. They differ from the literal
     * codes 12123 and 12125 used for the image and video pickers.
     */
    public static final  int CAMERA_PIC_REQUEST=12;
    public static final int VIDEO_CAPTURED = 13;
    /**
     * Always holds five card items, where slot 0 is the profile picture and slots 1 to 4 are
     * image1 to image4. It is shared with CardPagerAdapter.
     */
    public List<CardItem> mData = new ArrayList<>();
    private List<CardView> mViews = new ArrayList<>();
    /**
     * Every profile string starts as "", so the equality checks run safely until a Bundle restore
     * or JSON reply overwrites them. The three intention tokens and the two kids tokens are
     * rebuilt into strIamhere and strKids before a save.
     */
    private String strName="",strAge="",str_PPic="",strImg1="",strImg2="",strImg3="",strImg4="",strProfileVideo="",strAboutme="",strHeight="",strLocation="",strLookingfor="",strAgerange="",strHeightRange="",strLocRadius="",strKids="",strFavTeam1="",strFavTeam2="",strFavTeam3="",strFavTeam4="",strSound="",strnotification="",strOccupation="",strIamhere="",strbrain="", strShortterm = "", strWorkbuddy = "", strLongterm = "",strthumbnailpic = "",strHaveKids="",strWantKids="";
    /**
     * isLookinfForW is true when Woman is selected. isVisitFirst limits the blink to one time.
     * isTutorialVisible makes the overlays and pager consume touches.
     */
    private boolean isLookinfForW =false,isVisitFirst=true,isTutorialVisible=false;
    private int lastPage=0;
    /**
     * The last known location of the profile video, passed to PlayVideo when CommonArry.videPath
     * is empty.
     */
    private Uri videoFileUri=null;
    /**
     * Fixed path of the local copy of the profile video. setData and onResume check it, and logout
     * deletes it.
     */
    private File fileDirectory=new File(Environment.getExternalStorageDirectory(), "Welreno/video.mp4");
    private FirebaseAnalytics firebaseAnalytics;
}
