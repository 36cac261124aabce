package com.welreno.app.activities;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.welreno.app.R;
import com.welreno.app.adapters.QuizAdapter;
import com.welreno.app.bottomsheets.BottomSheetBehaviorGoogleMapsLike;
import com.welreno.app.customViews.CircleProgressbar;
import com.welreno.app.customViews.ConfigurableRecyclerView;
import com.welreno.app.customViews.ScrollViewExt;
import com.welreno.app.customViews.ScrollViewPager;
import com.welreno.app.customViews.SpeedyLinearLayoutManager;
import com.welreno.app.fragments.CostumeShowfragment;
import com.welreno.app.getset.ChatListModal;
import com.welreno.app.getset.Frienditem;
import com.welreno.app.getset.InterstedItem;
import com.welreno.app.getset.MatchedUserProfileItem;
import com.welreno.app.getset.QuizItem;
import com.welreno.app.interfacess.CardMoveListener;
import com.welreno.app.interfacess.ChangeImageListener;
import com.welreno.app.interfacess.ReportUserResponse;
import com.welreno.app.interfacess.TouchListenerForSwipeCard;
import com.welreno.app.service.LocationManagerLoc;
import com.welreno.app.service.MessagingService;
import com.welreno.app.service.SLWSPost;
import com.welreno.app.service.WebServices;
import com.welreno.app.swipeableviews.SimpleGestureFilter;
import com.welreno.app.swipeableviews.Swipe;
import com.welreno.app.swipeableviews.SwipeListener;
import com.welreno.app.swipestack.SwipeHelperForUndoView;
import com.welreno.app.swipestack.SwipeHelperForView;
import com.welreno.app.swipestack.SwipeStack;
import com.welreno.app.utils.AppController;
import com.welreno.app.utils.CommonArry;
import com.welreno.app.utils.SLUtils;
import com.welreno.app.utils.SessionManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuizAndMatchingUserActivity extends LocationBaseActivity implements SimpleGestureFilter.SimpleGestureListener,
        TouchListenerForSwipeCard,
        SwipeStack.SwipeStackListener,
        SwipeStack.SwipeEndDetection,
        View.OnClickListener,
        SwipeStack.SwipeProgressListener,
        AppController.Listener,
        ReportUserResponse {
    public static boolean is_from_filter = true;
    private static String isfrom;
    int myVisibleCount = 0;
    List<Frienditem> friendArry = new ArrayList<Frienditem>();
    private SwipeStackAdapter mAdapter;
    private ArrayAdapter<String> arrayAdapterFavoriteSportsTeam;
    private ArrayList<ScrollViewPager> arrayListofScrollviewPager = new ArrayList<>();
    private int countforScrollviewpager = 0;
    // Text View
    private TextView tapiftrue, txt_learn_more, txt_find_match_four, txt_find_match_three, txt_find_match_two, txt_find_match_one, wait, take_aminute, braingame, looking_for, txt_complementary, txt_block_and_report, txt_location, activities, aboutmetxt, height, txt_company_name, active_dna_nt_blur;
    // Swipe Stack
    private SwipeStack mSwipeStack;
    // Layouts
    private LinearLayout list_favorite_sports_team, prefernce_container, matchresult_container, popup_container, edit_settings_container;
    private RelativeLayout rl_lets_get, rl_find_match, rl_bg, matchinguser_container, quiz_container, profilevideo_container, match_confirmation_container, rl_bg1, rl_bg2, rl_bg3, rl_bg4;
    private ScrollView scroll_viewinner;
    // Recycler View
    private ConfigurableRecyclerView recyler_item_quiz_selction;
    private RecyclerView.Adapter recyleradapter;
    private List<QuizItem> arryQuizitem = new ArrayList<QuizItem>();
    // Frame Layout
    private FrameLayout ok_lets_go, btn_ok;
    // Image Views
    private ImageView profile_msg_demo_img, playVideo, video_thumbnail, profile_info_demo_img, profile_undo_demo_img, profile_left_demo_img, profile_right_demo_img, settings, logo_withouts, logo_s_img, infoforinfo, undofor_undo, active_dna, img_share, undo, logo, greenlayerimg, cv_profile_pic, img_has_kid, img_want_kid;
    // Progress Bars
    private CircleProgressbar compatibility_progress;
    // Texts
    private TextView compatibility_progress_text, txt_user_name, got_it, msgText, invite;
    // Arry Lists
    private ArrayList<MatchedUserProfileItem> arryMatchedProfiles = new ArrayList<MatchedUserProfileItem>();
    private ArrayList<MatchedUserProfileItem> arryMatchedProfiles_dupli = new ArrayList<MatchedUserProfileItem>();
    // Booleans
    private boolean isclickongotit = false;
    // Session Managers
    private SessionManager sessionManager;
    // Parent Layouts
    private RelativeLayout parentview;
    // Bottom Sheet
    private View white_tras_view;
    private NestedScrollView bottomSheet;
    private BottomSheetBehaviorGoogleMapsLike behavior;
    // Strings
    private String opponentUserid = "";
    private int CurrentCount = 0;
    private int CurrentCountForDupli = 0;
    private String strLets;
    // Swipe Helpers
    private SwipeHelperForView swipeHelperForView;
    private SwipeHelperForUndoView swipeHelperForView4;
    private SwipeHelperForView swipeHelperForView1;
    private SwipeHelperForView swipeHelperForView2;
    private SwipeHelperForView swipeHelperForView3;
    private View view;
    //Video stuff
    private VideoView video_profile;
    private Uri videoFileUri;
    private DatabaseReference databaseReference;
    private ChildEventListener getfriendEvent,listenerfor_Online_andAddNewUser;
    private AppController.Binding listenerBinding;
    private ArrayList<ChatListModal> arrayChatListModals;
    private int countfortutscreen = 0;

    CardMoveListener cardMoveListener = new CardMoveListener() {
        @Override
        public void onMoveLeft() {
            Log.e("cardMoveListener", "onMoveLeft");
            // The left-swipe hint shows only on step 4. Any rightward move shows the right-swipe
            // hint.
            if (countfortutscreen == 4) {
                showPopUpTut("Not feeling it? Swiping a profile to the left means you are not interested!");
            }
        }

        @Override
        public void onMoveRight() {
            Log.e("cardMoveListener", "onMoveRight");
            showPopUpTut("Like what you see? Swiping a profile to the right means you'd like to connect!");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                }
            }, 3000);

        }

        @Override
        public void onViewSwipedToLeft() {
            if (countfortutscreen > 0)
                countfortutscreen--;
            loadAnimforTutorialscreen(countfortutscreen);
        }

        @Override
        public void onViewSwipedToRight() {
            if (countfortutscreen > 0)
                countfortutscreen--;
            loadAnimforTutorialscreen(countfortutscreen);
        }
    };

    private void setOnline(boolean status) {
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("users");
        for (int i = 0; i < friendArry.size(); i++) {
            Map<String, Object> map = friendArry.get(i).getMap();
            // The flag is also put into the local map, so a later JSON dump shows it. Only friends
            // whose map has an "id" are written.
            map.put("online", true);
            JSONObject jsonObject = new JSONObject(map);
            Log.e("onDataChange", "DeepOnline:" + jsonObject);

            if (map.get("id") != null) {
                databaseReference.child(map.get("id").toString()).child("friends").child(sessionManager.getFacebookId()).child("online").setValue(true);
            }
        }

    }

    /**
     * This mirrors setOnline: the local flag and the remote node are both removed, not set to
     * false.
     */
    private void setOfflinne() {
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("users");
        for (int i = 0; i < friendArry.size(); i++) {
            Map<String, Object> map = friendArry.get(i).getMap();
            map.remove("online");
            if (map.get("id") != null) {
                databaseReference.child(map.get("id").toString()).child("friends").child(sessionManager.getFacebookId()).child("online").removeValue();
            }
        }
    }

    @Override
    public void onBecameForeground() {
        // The 50 ms delay moves the Firebase writes out of the lifecycle callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setOnline(true);
            }
        }, 50);
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Log.e("Deep", "onBecameForeground:" + sdf.format(cal.getTime()));
        // The time is stored as text so that onBecameBackground can parse it with the same
        // "yyyy-MM-dd HH:mm:ss" pattern in simpleDateFormat.
        sessionManager.setBacameForgroundTime(String.valueOf(sdf.format(cal.getTime())));

    }

    @Override
    public void onBecameBackground() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setOfflinne();
            }
        }, 50);
        try {
            Date oldDate = simpleDateFormat.parse(sessionManager.getBacameForgroundTime());
            Date currentDate = Calendar.getInstance().getTime();

            // diff is in milliseconds. For 125000 ms, seconds is 125 and minutes is 2, so the
            // string is "2:125": minutes mod 60, then total seconds.
            long diff = currentDate.getTime() - oldDate.getTime();

            long seconds = diff / 1000;
            long minutes = seconds / 60;

            // Session length as "minutes:total seconds"
            String sessionstring = minutes % 60 + ":" + TimeUnit.MILLISECONDS.toSeconds(diff);


            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "id-" + "SessionLength");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "SessionLength " + sessionstring);
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
            firebaseAnalytics.setAnalyticsCollectionEnabled(true);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        firebaseAnalytics.setUserId(String.valueOf("id-" + "SessionLength"));
    }

    private FirebaseAnalytics firebaseAnalytics;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.e("TESTTT", "onBackPressed:");

        // countforScrollviewpager can exceed the cached pagers, because at most four are kept and
        // the swipe counters keep rising. Without the size check this lookup would throw.
        // CommonArry.profile_image_position carries the image index chosen in the images fragment
        // back to the pager.
        if (arrayListofScrollviewPager.size() > countforScrollviewpager) {
            ScrollViewPager scrollViewPager = arrayListofScrollviewPager.get(countforScrollviewpager);
            scrollViewPager.setCurrPage(CommonArry.profile_image_position);
            scrollViewPager.snapToPage(CommonArry.profile_image_position, 0, 20);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reportUserResponse = this;
        setContentView(R.layout.activity_quiz);
        listenerBinding = AppController.get(getApplication()).addListener(QuizAndMatchingUserActivity.this);
        firebaseAnalytics = FirebaseAnalytics.getInstance(QuizAndMatchingUserActivity.this);
        Log.e("Pairvo", "Scale:" + getResources().getDimension(R.dimen.seventy));
        Swipe layout = new Swipe();
        // Instantiate the session manager
        sessionManager = new SessionManager(getApplicationContext());
        SLUtils.getInstance().setActivity(QuizAndMatchingUserActivity.this);
        // Both child listeners attach to this same users/<id>/friends node, and onDestroy removes
        // both from it.
        databaseReference = FirebaseDatabase.getInstance().getReference("users").child(sessionManager.getFacebookId()).child("friends");

        // Quiz items are loaded once per activity instance.
        if (arryQuizitem.size() == 0)
            arryQuizitem.addAll(SLUtils.getInstance().setupQuizData());

        getViews();
        // setUpMatchingProfile needs the views bound by getViews, and setVisibolityViews may start
        // a fetch that uses mAdapter, so this order matters.
        setUpMatchingProfile();
        setVisibolityViews();
        setupNotificationCountListener();

        final GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (recyleradapter.getItemViewType(position)) {
                    case 1:
                        return 1;
                    case 2:
                        return 1;
                    default:
                        return -1;
                }
            }
        });

        layout.addListener(new SwipeListener() {
            @Override
            public void onSwipedLeft(MotionEvent event) {

            }

            @Override
            public void onSwipedRight(MotionEvent event) {

            }

            @Override
            public void onSwipedUp(MotionEvent event) {

                showBottomSheetProfile();
            }

            @Override
            public void onSwipedDown(MotionEvent event) {

            }

            @Override
            public void onSwipingLeft(MotionEvent event) {

            }

            @Override
            public void onSwipingRight(MotionEvent event) {

            }

            @Override
            public void onSwipingUp(MotionEvent event) {
                showBottomSheetProfile();
            }

            @Override
            public void onSwipingDown(MotionEvent event) {

            }
        });

        animFadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.movedown);

        // set animation listener
        animFadein.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });

    }
    private SimpleDateFormat simpleDateFormatt = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a", Locale.US);
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat simpleDateFormat_ = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.US);

    private void setupNotificationCountListener() {
        simpleDateFormatt.setTimeZone(TimeZone.getTimeZone("GMT"));
        arrayChatListModals = new ArrayList<>();
        arrayChatListModals.clear();
        ShortcutBadger.removeCount(getApplicationContext());
        listenerfor_Online_andAddNewUser = new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, String previousChildName) {
                Log.e("TESTTT", "onChildAdded:" + dataSnapshot);
                try {
                    Map<String, Object> map = (Map<String, Object>) dataSnapshot.getValue();
                    JSONObject jsonObject = new JSONObject(map);
                    ChatListModal chatListModal = new ChatListModal();
                    chatListModal.setUserId(jsonObject.getString("id"));
                    chatListModal.setUserName(jsonObject.getString("name"));
                    chatListModal.setprofilepic(jsonObject.getString("profilePic"));
                    try {
                        chatListModal.setonlinstatus(jsonObject.getBoolean("online"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        chatListModal.setsenderid(jsonObject.getJSONObject("lastMessage").getString("senderId"));
                        chatListModal.setsenderName(jsonObject.getJSONObject("lastMessage").getString("senderName"));
                        try {
                            // The time is written as 12-hour GMT. On failure it falls back to
                            // simpleDateFormat24, and if that also fails the time stays unset.
                            chatListModal.setmsgtime(simpleDateFormatt.parse(jsonObject.getJSONObject("lastMessage").getString("time")));
                        } catch (Exception e) {
                            try {
                                chatListModal.setmsgtime(simpleDateFormat24.parse(jsonObject.getJSONObject("lastMessage").getString("time")));
                            } catch (ParseException e1) {
                                e1.printStackTrace();
                            }
                        }
                        chatListModal.setUserMessage(jsonObject.getJSONObject("lastMessage").getString("text"));
                        chatListModal.setReadStatus(jsonObject.getJSONObject("lastMessage").getString("unread"));

                        try {
                            chatListModal.setUnread_count(jsonObject.getJSONObject("lastMessage").getString("unread_count"));
                            // On add, each new chat's unread count is added to the running total.
                            // A missing or non-numeric value resets the badge to 0 but leaves the
                            // total unchanged.
                            myVisibleCount = myVisibleCount + Integer.parseInt(jsonObject.getJSONObject("lastMessage").getString("unread_count"));
                            sessionManager.setMyLastCount(myVisibleCount);
                            ShortcutBadger.applyCount(getApplicationContext(), myVisibleCount);
                            Log.e("TESTTT", "onChildAddedmyVisibleCount:" + myVisibleCount);

                        } catch (Exception e) {
                            ShortcutBadger.applyCount(getApplicationContext(), 0);
                            Log.e("TESTTT", "Exception:" + e);
                        }
                    } catch (Exception e) {
                        Log.e("TESTTT", "Exception:" + e);
                    }
                    arrayChatListModals.add(chatListModal);

                    // Newest message first. Chats with no message yet share one early time, and
                    // equal times compare as equal.
                    Collections.sort(arrayChatListModals, new Comparator<ChatListModal>() {
                        public int compare(ChatListModal Obj1, ChatListModal Obj2) {
                            long timemilis1 = 0;
                            long timemilis2 = 0;
                            try {
                                Date TempObj1 = Obj1.getmsgtime();
                                Calendar calendar1 = Calendar.getInstance();
                                calendar1.setTime(TempObj1);

                                Date TempObj2 = Obj2.getmsgtime();
                                Calendar calendar2 = Calendar.getInstance();
                                calendar2.setTime(TempObj2);

                                timemilis1 = calendar1.getTimeInMillis();
                                timemilis2 = calendar2.getTimeInMillis();
                                if (timemilis1 > timemilis2)
                                    return -1;
                                else if (timemilis1 < timemilis2)
                                    return 1;
                                else
                                    return 0;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return 0;
                        }

                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot dataSnapshot, String s) {
                // The badge count is summed again over every chat on each change rather than
                // adjusted by a difference. The parseInt below throws on a non-numeric
                // unread_count; that case is caught only as a JSONException.
                myVisibleCount = 0;
                Log.e("TESTTT", "onChildChanged:" + dataSnapshot);
                try {
                    Map<String, Object> map = (Map<String, Object>) dataSnapshot.getValue();
                    JSONObject jsonObject = new JSONObject(map);

                    ChatListModal chatListModal = new ChatListModal();
                    chatListModal.setUserId(jsonObject.getString("id"));
                    chatListModal.setUserName(jsonObject.getString("name"));
                    chatListModal.setprofilepic(jsonObject.getString("profilePic"));
                    if (jsonObject.has("online"))
                        chatListModal.setonlinstatus(jsonObject.getBoolean("online"));
                    try {
                        chatListModal.setsenderid(jsonObject.getJSONObject("lastMessage").getString("senderId"));
                        chatListModal.setsenderName(jsonObject.getJSONObject("lastMessage").getString("senderName"));
                        try {
                            // Changes are parsed first as 12-hour with AM/PM, then as 12-hour
                            // without a marker.
                            chatListModal.setmsgtime(simpleDateFormatt.parse(jsonObject.getJSONObject("lastMessage").getString("time")));
                        } catch (Exception e) {
                            try {
                                chatListModal.setmsgtime(simpleDateFormat_.parse(jsonObject.getJSONObject("lastMessage").getString("time")));
                            } catch (ParseException e1) {
                                e1.printStackTrace();
                            }
                        }
                        chatListModal.setUserMessage(jsonObject.getJSONObject("lastMessage").getString("text"));
                        chatListModal.setReadStatus(jsonObject.getJSONObject("lastMessage").getString("unread"));
                        chatListModal.setUnread_count(jsonObject.getJSONObject("lastMessage").getString("unread_count"));
                    } catch (Exception e) {
                        Log.e("TESTT", "EXCEPTION:" + e);
                    }
                    // The changed chat replaces its entry matched by id, ignoring case. A change
                    // for an id not yet in the list is dropped.
                    for (int i = 0; i < arrayChatListModals.size(); i++) {
                        if (arrayChatListModals.get(i).getUserId().equalsIgnoreCase(chatListModal.getUserId())) {
                            arrayChatListModals.set(i, chatListModal);
                            Collections.sort(arrayChatListModals, new Comparator<ChatListModal>() {
                                public int compare(ChatListModal Obj1, ChatListModal Obj2) {
                                    long timemilis1 = 0;
                                    long timemilis2 = 0;
                                    try {
                                        Date TempObj1 = Obj1.getmsgtime();
                                        Calendar calendar1 = Calendar.getInstance();
                                        calendar1.setTime(TempObj1);
                                        Date TempObj2 = Obj2.getmsgtime();
                                        Calendar calendar2 = Calendar.getInstance();
                                        calendar2.setTime(TempObj2);

                                        timemilis1 = calendar1.getTimeInMillis();
                                        timemilis2 = calendar2.getTimeInMillis();
                                        if (timemilis1 > timemilis2)
                                            return -1;
                                        else if (timemilis1 < timemilis2)
                                            return 1;
                                        else
                                            return 0;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return 0;
                                }

                            });
                        }
                    }
                    for (int i = 0; i < arrayChatListModals.size(); i++) {
                        myVisibleCount = myVisibleCount + Integer.parseInt(arrayChatListModals.get(i).getUnread_count());
                        sessionManager.setMyLastCount(myVisibleCount);
                        Log.e("TESTTT", "onChildChanged myVisibleCount:" + myVisibleCount + " ..Count:" + arrayChatListModals.get(i).getUnread_count() + " ..Username:" + arrayChatListModals.get(i).getUserName() + " ..Username:" + arrayChatListModals.get(i).getUserName());
                    }
                    ShortcutBadger.applyCount(getApplicationContext(), myVisibleCount);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
                Log.e("ChatList", "onChildRemoved:" + dataSnapshot);
                // Removing while counting up skips the entry that moves into the removed index.
                // This is harmless only when each id appears once.
                for (int i = 0; i < arrayChatListModals.size(); i++) {
                    if (arrayChatListModals.get(i).getUserId().equalsIgnoreCase(dataSnapshot.getKey()))
                        arrayChatListModals.remove(i);
                }

            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        };
        databaseReference.addChildEventListener(listenerfor_Online_andAddNewUser);
    }

    private void setVisibolityViews() {

        Intent iin = getIntent();
        isfrom = iin.getStringExtra("from");
        // With no "from" extra, neither the splash path nor the intro runs.
        if (isfrom != null) {
            if (isfrom.equalsIgnoreCase("splash")) {
                match_confirmation_container.setVisibility(View.GONE);
                prefernce_container.setVisibility(View.GONE);
                quiz_container.setVisibility(View.GONE);
                Bundle bundle1 = new Bundle();
                bundle1.putInt(FirebaseAnalytics.Param.ITEM_ID, 114);
                bundle1.putString(FirebaseAnalytics.Param.ITEM_NAME, "Show Match Cards.");


                logo.setVisibility(View.GONE);
                if (!LocationManagerLoc.CheckLocPermission(QuizAndMatchingUserActivity.this)) {
                    SLUtils.showSettingsAlert(QuizAndMatchingUserActivity.this);
                }

                // The like popup opens only for a non-empty opponent id passed by the launcher.
                if (iin.getStringExtra("oppid") != null)
                    if (!iin.getStringExtra("oppid").equalsIgnoreCase("")) {
                        showLikePopup(iin.getStringExtra("ppic"), iin.getStringExtra("oppid"), iin.getStringExtra("oppName"), iin.getStringExtra("message"));
                    }

                FetchMatchesUserDetail();
            } else {

                initView();
            }
        }
    }

    @Override
    public void onSwipe(int direction) {
        switch (direction) {
            case SimpleGestureFilter.SWIPE_UP:
                // A swipe up expands the sheet.
                behavior.setState(BottomSheetBehaviorGoogleMapsLike.STATE_EXPANDED);
                break;

            default:
                break;

        }

    }

    private void getViews() {
        mSwipeStack = (SwipeStack) findViewById(R.id.swipeStack);
        profile_left_demo_img = (ImageView) findViewById(R.id.profile_left_demo_img);
        profile_right_demo_img = (ImageView) findViewById(R.id.profile_right_demo_img);
        profile_msg_demo_img = (ImageView) findViewById(R.id.profile_msg_demo_img);
        profile_undo_demo_img = (ImageView) findViewById(R.id.profile_undo_demo_img);
        profile_info_demo_img = (ImageView) findViewById(R.id.profile_info_demo_img);
        scroll_viewinner = (ScrollView) findViewById(R.id.scroll_viewinner);
        infoforinfo = (ImageView) findViewById(R.id.infoforinfo);
        undofor_undo = (ImageView) findViewById(R.id.undofor_undo);
        CoordinatorLayout coorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorlayout);
        bottomSheet = (NestedScrollView) coorLayout.findViewById(R.id.bottom_sheet);
        behavior = BottomSheetBehaviorGoogleMapsLike.from(bottomSheet);
        bottomSheet.setVisibility(View.GONE);
        white_tras_view = findViewById(R.id.white_tras_view);
        logo = (ImageView) findViewById(R.id.logo);
        greenlayerimg = (ImageView) findViewById(R.id.greenlayerimg);
        tapiftrue = (TextView) findViewById(R.id.tapiftrue);
        matchinguser_container = (RelativeLayout) findViewById(R.id.matchinguser_container);
        quiz_container = (RelativeLayout) findViewById(R.id.quiz_container);
        active_dna = (ImageView) findViewById(R.id.active_dna);
        active_dna_nt_blur = (TextView) findViewById(R.id.active_dna_nt_blur);
        recyler_item_quiz_selction = (ConfigurableRecyclerView) findViewById(R.id.recyler_item_quiz_selction);
        list_favorite_sports_team = (LinearLayout) findViewById(R.id.list_favorite_sports_team);
        txt_company_name = (TextView) findViewById(R.id.txt_company_name);
        txt_location = (TextView) findViewById(R.id.txt_location);
        activities = (TextView) findViewById(R.id.activities);
        aboutmetxt = (TextView) findViewById(R.id.aboutmetxt);
        height = (TextView) findViewById(R.id.height);
        looking_for = (TextView) findViewById(R.id.looking_for);
        txt_user_name = (TextView) findViewById(R.id.txt_user_name);
        matchresult_container = (LinearLayout) findViewById(R.id.matchresult_container);
        profilevideo_container = (RelativeLayout) findViewById(R.id.profilevideo_container);
        compatibility_progress = (CircleProgressbar) findViewById(R.id.compatibility_progress);
        compatibility_progress_text = (TextView) findViewById(R.id.compatibility_progress_text);
        txt_learn_more = (TextView) findViewById(R.id.txt_learn_more);
        txt_complementary = (TextView) findViewById(R.id.txt_complementary);
        txt_block_and_report = (TextView) findViewById(R.id.txt_block_and_report);
        img_has_kid = (ImageView) findViewById(R.id.img_has_kid);

        undo = (ImageView) findViewById(R.id.undo);
        img_share = (ImageView) findViewById(R.id.img_share);
        edit_settings_container = (LinearLayout) findViewById(R.id.edit_settings_container);
        invite = (TextView) findViewById(R.id.invite);
        img_want_kid = (ImageView) findViewById(R.id.img_want_kid);
        cv_profile_pic = (ImageView) findViewById(R.id.cv_profile_pic);
        playVideo = (ImageView) findViewById(R.id.playVideo);
        video_thumbnail = (ImageView) findViewById(R.id.video_thumbnail);
        video_profile = (VideoView) findViewById(R.id.video_profile);
        prefernce_container = (LinearLayout) findViewById(R.id.prefernce_container);
        match_confirmation_container = (RelativeLayout) findViewById(R.id.match_confirmation_container);
        popup_container = (LinearLayout) findViewById(R.id.popup_container);
        msgText = (TextView) findViewById(R.id.msgText);
        got_it = (TextView) findViewById(R.id.got_it);
        parentview = findViewById(R.id.parentview);
        rl_bg = findViewById(R.id.rl_bg);
        rl_bg1 = findViewById(R.id.rl_bg1);
        rl_bg2 = findViewById(R.id.rl_bg2);
        rl_bg3 = findViewById(R.id.rl_bg3);
        rl_bg4 = findViewById(R.id.rl_bg4);


        // The friend listener starts 2 s after layout, reading the Facebook id from the session.
        // An empty id, or a screen already destroyed, skips it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isDestroyed())
                    getFriendOvserver();
            }
        }, 2000);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SLUtils.getInstance().releaseContext();
        if (databaseReference != null && getfriendEvent != null)
            databaseReference.removeEventListener(getfriendEvent);
        if (databaseReference != null && listenerfor_Online_andAddNewUser != null)
            databaseReference.removeEventListener(listenerfor_Online_andAddNewUser);
        if (listenerBinding != null)
            listenerBinding.unbind();
    }

    private void initView() {
        logo.setVisibility(View.GONE);
        ok_lets_go = (FrameLayout) findViewById(R.id.ok_lets_go);
        btn_ok = (FrameLayout) findViewById(R.id.btn_ok);
        rl_lets_get = (RelativeLayout) findViewById(R.id.rl_lets_get);
        rl_find_match = (RelativeLayout) findViewById(R.id.rl_find_match);

        txt_find_match_one = (TextView) findViewById(R.id.txt_find_match_one);
        txt_find_match_two = (TextView) findViewById(R.id.txt_find_match_two);
        txt_find_match_three = (TextView) findViewById(R.id.txt_find_match_three);
        txt_find_match_four = (TextView) findViewById(R.id.txt_find_match_four);
        take_aminute = (TextView) findViewById(R.id.take_aminute);
        braingame = (TextView) findViewById(R.id.braingame);
        wait = (TextView) findViewById(R.id.wait);

        btn_ok.setVisibility(View.GONE);
        txt_find_match_one.setVisibility(View.GONE);
        txt_find_match_two.setVisibility(View.GONE);
        txt_find_match_three.setVisibility(View.GONE);
        txt_find_match_four.setVisibility(View.GONE);
        ok_lets_go.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        strLets = getIntent().getStringExtra("from");
        // "findR" shows the brain-game intro. Any other value shows the four find-match lines.
        // Each text fades in 800 ms after the previous one, from 1500 ms, and the OK button comes
        // last.
        if (strLets != null && strLets.equalsIgnoreCase("findR")) {
            rl_lets_get.setVisibility(View.VISIBLE);
            rl_find_match.setVisibility(View.GONE);
            rl_lets_get.setBackground(getResources().getDrawable(R.drawable.brain_back));
            Bundle bundle = new Bundle();
            bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, 113);
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Brain Game Starts.");

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    wait.setVisibility(View.VISIBLE);
                    fadeInView(wait);
                }
            }, 1500);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    braingame.setVisibility(View.VISIBLE);
                    fadeInView(braingame);
                }
            }, 2300);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    take_aminute.setVisibility(View.VISIBLE);
                    fadeInView(take_aminute);
                }
            }, 3100);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ok_lets_go.setVisibility(View.VISIBLE);

                    SLUtils.getInstance().BubbleAnimationFromStartForOkBtn(ok_lets_go);
                }
            }, 3900);

        } else {

            rl_lets_get.setVisibility(View.GONE);
            rl_find_match.setVisibility(View.GONE);
            rl_find_match.setBackground(getResources().getDrawable(R.drawable.brain_back));

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    txt_find_match_one.setVisibility(View.VISIBLE);
                    fadeInView(txt_find_match_one);
                }
            }, 1500);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    txt_find_match_two.setVisibility(View.VISIBLE);
                    fadeInView(txt_find_match_two);
                }
            }, 2300);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    txt_find_match_three.setVisibility(View.VISIBLE);

                    fadeInView(txt_find_match_three);
                }
            }, 3100);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    txt_find_match_four.setVisibility(View.VISIBLE);

                    fadeInView(txt_find_match_four);
                }
            }, 3900);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    btn_ok.setVisibility(View.VISIBLE);
                    SLUtils.getInstance().BubbleAnimationFromStartForOkBtn(btn_ok);

                }
            }, 4700);

        }
    }

    Animation animFadein;

    public void fadeInView(View v) {
        SLUtils.getInstance().FadeIn(v);
    }

    public void ExpandView(View view) {
        view.setVisibility(View.VISIBLE);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.4f);

        scaleX.setDuration(4000);

        scaleX.start();

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.4f);

        scaleY.setDuration(4000);

        scaleY.start();


    }


    public void QuizDone() {
        sessionManager.setBrainType("complete");
        tapiftrue.setVisibility(View.GONE);


        SLUtils.getInstance().FadeOutAndHide(greenlayerimg);

        recyler_item_quiz_selction.setVisibility(View.GONE);

        // QuizDone sets up the timed reveal: the match fetch runs at 1.2 s, the blur swap at 3.8
        // s, the logo moves at 8 s, and the swipe stack shows at 9 s.
        new Handler().postDelayed(new Runnable() {

            @Override

            public void run() {
                active_dna_nt_blur.setVisibility(View.VISIBLE);
                SLUtils.getInstance().FadeIn(active_dna_nt_blur);
                SLUtils.getInstance().FadeOutAndHideImm(active_dna);
            }

        }, 200 * 19);

        new Handler().postDelayed(new Runnable() {

            @Override

            public void run() {
                active_dna.setVisibility(View.VISIBLE);
                SLUtils.getInstance().FadeInSlow(active_dna);
                FetchMatchesUserDetailFirsttime();

            }

        }, 80 * 15);

        logo.animate().y(SLUtils.getInstance().getHeightRatio(455, QuizAndMatchingUserActivity.this)).setDuration(3000);

        ExpandView(logo);

        new Handler().postDelayed(new Runnable() {

            @Override

            public void run() {
                FadeOutAndHide(active_dna_nt_blur);
                logo.animate().y(SLUtils.getInstance().getHeightRatio(577, QuizAndMatchingUserActivity.this)).setDuration(1000);
            }

        }, 1000 * 8);

        new Handler().postDelayed(new Runnable() {

            @Override

            public void run() {
                prefernce_container.setVisibility(View.GONE);
                bottomSheet.setVisibility(View.VISIBLE);
                mSwipeStack.setVisibility(View.VISIBLE);
                bottomSheet.setVisibility(View.VISIBLE);
                matchinguser_container.setVisibility(View.VISIBLE);
                bottomSheet.setVisibility(View.VISIBLE);
                behavior.setState(BottomSheetBehaviorGoogleMapsLike.STATE_ANCHOR_POINT);


                white_tras_view.setVisibility(View.VISIBLE);

                logo.animate().y(-SLUtils.getInstance().getHeightRatio(303, QuizAndMatchingUserActivity.this)).alpha(0.0f).setDuration(1200);
                white_tras_view.animate().y(-SLUtils.getInstance().getHeightRatio(303, QuizAndMatchingUserActivity.this)).alpha(0.0f).setDuration(1200);
            }

        }, 1000 * 9);
    }

    private void setUpBottomSheet() {
        behavior = BottomSheetBehaviorGoogleMapsLike.from(bottomSheet);
        behavior.setState(BottomSheetBehaviorGoogleMapsLike.STATE_ANCHOR_POINT);
        behavior.addBottomSheetCallback(new BottomSheetBehaviorGoogleMapsLike.BottomSheetCallback() {
            @Override
            public void onStateChanged(int newState) {

            }

            @Override
            public void onSlide() {

            }
        });
    }

    public void FadeOutAndHide(final View v) {
        v.animate().alpha(0.0f).setDuration(200);
    }

    @Override
    protected void onStart() {
        super.onStart();

        Log.e("TESTTT", "onStart:");
        ShortcutBadger.removeCount(getApplicationContext());


    }

    void getFriendOvserver() {
        if (sessionManager != null) {

            if (sessionManager.getFacebookId().equalsIgnoreCase(""))
                return;

            getfriendEvent = new ChildEventListener() {
                @Override
                public void onChildAdded(@NonNull DataSnapshot dataSnapshot, String s) {
                    // Each friend is stored with its raw map. setOnline and setOfflinne later
                    // write to users/<id>/friends/<own id> using the "id" entry.
                    Map<String, Object> map = (Map<String, Object>) dataSnapshot.getValue();
                    JSONObject jsonObject = new JSONObject(map);
                    Log.e("onDataChange", "DeepOnline:" + jsonObject);
                    Frienditem frienditem = new Frienditem();
                    frienditem.setMap(map);
                    frienditem.setName(dataSnapshot.getKey());
                    friendArry.add(frienditem);
                }

                @Override
                public void onChildChanged(@NonNull DataSnapshot dataSnapshot, String s) {
                    Log.e("onDataChange", "onChildChanged:" + s);
                }

                @Override
                public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
                    Map<String, Object> map = (Map<String, Object>) dataSnapshot.getValue();
                    try {
                        // Iterating a copy while removing by index from friendArry works because
                        // the loop stops at the first match, so the indexes still line up.
                        List<Frienditem> copyedContactList = new ArrayList<>(); //copy your list.
                        copyedContactList.addAll(friendArry);
                        for (int i = 0; i < copyedContactList.size(); i++) {
                            // A child without an "id" throws here, and the catch swallows it, so
                            // that friend stays in the list.
                            if (copyedContactList.get(i).getMap().get("id").toString().equalsIgnoreCase(map.get("id").toString())) {
                                friendArry.remove(i);
                                Log.e("onDataChange", "DeepOnline R:" + friendArry.size());
                                break;
                            }
                        }
                        Log.e("onDataChange", "DeepOnline:" + friendArry.size());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onChildMoved(@NonNull DataSnapshot dataSnapshot, String s) {

                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            };
            databaseReference.addChildEventListener(getfriendEvent);
        }
    }

    private void setUpMatchingProfile() {
        // The adapter holds arryMatchedProfiles_dupli itself rather than a copy, so every clear
        // and addAll on that list changes what the stack shows once notifyDataSetChanged or
        // setAdapter runs. Replacing the field with a new list would cut the adapter off from
        // later updates.
        mAdapter = new SwipeStackAdapter(arryMatchedProfiles_dupli);
        mSwipeStack.setAdapter(mAdapter);
        mSwipeStack.setListener(this);
        mSwipeStack.setSwipeProgressListener(this);
        mSwipeStack.setSwipeProgressListener(this);

        logo_s_img = (ImageView) findViewById(R.id.logo_s_img);
        settings = (ImageView) findViewById(R.id.settings);
        logo_withouts = (ImageView) findViewById(R.id.logo_withouts);
        SLUtils.getInstance().FadeIn(settings);
        SLUtils.getInstance().FadeIn(logo_withouts);

        final TranslateAnimation animSmove = new TranslateAnimation(0, SLUtils.getInstance().getHeightRatio(145, QuizAndMatchingUserActivity.this), 0, 0);
        animSmove.setDuration(1000);

        animSmove.setFillAfter(false);

        final Animation animationzoom = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_btn);

        animationzoom.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                logo_s_img.startAnimation(animSmove);
            }
        });
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                settings.startAnimation(animationzoom);
            }
        }, 300);
        SLUtils.getInstance().FadeIn(settings);
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (arryMatchedProfiles.size() > 0) {
                    // Settings are blocked while a tutorial card is on top or the tutorial is
                    // unfinished.
                    if (!arryMatchedProfiles.get(0).isTutplay && countfortutscreen == 0) {
                        SLUtils.getInstance().playButtonSound();
                        startActivity(new Intent(getApplicationContext(), ProfileEditActiity.class).putExtra("isfrom", "match"));
                        overridePendingTransition(R.anim.push_in_left, R.anim.stay);
                    }
                } else {
                    if (countfortutscreen == 0) {
                        SLUtils.getInstance().playButtonSound();
                        startActivity(new Intent(getApplicationContext(), ProfileEditActiity.class).putExtra("isfrom", "match"));
                        overridePendingTransition(R.anim.push_in_left, R.anim.stay);
                    }
                }

            }
        });

        animSmove.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {


            }

            @Override
            public void onAnimationEnd(Animation animation) {
                logo_s_img.clearAnimation();
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(logo_s_img.getWidth(), logo_s_img.getHeight());
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                layoutParams.setMargins(0, 0, SLUtils.getInstance().getWidthRatio(30, QuizAndMatchingUserActivity.this), 0);
                logo_s_img.setLayoutParams(layoutParams);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strToShare = "Hey, I\u2019m on this new dating app called Pairvo (for active, like-minded singles)\u00a0 and I came across this person who I thought would be a great match for you! Check it out. \u00a0It\u2019s free to start so you\u2019ve got nothing to lose! \u00a0Download the app at:http://pairvo.example/";
                shareUser(strToShare);


            }
        });

        invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SLUtils.getInstance().playButtonSound();
                String strToShare = getString(R.string.invite_onslinder);
                shareUser(strToShare);
            }
        });
        edit_settings_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SLUtils.getInstance().playButtonSound();

                startActivity(new Intent(getApplicationContext(), ProfileEditActiity.class).putExtra("isfrom", "match"));
                overridePendingTransition(R.anim.push_in_left, R.anim.stay);
            }
        });


        undo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SLUtils.getInstance().playButtonSound();
                ClickOnUndo();

            }
        });

        logo_s_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SLUtils.getInstance().playButtonSound();

                Log.e("Click", "isMyServiceRunning:" + isMyServiceRunning(getApplicationContext(), MessagingService.class));

                // During the tutorial this icon only gives the step-3 hint and locks swiping.
                // Chats open only after the tutorial ends.
                if (countfortutscreen > 0) {
                    if (countfortutscreen == 3) {
                        showPopUpTut("Tap the Pairvo icon to access your messages.");
                        mSwipeStack.setIsLeft(false);
                        mSwipeStack.setisRight(false);
                        mSwipeStack.setIsTipForTut(true);
                    }
                } else {
                    startActivity(new Intent(getApplicationContext(), ChatListActivity.class));
                    overridePendingTransition(R.anim.slide_from_right, R.anim.stay);
                }

            }
        });

    }

    public void showBottomSheetProfile() {
        scroll_viewinner.scrollTo(0, 0);
        scroll_viewinner.setVisibility(View.GONE);
        bottomSheet.scrollTo(0, 0);
        SLUtils.getInstance().playbottomsound();
        bottomSheet.setVisibility(View.GONE);
        if (behavior != null)
            behavior.setState(BottomSheetBehaviorGoogleMapsLike.STATE_ANCHOR_POINT);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scroll_viewinner.setVisibility(View.VISIBLE);
                bottomSheet.setVisibility(View.VISIBLE);
            }
        }, 50);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (behavior != null)
                    behavior.setState(BottomSheetBehaviorGoogleMapsLike.STATE_EXPANDED);
            }
        }, 100);

    }

    public void ClickOnUndo() {

        if (prefernce_container.getVisibility() == View.VISIBLE) {
            prefernce_container.setVisibility(View.GONE);

            bottomSheet.setVisibility(View.VISIBLE);
            mSwipeStack.setVisibility(View.VISIBLE);
            bottomSheet.setVisibility(View.VISIBLE);

        }
        // Undo steps back one card and rebuilds the duplicate list from that index to the end.
        // With CurrentCount at 3 and six entries, the list becomes entries 3, 4 and 5. Its own
        // index is reset to 0 because the rebuilt list starts at the restored card.
        if (CurrentCount > 0) {
            CurrentCount--;
            // After the decrement CurrentCount is never below 0, so only the upper bound can fail.
            // When it equals the size, the rebuilt list is empty and no card is drawn.
            if (CurrentCount <= arryMatchedProfiles.size() && CurrentCount >= 0) {
                arryMatchedProfiles_dupli.clear();
                for (int j = CurrentCount; j < arryMatchedProfiles.size(); j++) {
                    arryMatchedProfiles_dupli.add(arryMatchedProfiles.get(j));
                }


                if (arryMatchedProfiles_dupli.size() > 0) {
                    upDateCardViews(0, "Undo");
                }
            }
            // These resets must follow the rebuild so that the next swipe reads index 0 of the new
            // list and the pager cache matches the views the reset stack creates.
            CurrentCountForDupli = 0;
            countforScrollviewpager = 0;
            arrayListofScrollviewPager.clear();
            mSwipeStack.resetStack();


        }
    }


    /**
     * The session profile picture is copied into each friend's entry for this user, so chat lists
     * show the current picture. Friends without an id are skipped by the catch.
     */
    private void fetchUserDetail(final boolean is_called_from_refresh) {
        // JSONObject parameters
        JSONObject js = new JSONObject();
        try {
            js.put("user_fb_id", sessionManager.getFacebookId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SLWSPost slwsPost = new SLWSPost(getApplicationContext(), WebServices.fetchuserdetail, "Profile Detail: ", js, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("users");
                // The response is parsed once per friend. With no friends loaded, only the profile
                // JSON is saved.
                for (int i = 0; i < friendArry.size(); i++) {
                    try {
                        if (response.getString("status").equalsIgnoreCase("success")) {
                            JSONObject jsonObject = response.getJSONObject("user_details");
                            sessionManager.setPPic(jsonObject.getString("profile_pic"));
                            Map<String, Object> map = friendArry.get(i).getMap();
                            try {
                                databaseReference.child(map.get("id").toString()).child("friends").child(sessionManager.getFacebookId()).child("profilePic").setValue(jsonObject.getString("profile_pic"));
                            } catch (Exception e) {
                                Log.e("Exception", "Exception:" + e);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                sessionManager.setProfileJson(response.toString());
            }

        }, null);
    }

    private void FetchMatchesUserDetail() {
        // JSONObject parameters
        JSONObject js = new JSONObject();
        showProgress();
        try {
            js.put("user_fb_id", sessionManager.getFacebookId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This first-load fetch shows progress, clears the profile list, and rebuilds both lists
        // with tip cards. Adding to arryMatchedProfiles_dupli inside the loop is undone by the
        // clear that follows.
        SLWSPost slwsPost = new SLWSPost(getApplicationContext(), WebServices.fetchMatchedUser, null, js, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                fetchUserDetail(true);
                try {
                    if (response.getString("status").equalsIgnoreCase("success")) {

                        prefernce_container.setVisibility(View.GONE);
                        bottomSheet.setVisibility(View.VISIBLE);
                        mSwipeStack.setVisibility(View.VISIBLE);
                        bottomSheet.setVisibility(View.VISIBLE);

                        behavior.setState(BottomSheetBehaviorGoogleMapsLike.STATE_ANCHOR_POINT);

                        JSONArray jsonArray = response.getJSONArray("matchedProfiles");
                        behavior = BottomSheetBehaviorGoogleMapsLike.from(bottomSheet);
                        behavior = BottomSheetBehaviorGoogleMapsLike.from(bottomSheet);
                        arryMatchedProfiles.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject rootObject = jsonArray.getJSONObject(i);
                            MatchedUserProfileItem matchedUserProfileItem = new MatchedUserProfileItem();
                            matchedUserProfileItem.about_me = rootObject.getString("about_me");
                            matchedUserProfileItem.user_fb_id = rootObject.getString("user_fb_id");
                            matchedUserProfileItem.activities = rootObject.getString("activities");
                            matchedUserProfileItem.age_range = rootObject.getString("age_range");
                            matchedUserProfileItem.brain = rootObject.getString("brain");
                            matchedUserProfileItem.dob = rootObject.getString("dob");
                            matchedUserProfileItem.education = rootObject.getString("education");
                            matchedUserProfileItem.email = rootObject.getString("email");
                            matchedUserProfileItem.fav_sport_team_1 = rootObject.getString("fav_sport_team_1");
                            matchedUserProfileItem.fav_sport_team_3 = rootObject.getString("fav_sport_team_3");
                            matchedUserProfileItem.fav_sport_team_2 = rootObject.getString("fav_sport_team_2");
                            matchedUserProfileItem.fav_sport_team_4 = rootObject.getString("fav_sport_team_4");
                            matchedUserProfileItem.gender = rootObject.getString("gender");
                            matchedUserProfileItem.height = rootObject.getString("height");
                            matchedUserProfileItem.looking_for = rootObject.getString("looking_for");
                            matchedUserProfileItem.height_range = rootObject.getString("height_range");
                            matchedUserProfileItem.iam_here_to = rootObject.getString("iam_here_to");
                            matchedUserProfileItem.image1 = rootObject.getString("image1");
                            matchedUserProfileItem.image2 = rootObject.getString("image2");
                            matchedUserProfileItem.image3 = rootObject.getString("image3");
                            matchedUserProfileItem.image4 = rootObject.getString("image4");
                            matchedUserProfileItem.profile_video = rootObject.getString("profile_video");
                            matchedUserProfileItem.strthumbnailpic = rootObject.getString("profile_thumbnail");
                            matchedUserProfileItem.work = rootObject.getString("work");
                            matchedUserProfileItem.profile_pic = rootObject.getString("profile_pic");
                            matchedUserProfileItem.user_name = rootObject.getString("user_name");
                            matchedUserProfileItem.profile_pic = rootObject.getString("profile_pic");

                            matchedUserProfileItem.work = rootObject.getString("work");
                            matchedUserProfileItem.location_radius = rootObject.getString("location_radius");
                            matchedUserProfileItem.location = rootObject.getString("location");
                            matchedUserProfileItem.kids = rootObject.getString("kids");
                            matchedUserProfileItem.occupation = rootObject.getString("occupation");
                            matchedUserProfileItem.about_me = rootObject.getString("about_me");
                            matchedUserProfileItem.compatibility = rootObject.getInt("compability");
                            matchedUserProfileItem.strCardtype = "none";
                            arryMatchedProfiles.add(matchedUserProfileItem);
                            arryMatchedProfiles_dupli.add(matchedUserProfileItem);
                        }

                    } else {
                        //Showing no match found because from service

                        if (arryMatchedProfiles.size() != 0) {
                            prefernce_container.setVisibility(View.GONE);
                            bottomSheet.setVisibility(View.VISIBLE);
                            mSwipeStack.setVisibility(View.VISIBLE);
                            bottomSheet.setVisibility(View.VISIBLE);

                            behavior.setState(BottomSheetBehaviorGoogleMapsLike.STATE_ANCHOR_POINT);
                            behavior = BottomSheetBehaviorGoogleMapsLike.from(bottomSheet);
                        } else {
                            prefernce_container.setVisibility(View.VISIBLE);
                            bottomSheet.setVisibility(View.GONE);
                            undo.setVisibility(View.GONE);
                            mSwipeStack.setVisibility(View.GONE);
                            bottomSheet.setVisibility(View.GONE);
                        }

                    }
                } catch (JSONException e1) {
                    Log.e("JSONException", "JSONException:" + e1);
                    dismissProgress();
                    e1.printStackTrace();
                }
                dismissProgress();


                mSwipeStack.setVisibility(View.VISIBLE);
                if (sessionManager.getMatchingTutPlay())
                    setUpTutScreen();

                // Insert a tip card before every fifth profile: with three profiles the result is
                // tip, P0, P1, P2; with six it is tip, P0, P1, P2, P3, P4, tip, P5.
                ArrayList<MatchedUserProfileItem> tempArry = new ArrayList<>();
                for (int d = 0; arryMatchedProfiles.size() > d; d++) {
                    if (d % 5 == 0) {
                        tempArry.add(AddTipsIntoMatchedCards());
                    }
                    tempArry.add(arryMatchedProfiles.get(d));
                }

                // Both lists are rebuilt from the tip-mixed list, so indexes in
                // arryMatchedProfiles and arryMatchedProfiles_dupli count tip cards too.
                // CurrentCount and CurrentCountForDupli step over tips the same way as over
                // profiles.
                arryMatchedProfiles.clear();
                arryMatchedProfiles_dupli.clear();
                arryMatchedProfiles.addAll(tempArry);
                arryMatchedProfiles_dupli.addAll(tempArry);

                matchinguser_container.setVisibility(View.VISIBLE);
                dismissProgress();
                SLUtils.getInstance().FadeIn(mSwipeStack);

                SLUtils.getInstance().ExpandViewQ(mSwipeStack);
                mSwipeStack.setAdapter(mAdapter);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyDataSetChanged();
                    }
                }, 200);

                setUpBottomSheet();
                SetUpCards();

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("fetchMatchedUser", "Error: " + error.getMessage());
                dismissProgress();

                SLUtils.ShowCustomdialog(QuizAndMatchingUserActivity.this, getResources().getString(R.string.INTERNETALERT), "Error!");
            }
        });
    }

    private void FetchMatchesUserDetailFirsttime() {
        // JSONObject parameters
        JSONObject js = new JSONObject();
        try {
            js.put("user_fb_id", sessionManager.getFacebookId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The same fetch as FetchMatchesUserDetail, but without a progress dialog and with a
        // different tip layout. It runs from QuizDone once the quiz is complete.
        SLWSPost slwsPost = new SLWSPost(getApplicationContext(), WebServices.fetchMatchedUser, null, js, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("fetchMatchedUser", "response: " + response);
                fetchUserDetail(true);
                try {
                    if (response.getString("status").equalsIgnoreCase("success")) {

                        behavior.setState(BottomSheetBehaviorGoogleMapsLike.STATE_ANCHOR_POINT);

                        JSONArray jsonArray = response.getJSONArray("matchedProfiles");
                        behavior = BottomSheetBehaviorGoogleMapsLike.from(bottomSheet);
                        behavior = BottomSheetBehaviorGoogleMapsLike.from(bottomSheet);
                        arryMatchedProfiles.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject rootObject = jsonArray.getJSONObject(i);
                            MatchedUserProfileItem matchedUserProfileItem = new MatchedUserProfileItem();
                            matchedUserProfileItem.about_me = rootObject.getString("about_me");
                            matchedUserProfileItem.user_fb_id = rootObject.getString("user_fb_id");
                            matchedUserProfileItem.activities = rootObject.getString("activities");
                            matchedUserProfileItem.age_range = rootObject.getString("age_range");
                            matchedUserProfileItem.brain = rootObject.getString("brain");
                            matchedUserProfileItem.dob = rootObject.getString("dob");
                            matchedUserProfileItem.education = rootObject.getString("education");
                            matchedUserProfileItem.email = rootObject.getString("email");
                            matchedUserProfileItem.fav_sport_team_1 = rootObject.getString("fav_sport_team_1");
                            matchedUserProfileItem.fav_sport_team_3 = rootObject.getString("fav_sport_team_3");
                            matchedUserProfileItem.fav_sport_team_2 = rootObject.getString("fav_sport_team_2");
                            matchedUserProfileItem.fav_sport_team_4 = rootObject.getString("fav_sport_team_4");
                            matchedUserProfileItem.gender = rootObject.getString("gender");
                            matchedUserProfileItem.height = rootObject.getString("height");
                            matchedUserProfileItem.looking_for = rootObject.getString("looking_for");
                            matchedUserProfileItem.height_range = rootObject.getString("height_range");
                            matchedUserProfileItem.iam_here_to = rootObject.getString("iam_here_to");
                            matchedUserProfileItem.image1 = rootObject.getString("image1");

                            matchedUserProfileItem.image2 = rootObject.getString("image2");
                            matchedUserProfileItem.image3 = rootObject.getString("image3");
                            matchedUserProfileItem.image4 = rootObject.getString("image4");
                            matchedUserProfileItem.profile_video = rootObject.getString("profile_video");
                            matchedUserProfileItem.work = rootObject.getString("work");
                            matchedUserProfileItem.profile_pic = rootObject.getString("profile_pic");
                            matchedUserProfileItem.user_name = rootObject.getString("user_name");
                            matchedUserProfileItem.profile_pic = rootObject.getString("profile_pic");
                            matchedUserProfileItem.strthumbnailpic = rootObject.getString("profile_thumbnail");

                            matchedUserProfileItem.work = rootObject.getString("work");
                            matchedUserProfileItem.location_radius = rootObject.getString("location_radius");
                            matchedUserProfileItem.location = rootObject.getString("location");
                            matchedUserProfileItem.kids = rootObject.getString("kids");
                            matchedUserProfileItem.occupation = rootObject.getString("occupation");
                            matchedUserProfileItem.about_me = rootObject.getString("about_me");
                            matchedUserProfileItem.compatibility = rootObject.getInt("compability");
                            matchedUserProfileItem.strCardtype = "none";

                            arryMatchedProfiles.add(matchedUserProfileItem);
                            arryMatchedProfiles_dupli.add(matchedUserProfileItem);
                        }

                    } else {
                        //Showing no match found because from service

                        if (arryMatchedProfiles.size() != 0) {
                            prefernce_container.setVisibility(View.GONE);
                            bottomSheet.setVisibility(View.VISIBLE);
                            mSwipeStack.setVisibility(View.VISIBLE);
                            bottomSheet.setVisibility(View.VISIBLE);

                            behavior.setState(BottomSheetBehaviorGoogleMapsLike.STATE_ANCHOR_POINT);
                            behavior = BottomSheetBehaviorGoogleMapsLike.from(bottomSheet);
                        } else {
                            prefernce_container.setVisibility(View.VISIBLE);
                            bottomSheet.setVisibility(View.GONE);
                            undo.setVisibility(View.GONE);
                            mSwipeStack.setVisibility(View.GONE);
                            bottomSheet.setVisibility(View.GONE);
                        }

                    }
                } catch (JSONException e1) {
                    Log.e("JSONException", "JSONException:" + e1);
                    dismissProgress();
                    e1.printStackTrace();
                }
                dismissProgress();


                if (sessionManager.getMatchingTutPlay())
                    setUpTutScreen();

                // Insert a tip card at position 1 and before every fifth profile after that
                ArrayList<MatchedUserProfileItem> tempArry = new ArrayList<>();
                // Same insert as the other fetch, but with tips before P1 and before P5, P10 and so
                // on. Three profiles give P0, tip, P1, P2.
                for (int d = 0; arryMatchedProfiles.size() > d; d++) {
                    if (d % 5 == 0 && d > 0 || d == 1) {
                        tempArry.add(AddTipsIntoMatchedCards());
                    }
                    tempArry.add(arryMatchedProfiles.get(d));
                }

                arryMatchedProfiles.clear();
                arryMatchedProfiles_dupli.clear();
                arryMatchedProfiles.addAll(tempArry);
                arryMatchedProfiles_dupli.addAll(tempArry);


                SLUtils.getInstance().FadeIn(mSwipeStack);

                mSwipeStack.setAdapter(mAdapter);

                setUpBottomSheet();
                SetUpCards();

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("fetchMatchedUser", "Error: " + error.getMessage());
                dismissProgress();
                SLUtils.ShowCustomdialog(QuizAndMatchingUserActivity.this, getResources().getString(R.string.INTERNETALERT), "Error!");
            }
        });
    }

    void SetUpCards() {
        if (arryMatchedProfiles.size() != 0)
            upDateCardViews(0, "setcards");
    }

    private void anchorBottomSheet() {
        behavior.setState(BottomSheetBehaviorGoogleMapsLike.STATE_ANCHOR_POINT);

    }


    private void setUpTutScreen() {
        // The tutorial counts down from 5: right swipe, left swipe, messages icon, info, then
        // undo. Each finished tutorial card lowers the count by one in cardMoveListener, and real
        // swipes are not sent while it is above 0.
        countfortutscreen = 5;
        loadAnimforTutorialscreen(countfortutscreen);
        // The tutorial is marked as played as soon as it starts, so it never shows again even if
        // it is left unfinished.
        sessionManager.setMatchingTutPlay(false);
        parentview.setVisibility(View.VISIBLE);
        swipeHelperForView = new SwipeHelperForView(parentview, rl_bg4, cardMoveListener, true);
        swipeHelperForView.setIsLeft(false);
        swipeHelperForView.setisRight(true);
        swipeHelperForView.setIsTipForTut(true);
        rl_bg4.setOnTouchListener(swipeHelperForView);

        swipeHelperForView1 = new SwipeHelperForView(parentview, rl_bg3, cardMoveListener, true);
        swipeHelperForView1.setIsLeft(true);
        swipeHelperForView1.setisRight(false);
        swipeHelperForView1.setIsTipForTut(true);
        rl_bg3.setOnTouchListener(swipeHelperForView1);

        swipeHelperForView2 = new SwipeHelperForView(parentview, rl_bg2, cardMoveListener, true);
        swipeHelperForView2.setIsLeft(false);
        swipeHelperForView2.setisRight(false);
        swipeHelperForView2.setIsTipForTut(true);
        rl_bg2.setOnTouchListener(swipeHelperForView2);

        swipeHelperForView3 = new SwipeHelperForView(parentview, rl_bg1, cardMoveListener, false);
        swipeHelperForView3.setIsLeft(false);
        swipeHelperForView3.setisRight(false);
        swipeHelperForView3.setIsTipForTut(true);
        rl_bg1.setOnTouchListener(swipeHelperForView3);

        swipeHelperForView4 = new SwipeHelperForUndoView(parentview, rl_bg, cardMoveListener);
        swipeHelperForView4.setIsLeft(false);
        swipeHelperForView4.setisRight(false);
        swipeHelperForView4.setIsTipForTut(true);
        rl_bg.setOnTouchListener(swipeHelperForView4);

        TextView userName_right = (TextView) findViewById(R.id.userName_right);
        TextView work_right = (TextView) findViewById(R.id.work_right);

        TextView userName_left = (TextView) findViewById(R.id.userName_left);
        TextView work_left = (TextView) findViewById(R.id.work_left);

        TextView userNamemsg = (TextView) findViewById(R.id.userNamemsg);
        TextView workmsg = (TextView) findViewById(R.id.workmsg);

        TextView userName = (TextView) findViewById(R.id.userName);
        TextView work = (TextView) findViewById(R.id.work);

        TextView userName_undo = (TextView) findViewById(R.id.userName_undo);
        TextView work_undo = (TextView) findViewById(R.id.work_undo);

        ImageView img_right = (ImageView) findViewById(R.id.img_right);
        ImageView img_left = (ImageView) findViewById(R.id.img_left);
        ImageView img_msg = (ImageView) findViewById(R.id.img_msg);
        ImageView img_info = (ImageView) findViewById(R.id.img_info);
        ImageView img_undo = (ImageView) findViewById(R.id.img_undo);


        if (sessionManager.getLookingFor().equalsIgnoreCase("Woman")) {
            userName_right.setText("Clara, 22");
            userName_left.setText("Clara, 22");

            userName.setText("Clara, 22");
            userName_undo.setText("Clara, 22");
            userNamemsg.setText("Clara, 22");

            work_right.setText("Entrepreneur");
            work_left.setText("Entrepreneur");
            workmsg.setText("Entrepreneur");
            work.setText("Entrepreneur");
            work_undo.setText("Entrepreneur");

            try {
                img_right.setImageResource(R.drawable.andrea);
                img_left.setImageResource(R.drawable.andrea);
                img_msg.setImageResource(R.drawable.andrea);
                img_info.setImageResource(R.drawable.andrea);
                img_undo.setImageResource(R.drawable.andrea);
            } catch (OutOfMemoryError e) {
                Log.e("OutOfMemoryError", "");
            }
        } else {
            userName_right.setText("Ben, 34");
            userName_undo.setText("Ben, 34");

            userName_left.setText("Ben, 34");

            userName.setText("Ben, 34");
            userNamemsg.setText("Ben, 34");

            work_right.setText("Entrepreneur");

            work_left.setText("Entrepreneur");
            workmsg.setText("Entrepreneur");
            work.setText("Entrepreneur");

            work_undo.setText("Entrepreneur");
            try {
                img_right.setImageResource(R.drawable.mike);
                img_left.setImageResource(R.drawable.mike);
                img_msg.setImageResource(R.drawable.mike);
                img_info.setImageResource(R.drawable.mike);
                img_undo.setImageResource(R.drawable.mike);
            } catch (OutOfMemoryError e) {
                Log.e("OutOfMemoryError", "");
            }

        }
    }

    private void sendFriendRequest() {
        JSONObject js = new JSONObject();
        try {
            js.put("user_fb_id", sessionManager.getFacebookId());
            js.put("receiving_user_fb_id", opponentUserid);
            Log.e("Deep", "sendFriendRequest:" + js);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SLWSPost slwsPost = new SLWSPost(getApplicationContext(), WebServices.sendFriendrequest, null, js, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("sendfriendrequest", "response: " + response);
                try {

                    if (response.getString("status").equalsIgnoreCase("success")) {
                        if (response.has("requiredData")) {
                            Bundle bundle = new Bundle();
                            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "id-" + "Match");
                            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Match");
                            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                            firebaseAnalytics.setAnalyticsCollectionEnabled(true);
                            firebaseAnalytics.setUserId(String.valueOf("id-" + "Match"));
                            startActivity(new Intent(getApplicationContext(), MatchFoundActivity.class)
                                    .putExtra("profile_pic", response.getJSONObject("requiredData").getJSONObject("request_to").getString("profile_pic"))
                                    .putExtra("user_fb_id", response.getJSONObject("requiredData").getJSONObject("request_to").getString("user_fb_id"))
                                    .putExtra("user_name", response.getJSONObject("requiredData").getJSONObject("request_to").getString("user_name")));
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("MatchedUser", "Error: " + error.getMessage());
                dismissProgress();
            }
        });
    }

    private void upDateCardViews(int position, String from) {
        Log.d("QuizMatchingUser", "upDateCardViews:" + from + "  Pos:" + position);
        showDataoncard(position);
        Log.d("QuizMatchingUser", "End upDateCardViews:" + from + "  Pos:" + position);
    }

    private void showDataoncard(int position) {
        try {
            if (arryMatchedProfiles_dupli.size() == 0)
                return;
            // Tutorial and tip cards have no profile, so the sheet is hidden and the rest of the
            // binding is skipped.
            if (arryMatchedProfiles_dupli.get(position).isTutplay) {

                bottomSheet.setVisibility(View.GONE);
                return;
            }

            if (arryMatchedProfiles_dupli.get(position).strCardtype.equalsIgnoreCase("tipscard")) {
                mSwipeStack.setisRight(true);
                mSwipeStack.setIsLeft(true);
                mSwipeStack.setIsTipForTut(false);

                bottomSheet.setVisibility(View.GONE);

                return;
            }

            bottomSheet.setVisibility(View.VISIBLE);
            mSwipeStack.setisRight(true);
            mSwipeStack.setIsLeft(true);
            mSwipeStack.setIsTipForTut(false);

            txt_company_name.setText(arryMatchedProfiles_dupli.get(position).work);

            txt_company_name.setText(arryMatchedProfiles_dupli.get(position).work);
            txt_location.setText(arryMatchedProfiles_dupli.get(position).location);

            height.setText(getResources().getString(R.string.height) + " " + SLUtils.getInstance().getHeightTextShowReplaceDot(arryMatchedProfiles_dupli.get(position).height));

            String[] split = arryMatchedProfiles_dupli.get(position).iam_here_to.split(",");
            String humanreadableusing = arryMatchedProfiles_dupli.get(position).activities.replaceAll(",", ", ");
            activities.setText(humanreadableusing);
            aboutmetxt.setText(arryMatchedProfiles_dupli.get(position).about_me);

            StringBuilder finalString = new StringBuilder("");
            String appendString = "";
            // Only three known codes are mapped. An unknown code adds nothing, but appendString is
            // still set, so a later match still gets a leading ", ".
            for (String i : split) {
                if (i.equalsIgnoreCase("longTerm")) {
                    finalString.append(appendString).append("Long-term dating");
                } else if (i.equalsIgnoreCase("short-Term")) {
                    finalString.append(appendString).append("Short-term dating");
                } else if (i.equalsIgnoreCase("workout")) {
                    finalString.append(appendString).append("Workout buddy");
                }
                appendString = ", ";

            }

            looking_for.setText(finalString);

            txt_user_name.setText(arryMatchedProfiles_dupli.get(position).user_name + ", " + SLUtils.getInstance().getDiffYears(arryMatchedProfiles_dupli.get(position).dob));
            txt_user_name.requestFocus();

            compatibility_progress_text.setText(arryMatchedProfiles_dupli.get(position).compatibility + "%");
            compatibility_progress.setForegroundProgressColor(Color.GREEN);
            compatibility_progress.setBackgroundProgressColor(getResources().getColor(android.R.color.transparent));
            compatibility_progress.setBackgroundProgressWidth(5);
            compatibility_progress.enabledTouch(false);
            compatibility_progress.setProgress(arryMatchedProfiles_dupli.get(position).compatibility);


            RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(getApplicationContext()).load(WebServices.SlinderMediaBaseUrl + arryMatchedProfiles_dupli.get(position).profile_pic).apply(requestOptions).thumbnail(0.5f).skipMemoryCache(true).into(cv_profile_pic);
            boolean is_video_loaded = false;

            String path = arryMatchedProfiles_dupli.get(position).profile_video;
            // The video is used only when the path is not empty or blank; otherwise a fixed
            // placeholder image loads as the thumbnail.
            if (path != null) {
                if (path.trim().compareToIgnoreCase("") != 0) {
                    is_video_loaded = true;
                }
            }

            String link = "";
            if (is_video_loaded) {
                link = arryMatchedProfiles_dupli.get(position).strthumbnailpic;//profile_thumbnail
            } else {
                link = "novideoloadedandroid.png";
            }
            RequestOptions options = new RequestOptions().frame(1000);
            Glide.with(this).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).load(WebServices.SlinderMediaBaseUrl + link).apply(options).into(video_thumbnail);

            video_profile.setVisibility(View.INVISIBLE);
            video_thumbnail.setVisibility(View.VISIBLE);

            if (is_video_loaded) {
                profilevideo_container.setVisibility(View.VISIBLE);
                playVideo.setVisibility(View.VISIBLE);
                video_profile.setVisibility(View.INVISIBLE);
                try {
                    MediaController mMediaController = new MediaController(QuizAndMatchingUserActivity.this);
                    mMediaController.setAnchorView(video_profile);
                    videoFileUri = Uri.parse(WebServices.SlinderMediaBaseUrl + arryMatchedProfiles_dupli.get(position).profile_video);
                    video_profile.setVideoURI(videoFileUri);
                } catch (Exception e) {
                    Log.e("Error", e.getMessage());
                }
            }

            if (is_video_loaded) {
                video_profile.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.stop();
                        video_thumbnail.setVisibility(View.VISIBLE);
                        playVideo.setVisibility(View.VISIBLE);
                        video_profile.setVisibility(View.INVISIBLE);
                    }
                });
                playVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SLUtils.getInstance().playButtonSound();
                        if (arryMatchedProfiles_dupli.get(position).profile_video.equalsIgnoreCase("") || arryMatchedProfiles_dupli.get(position).profile_video.equalsIgnoreCase("null")) {

                        } else {
                            videoFileUri = Uri.parse(WebServices.SlinderMediaBaseUrl + arryMatchedProfiles_dupli.get(position).profile_video);
                            if (videoFileUri != null)
                                startActivity(new Intent(QuizAndMatchingUserActivity.this, PlayVideo.class).putExtra("VideoUri", videoFileUri.toString()));
                        }
                    }
                });
            }

            txt_block_and_report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SLUtils.getInstance().playButtonSound();
                    Log.e("Deep", "Array Size:" + arryMatchedProfiles_dupli.size() + " **** CurrentCount:" + CurrentCount);
                    if (arryMatchedProfiles_dupli.size() > position)
                        customDialog(arryMatchedProfiles_dupli.get(position).user_fb_id);
                }
            });
            txt_learn_more.setVisibility(View.VISIBLE);
            txt_complementary.setVisibility(View.GONE);
            matchresult_container.setVisibility(View.VISIBLE);
            txt_learn_more.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SLUtils.getInstance().playButtonSound();
                    final RelativeLayout rl_find_match_l = (RelativeLayout) findViewById(R.id.rl_find_match_l);
                    FrameLayout btn_ok = (FrameLayout) findViewById(R.id.btn_ok_l);

                    rl_find_match_l.setVisibility(View.VISIBLE);
                    rl_find_match_l.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });

                    btn_ok.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            SLUtils.getInstance().playButtonSound();

                            SLUtils.getInstance().CollaspeViewsToHide(rl_find_match_l);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    rl_find_match_l.setVisibility(View.GONE);
                                }
                            }, 500);

                        }


                    });

                    SLUtils.getInstance().ExpandView(rl_find_match_l);
                }
            });


            ArrayList favList = new ArrayList<>();
            if (!arryMatchedProfiles_dupli.get(position).fav_sport_team_1.equalsIgnoreCase("") && !arryMatchedProfiles_dupli.get(position).fav_sport_team_1.equalsIgnoreCase("null"))
                favList.add("- " + arryMatchedProfiles_dupli.get(position).fav_sport_team_1);

            if (!arryMatchedProfiles_dupli.get(position).fav_sport_team_2.equalsIgnoreCase("") && !arryMatchedProfiles_dupli.get(position).fav_sport_team_2.equalsIgnoreCase("null"))
                favList.add("- " + arryMatchedProfiles_dupli.get(position).fav_sport_team_2);

            if (!arryMatchedProfiles_dupli.get(position).fav_sport_team_3.equalsIgnoreCase("") && !arryMatchedProfiles_dupli.get(position).fav_sport_team_3.equalsIgnoreCase("null"))
                favList.add("- " + arryMatchedProfiles_dupli.get(position).fav_sport_team_3);

            if (!arryMatchedProfiles_dupli.get(position).fav_sport_team_4.equalsIgnoreCase("") && !arryMatchedProfiles_dupli.get(position).fav_sport_team_4.equalsIgnoreCase("null"))
                favList.add("- " + arryMatchedProfiles_dupli.get(position).fav_sport_team_4);

            list_favorite_sports_team.removeAllViews();
            for (int a = 0; a < favList.size(); a++)
                list_favorite_sports_team.addView(createNewTextView((String) favList.get(a)));

            arrayAdapterFavoriteSportsTeam = new ArrayAdapter<String>(QuizAndMatchingUserActivity.this, android.R.layout.simple_list_item_1, favList);
            arrayAdapterFavoriteSportsTeam.notifyDataSetChanged();

            if (favList.size() == 0)
                list_favorite_sports_team.setVisibility(View.GONE);
            else
                list_favorite_sports_team.setVisibility(View.VISIBLE);

            String kids = arryMatchedProfiles_dupli.get(position).kids;

            if (arryMatchedProfiles_dupli.get(position).kids != null) {
                if (!kids.equalsIgnoreCase("") && !kids.equalsIgnoreCase("null")) {

                    // Both icons start as crosses, and each of "have" or "want" in the comma list
                    // turns its icon into a check. Empty or "null" leaves the icons as they were.
                    String[] kids_array = kids.split(",");
                    img_has_kid.setImageResource(R.drawable.red_cross_icon);
                    img_want_kid.setImageResource(R.drawable.red_cross_icon);
                    for (String i : kids_array) {
                        if (i.equalsIgnoreCase("have"))
                            img_has_kid.setImageResource(R.drawable.check_grren_icon);
                        else if (i.equalsIgnoreCase("want"))
                            img_want_kid.setImageResource(R.drawable.check_grren_icon);
                    }
                }
            }

        } catch (Exception e) {
            Log.e("swipehelper FAILURE", e.getStackTrace().toString());
        }
    }

    public TextView createNewTextView(String text) {
        final LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        final TextView textView = new TextView(this);
        textView.setBackground(getResources().getDrawable(R.drawable.fav_team_bg));
        textView.setLayoutParams(lparams);
        textView.setTextColor(getResources().getColor(android.R.color.black));
        textView.setText(text);
        return textView;
    }


    @Override
    protected void onResume() {
        super.onResume();
        Log.e("TESTTT", "onResume:");

        sessionManager.setIsClearUptoMatch(false);

        // The static flag is read once per resume and then cleared, so it holds for only one
        // onResume after something else sets it.
        if (is_from_filter) {
            is_from_filter = false;
        }
    }


    @Override
    protected void onPause() {
        Log.e("TESTTT", "onPause:");
        super.onPause();
    }

    public void showPopUpTut(String popuptext) {


        popup_container.setVisibility(View.VISIBLE);
        SLUtils.getInstance().BubbleAnimationForPopUp(popup_container);
        got_it.setClickable(true);
        got_it.setEnabled(true);
        isclickongotit = false;
        got_it.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (!isclickongotit) {

                    isclickongotit = true;
                    got_it.setClickable(false);
                    got_it.setEnabled(false);

                    SLUtils.getInstance().playButtonSound();
                    // "Got it" moves the matching tutorial card for the current step. Step 1 also
                    // hides the overlay, and shows preferences if there are no matches.
                    // isclickongotit stops double taps within one popup.
                    if (countfortutscreen == 5) {
                        swipeHelperForView.swipeViewToRight();
                    } else if (countfortutscreen == 4) {
                        swipeHelperForView1.swipeViewToLeft();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                rl_bg3.setVisibility(View.GONE);
                            }
                        }, 1000);

                    }
                    if (countfortutscreen == 3) {
                        swipeHelperForView2.swipeViewToLeft();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                rl_bg2.setVisibility(View.GONE);
                            }
                        }, 1000);
                    } else if (countfortutscreen == 2) {
                        swipeHelperForView3.swipeViewToLeft();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                rl_bg1.setVisibility(View.GONE);
                            }
                        }, 1000);
                    } else if (countfortutscreen == 1) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                parentview.setVisibility(View.GONE);
                            }
                        }, 300);
                        if (arryMatchedProfiles.size() == 0)
                            prefernce_container.setVisibility(View.VISIBLE);

                        swipeHelperForView4.swipeViewToLeft();
                        upDateCardViews(CurrentCountForDupli, "tutorialEnd");
                    }

                    SLUtils.getInstance().BubbleAnimationForPopUp(popup_container);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            popup_container.setVisibility(View.GONE);
                        }
                    }, 1200);

                }
            }
        });

        msgText.setText(popuptext);
        popup_container.setVisibility(View.VISIBLE);

    }

    // Shows the profile images fragment starting at the tapped image
    public void setOnImagesAdapterClick(final int position) {

        CostumeShowfragment costumeShowfragment = new CostumeShowfragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        CommonArry.profile_image_position = position;
        transaction.addToBackStack(null);
        transaction.replace(R.id.fragment_mainLayout, costumeShowfragment).commit();
    }

    private MatchedUserProfileItem AddTipsIntoMatchedCards() {
        MatchedUserProfileItem tips = new MatchedUserProfileItem();
        tips.strCardtype = "tipscard";
        tips.activities = "";
        tips.profile_pic = "";
        tips.user_name = SLUtils.getInstance().getTipforcard();
        tips.isTutplay = false;

        return tips;
    }


    @Override
    public void onTouch(View view, MotionEvent motionEvent) {
        mSwipeStack.detectTouch(view, motionEvent);
    }

    @Override
    public void cardTouchEnable(boolean isTouchenable) {
        mSwipeStack.isTouchEnable(isTouchenable);
    }

    @Override
    public void cardscrolllastpos() {
        // Swiping up on the top card opens the profile sheet, but only for a real profile. Tip
        // cards have no profile to show.
        if (arryMatchedProfiles_dupli.size() > CurrentCountForDupli && !arryMatchedProfiles_dupli.get(CurrentCountForDupli).strCardtype.equalsIgnoreCase("tipscard"))
            showBottomSheetProfile();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_lets_go:
                SLUtils.getInstance().playButtonSound();
                ShowBrainQuiz();
                SLUtils.getInstance().SLideUpExit(match_confirmation_container);
                break;
            case R.id.btn_ok:
                SLUtils.getInstance().playButtonSound();
                ShowBrainQuiz();
                break;
        }
    }

    private void ShowBrainQuiz() {
        matchinguser_container.setVisibility(View.GONE);
        quiz_container.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                logo.setVisibility(View.VISIBLE);
            }
        }, 300);
        SpeedyLinearLayoutManager manager = new SpeedyLinearLayoutManager(this);
        recyler_item_quiz_selction.setItemAnimator(new DefaultItemAnimator());
        recyler_item_quiz_selction.setLayoutManager(manager);
        recyleradapter = new QuizAdapter(this, arryQuizitem);

        recyler_item_quiz_selction.setHasFixedSize(true);
        recyler_item_quiz_selction.setAdapter(recyleradapter);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Scrolling to 3 and back to 0 plays a short scroll of the quiz list after it
                // opens.
                recyler_item_quiz_selction.smoothScrollToPosition(3);
            }
        }, 1200);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                recyler_item_quiz_selction.smoothScrollToPosition(0);
            }
        }, 2000);

    }

    @Override
    public void onViewSwipedToLeft(int i) {

        try {
            Log.e("quizandmatchinguser", "onViewSwipedToLeft-onViewSwipedToLeft:");
            // CurrentCountForDupli points at the card being swiped away. The dislike is sent only
            // when the tutorial is done (countfortutscreen == 0), the card is not a tip, and it
            // has a non-empty id.
            if (CurrentCountForDupli < arryMatchedProfiles_dupli.size()) {
                opponentUserid = arryMatchedProfiles_dupli.get(CurrentCountForDupli).user_fb_id;
                if (countfortutscreen == 0 && !arryMatchedProfiles_dupli.get(CurrentCountForDupli).strCardtype.equalsIgnoreCase("tipscard") && !(opponentUserid == null) && !opponentUserid.equalsIgnoreCase(""))
                    DisLikeUser(opponentUserid);

                // All three counters move together. CurrentCount tracks the position in the full
                // list for undo, CurrentCountForDupli the position in the list the stack shows,
                // and countforScrollviewpager the pager that onBackPressed restores.
                countforScrollviewpager++;
                CurrentCount = CurrentCount + 1;
                CurrentCountForDupli = CurrentCountForDupli + 1;

                // The bottom sheet is refilled only while another card remains. After the last
                // card the counter equals the size and nothing is redrawn.
                if (arryMatchedProfiles_dupli.size() > CurrentCountForDupli) {
                    anchorBottomSheet();
                    upDateCardViews(CurrentCountForDupli, "onViewSwipedToLeft");
                }

                behavior.setState(BottomSheetBehaviorGoogleMapsLike.STATE_ANCHOR_POINT);

            }
            // Only a fully cleared list counts as empty here. Running past the last card leaves
            // the list intact, and the stack then reports onStackEmpty itself.
            if (arryMatchedProfiles_dupli.size() == 0) {
                emptyStack();
            }
        } catch (Exception e) {
            Log.e("quizandmatchinguser", "OnViewSwipedToLeftex:" + e.getStackTrace().toString());
        }
        Log.e("quizandmatchinguser", "OnViewSwipedToLeft exit");
    }


    @Override
    public void onViewSwipedToRight(int i) {

        // Like the left swipe, but a friend request goes out instead of a dislike.
        // sendFriendRequest reads opponentUserid, so the assignment above must come first.
        if (CurrentCountForDupli < arryMatchedProfiles_dupli.size()) {
            opponentUserid = arryMatchedProfiles_dupli.get(CurrentCountForDupli).user_fb_id;
            if (countfortutscreen == 0 && !arryMatchedProfiles_dupli.get(CurrentCountForDupli).strCardtype.equalsIgnoreCase("tipscard") && !(opponentUserid == null) && !opponentUserid.equalsIgnoreCase(""))
                sendFriendRequest();

            countforScrollviewpager++;
            CurrentCount = CurrentCount + 1;
            CurrentCountForDupli = CurrentCountForDupli + 1;

            behavior.setState(BottomSheetBehaviorGoogleMapsLike.STATE_ANCHOR_POINT);
            if (arryMatchedProfiles_dupli.size() > CurrentCountForDupli) {
                anchorBottomSheet();
                upDateCardViews(CurrentCountForDupli, "onViewSwipedToRight");

            } else if (arryMatchedProfiles_dupli.size() == CurrentCountForDupli) {
                anchorBottomSheet();
                upDateCardViews(CurrentCountForDupli - 1, "onViewSwipedToRight");
            }
        }

        if (arryMatchedProfiles_dupli.size() == 0)
            emptyStack();
    }

    @Override
    public void onStackEmpty() {
        emptyStack();

    }

    /**
     * The original list is kept, so undo stays possible. The undo button shows only when something
     * was loaded.
     */
    private void emptyStack() {

        arryMatchedProfiles_dupli.clear();
        arrayListofScrollviewPager.clear();

        if (arryMatchedProfiles.size() == 0)
            undo.setVisibility(View.GONE);
        else
            undo.setVisibility(View.VISIBLE);
        prefernce_container.setVisibility(View.VISIBLE);
        bottomSheet.setVisibility(View.GONE);
        mSwipeStack.setVisibility(View.GONE);
        bottomSheet.setVisibility(View.GONE);

    }

    @Override
    public void onSwipeStart(int i) {

    }

    @Override
    public void onSwipeProgress(int i, float v) {
        view = mSwipeStack.getTopView();
        if (view != null) {
            // v is the signed swipe progress. Negative values fade in the left overlay and
            // positive values the right, each set to the size of v.
            view.findViewById(R.id.matching_card_left).setAlpha(v < 0 ? (-v) : 0);
            view.findViewById(R.id.matching_card_right).setAlpha(v > 0 ? (v) : 0);
        }
    }

    @Override
    public void onSwipeEnd(int i) {
        view = mSwipeStack.getTopView();
        if (view != null) {
            try {
                ScrollViewExt scrollViewExt = (ScrollViewExt) view.findViewById(R.id.scroll_view);
                scrollViewExt.setEnableScrolling(true);
            } catch (NullPointerException e) {
                Log.e("QuizMain", "NullPointerException:" + e);
            }
        }
    }

    @Override
    public void UserSuccessFullyReported() {
        // A confirmed report swipes the card left, so the user is disliked through the normal
        // path.
        behavior.setState(BottomSheetBehaviorGoogleMapsLike.STATE_ANCHOR_POINT);
        mSwipeStack.swipeTopViewToLeft();
    }

    @Override
    public void onDoubleTap() {

    }

    @Override
    public void onTouchrelease() {

    }

    private void loadAnimforTutorialscreen(int step) {

        if (step == 5) {
            final Animation animationzoom = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shakeright);
            profile_right_demo_img.setVisibility(View.VISIBLE);
            profile_right_demo_img.startAnimation(animationzoom);
        } else if (step == 4) {
            final Animation animationzoom = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shakeleft);
            profile_left_demo_img.setVisibility(View.VISIBLE);
            profile_left_demo_img.startAnimation(animationzoom);


        } else if (step == 3) {
            profile_msg_demo_img.setVisibility(View.VISIBLE);
            final Animation animationzoom = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shakeupdown);
            profile_msg_demo_img.startAnimation(animationzoom);

        } else if (step == 1) {
            profile_undo_demo_img.setVisibility(View.VISIBLE);
            final Animation animationzoom = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shakeupdown);
            profile_undo_demo_img.startAnimation(animationzoom);

        } else if (step == 2) {
            profile_info_demo_img.setVisibility(View.VISIBLE);
            final Animation animationzoom = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shakeupdown);
            profile_info_demo_img.startAnimation(animationzoom);

        }

        undofor_undo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopUpTut("Accidentally swipe the wrong way? Undo here to make the right move.");
                mSwipeStack.setIsLeft(false);
                mSwipeStack.setisRight(false);
                mSwipeStack.setIsTipForTut(true);


            }
        });

        infoforinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopUpTut("Want to know more? Tap here to learn more about them.");
                mSwipeStack.setIsLeft(false);
                mSwipeStack.setisRight(false);
                mSwipeStack.setIsTipForTut(true);

            }
        });

    }


    public class SwipeStackAdapter extends BaseAdapter {

        private List<MatchedUserProfileItem> matcheduserList;

        public SwipeStackAdapter(List<MatchedUserProfileItem> matchedusers) {
            this.matcheduserList = matchedusers;
        }

        @Override
        public int getCount() {
            return matcheduserList.size();
        }

        @Override
        public MatchedUserProfileItem getItem(int position) {
            return matcheduserList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        private void setupImage(ArrayList<String> imageList, String imagePath, ViewHolder viewHolder, RequestOptions options) {
            // Empty strings and the literal "null" mean no image. Only real paths are added to
            // imageList, which sets the page and dot count.
            if (!imagePath.equalsIgnoreCase("") && !imagePath.equalsIgnoreCase("null")) {
                imageList.add(imagePath);
                final ImageView imageSwitcher = new ImageView(getApplicationContext());
                imageSwitcher.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // If image is smaller than target area, scale it up to fill
                imageSwitcher.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(getApplicationContext()).load(WebServices.SlinderMediaBaseUrl + imagePath).apply(options).thumbnail(0.2f).skipMemoryCache(true).into(imageSwitcher);

                viewHolder.mScrollContent.addView(imageSwitcher);


            }
        }

        @Override
        public View getView(final int position, View contentView, ViewGroup parent) {
            View view = contentView;
            try {
                Log.e("TESTTT", "getView:");
                // Recycled views keep the images, dots and icons added by earlier binds, because
                // nothing here removes them before new ones are added.
                if (contentView != null) {
                    view = contentView;
                } else {
                    view = getLayoutInflater().inflate(R.layout.footer, parent, false);
                    ViewHolder viewHolder = new ViewHolder();


                    viewHolder.tipcardcontainer = (RelativeLayout) view.findViewById(R.id.tipcardcontainer);
                    viewHolder.tipcardcontainer.setVisibility(View.GONE);

                    viewHolder.information = (RelativeLayout) view.findViewById(R.id.information);


                    viewHolder.activities_container = (LinearLayout) view.findViewById(R.id.activities_container);
                    viewHolder.undo = (ImageView) view.findViewById(R.id.undo);
                    viewHolder.matching_card = view.findViewById(R.id.matching_card);

                    viewHolder.tip_img = view.findViewById(R.id.tip_img);
                    viewHolder.slinderlogo = view.findViewById(R.id.slinderlogo);
                    viewHolder.compatibility_progress = (CircleProgressbar) view.findViewById(R.id.compatibility_progress_card);
                    viewHolder.img_activity1 = view.findViewById(R.id.img_activity1);
                    viewHolder.img_activity2 = view.findViewById(R.id.img_activity2);
                    viewHolder.img_activity3 = view.findViewById(R.id.img_activity3);
                    viewHolder.img_activity4 = view.findViewById(R.id.img_activity4);
                    viewHolder.tip_text = view.findViewById(R.id.tip_text);
                    viewHolder.userName = (TextView) view.findViewById(R.id.userName);
                    viewHolder.work = (TextView) view.findViewById(R.id.work);
                    viewHolder.mScrollView = (ScrollViewExt) view.findViewById(R.id.scroll_view);
                    viewHolder.mScrollContent = (ViewGroup) view.findViewById(R.id.content);
                    viewHolder.pager_indicator = (LinearLayout) view.findViewById(R.id.viewPagerCountDots);
                    view.setTag(viewHolder);
                }
                final ViewHolder holder = (ViewHolder) view.getTag();
                RequestOptions options = new RequestOptions().placeholder(R.drawable.loadingslindirimage)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);

                holder.compatibility_progress.setForegroundProgressColor(Color.GREEN);
                holder.compatibility_progress.setBackgroundProgressColor(getResources().getColor(android.R.color.transparent));
                holder.compatibility_progress.setBackgroundProgressWidth(5);
                holder.compatibility_progress.enabledTouch(false);

                final ArrayList<String> imageList = new ArrayList<>();

                holder.information.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is captured when the view is bound. The size check guards
                        // clicks that arrive after the list has shrunk, for example after an undo
                        // rebuild.
                        if (position < matcheduserList.size()) {
                            if (matcheduserList.get(position).isTutplay) {
                                if (matcheduserList.get(position).strCardtype.equalsIgnoreCase("card_profile")) {
                                    showPopUpTut("Want to know more? Tap here to learn more about them.");
                                }
                            } else {
                                if (!matcheduserList.get(position).strCardtype.equalsIgnoreCase("tipscard")) {
                                    showBottomSheetProfile();

                                }
                            }
                        }

                    }
                });

                holder.undo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        SLUtils.getInstance().playButtonSound();
                        ClickOnUndo();
                    }
                });


                if (position < matcheduserList.size()) {
                    if (matcheduserList.get(position).strCardtype.equalsIgnoreCase("tipscard")) {

                        // Only a tip card on top hides the sheet, not one built below a profile.
                        if (position == CurrentCountForDupli)
                            bottomSheet.setVisibility(View.GONE);
                        holder.information.setVisibility(View.GONE);
                        holder.userName.setVisibility(View.INVISIBLE);
                        holder.work.setVisibility(View.INVISIBLE);
                        holder.activities_container.setVisibility(View.INVISIBLE);

                        holder.tipcardcontainer.setVisibility(View.VISIBLE);
                        holder.tip_img.setVisibility(View.VISIBLE);
                        holder.slinderlogo.setVisibility(View.VISIBLE);

                        holder.tip_text.setText(matcheduserList.get(position).user_name);

                    } else {


                        holder.userName.setVisibility(View.VISIBLE);
                        holder.work.setVisibility(View.VISIBLE);
                        holder.activities_container.setVisibility(View.VISIBLE);

                        holder.userName.setText(matcheduserList.get(position).user_name + ", " + SLUtils.getInstance().getDiffYears(matcheduserList.get(position).dob));
                        holder.work.setText(matcheduserList.get(position).work);


                        holder.compatibility_progress.setProgress(matcheduserList.get(position).compatibility);
                        holder.compatibility_progress.setForegroundProgressColor(Color.GREEN);

                        setupImage(imageList, matcheduserList.get(position).profile_pic, holder, options);
                        setupImage(imageList, matcheduserList.get(position).image1, holder, options);
                        setupImage(imageList, matcheduserList.get(position).image2, holder, options);
                        setupImage(imageList, matcheduserList.get(position).image3, holder, options);
                        setupImage(imageList, matcheduserList.get(position).image4, holder, options);
                    }
                    holder.pager_indicator.setVisibility(View.VISIBLE);
                    if (matcheduserList.get(position).strCardtype.equalsIgnoreCase("tipscard")) {
                        holder.pager_indicator.setVisibility(View.GONE);
                        imageList.add("");
                    }

                    String myActivities = sessionManager.getActivities();
                    String[] matchedActivityNames = matcheduserList.get(position).activities.split(",");
                    String[] myActivityNames = myActivities.split(",");
                    boolean is_same_brain = false;

                    List matchedActivityList = new ArrayList<String>(Arrays.asList(matchedActivityNames));
                    List myActivityList = new ArrayList<String>(Arrays.asList(myActivityNames));

                    // The yellow highlight is used only when the brain type differs and every
                    // activity of the matched user is also in this user's activities. If the brain
                    // type matches, is_same_brain stays false.
                    if (!sessionManager.getBrainType().equalsIgnoreCase(matcheduserList.get(position).brain)) {
                        is_same_brain = true;
                        for (int i = 0; i < matchedActivityList.size(); i++) {
                            if (!myActivityList.contains(matchedActivityList.get(i))) {
                                myActivityList.indexOf(matchedActivityList.get(i));
                                is_same_brain = false;
                            }
                        }
                    }
                    if (is_same_brain) {
                        holder.matching_card.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.yellow), PorterDuff.Mode.SRC_IN);
                    }


                    ArrayList<InterstedItem> items = new ArrayList<>();
                    items.addAll(SLUtils.getInstance().setUpdata());

                    int index = 0;
                    // index counts only the activities found in the known list, so unknown names
                    // leave no gaps. At most four icons are filled, and any further match is
                    // ignored.
                    for (int i = 0; i < matchedActivityNames.length; i++) {
                        RequestOptions activityIconOptions = new RequestOptions().fitCenter().centerCrop().override(100, 100)
                                .diskCacheStrategy(DiskCacheStrategy.ALL);
                        for (int j = 0; j < items.size(); j++) {
                            if (items.get(j).getName().equalsIgnoreCase(matchedActivityNames[i])) {
                                if (index == 0) {
                                    holder.img_activity1.setVisibility(View.VISIBLE);
                                    Glide.with(QuizAndMatchingUserActivity.this)
                                            .load(items.get(j).getThumbnailSelected())
                                            .apply(activityIconOptions).skipMemoryCache(true)
                                            .into(holder.img_activity1);

                                } else if (index == 1) {
                                    holder.img_activity2.setVisibility(View.VISIBLE);
                                    Glide.with(QuizAndMatchingUserActivity.this)
                                            .load(items.get(j).getThumbnailSelected())
                                            .apply(activityIconOptions).skipMemoryCache(true)
                                            .into(holder.img_activity2);

                                } else if (index == 2) {
                                    holder.img_activity3.setVisibility(View.VISIBLE);
                                    Glide.with(QuizAndMatchingUserActivity.this)
                                            .load(items.get(j).getThumbnailSelected())
                                            .apply(activityIconOptions)
                                            .into(holder.img_activity3);

                                } else if (index == 3) {
                                    holder.img_activity4.setVisibility(View.VISIBLE);
                                    Glide.with(QuizAndMatchingUserActivity.this)
                                            .load(items.get(j).getThumbnailSelected())
                                            .apply(activityIconOptions)
                                            .into(holder.img_activity4);
                                }
                                // An activity this user shares is drawn again with the gold
                                // thumbnail, on the same slot as the selected one, replacing it.
                                for (String s : myActivityNames) {
                                    if (matchedActivityNames[i].equalsIgnoreCase(s)) {
                                        if (index == 0) {
                                            holder.img_activity1.setVisibility(View.VISIBLE);
                                            Glide.with(QuizAndMatchingUserActivity.this)
                                                    .load(items.get(j).getThumbnailGold())
                                                    .skipMemoryCache(true)
                                                    .apply(activityIconOptions)
                                                    .into(holder.img_activity1);


                                        } else if (index == 1) {
                                            holder.img_activity2.setVisibility(View.VISIBLE);
                                            Glide.with(QuizAndMatchingUserActivity.this)
                                                    .load(items.get(j).getThumbnailGold())
                                                    .apply(activityIconOptions)
                                                    .skipMemoryCache(true)
                                                    .into(holder.img_activity2);

                                        } else if (index == 2) {
                                            holder.img_activity3.setVisibility(View.VISIBLE);
                                            Glide.with(QuizAndMatchingUserActivity.this)
                                                    .load(items.get(j).getThumbnailGold())
                                                    .apply(activityIconOptions).skipMemoryCache(true)
                                                    .into(holder.img_activity3);

                                        } else if (index == 3) {
                                            holder.img_activity4.setVisibility(View.VISIBLE);
                                            Glide.with(QuizAndMatchingUserActivity.this)
                                                    .load(items.get(j).getThumbnailGold())
                                                    .apply(activityIconOptions).skipMemoryCache(true)
                                                    .into(holder.img_activity4);

                                        }
                                    }
                                }

                                index++;
                            }
                        }


                    }

                    // There is one dot per image added by setupImage. Tip cards add one empty
                    // entry, so the list is never empty for them, but their indicator is hidden.
                    final ImageView[] dots = new ImageView[imageList.size()];
                    int dotIndex, top, right, bottom;
                    for (dotIndex = 0; dotIndex < imageList.size(); dotIndex++) {
                        dots[dotIndex] = new ImageView(getApplicationContext());
                        dots[dotIndex].setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.nonselected_dot));

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        top = 4;
                        right = 4;
                        bottom = 4;
                        params.setMargins(top, top, right, bottom);
                        Log.e("", "");
                        holder.pager_indicator.addView(dots[dotIndex], params);

                    }
                    if (dots.length > 0)
                        dots[0].setImageDrawable(getResources().getDrawable(R.drawable.selected_dot));


                    ChangeImageListener changeImageListener = new ChangeImageListener() {
                        @Override
                        public void changeCurrentImage(final int val) {
                            for (int index = 0; index < imageList.size(); index++) {
                                if (dots.length > index)
                                    dots[index].setImageDrawable(getResources().getDrawable(R.drawable.nonselected_dot));
                            }
                            if (dots.length > val)
                                dots[val].setImageDrawable(getResources().getDrawable(R.drawable.selected_dot));
                        }

                        @Override
                        public void clickListener(int position_image) {
                            SLUtils.getInstance().playButtonSound();
                            if (matcheduserList.get(position).isTutplay)
                                return;
                            CommonArry.images = imageList;
                            if (!matcheduserList.get(position).strCardtype.equalsIgnoreCase("tipscard"))
                                setOnImagesAdapterClick(position_image);
                        }
                    };
                    ScrollViewPager scrollViewPager = new ScrollViewPager(QuizAndMatchingUserActivity.this, holder.mScrollView, holder.mScrollContent, QuizAndMatchingUserActivity.this, changeImageListener, imageList.size());
                    // Snapping to CommonArry.profile_image_position reopens the image last viewed in
                    // the fragment. It must run before the reset below.
                    scrollViewPager.setCurrPage(CommonArry.profile_image_position);
                    scrollViewPager.snapToPage(CommonArry.profile_image_position, 0, 20);

                    // Only the four most recently built pagers are kept. The oldest is dropped
                    // before a new one is added, so the list never grows past four.
                    if (arrayListofScrollviewPager.size() > 3) {
                        arrayListofScrollviewPager.remove(0);
                    }
                    arrayListofScrollviewPager.add(scrollViewPager);
                    // The shared image index is read for this pager and then reset to 0, so later
                    // cards start on their first image.
                    CommonArry.profile_image_position = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

        private class ViewHolder {
            private ImageView  undo, matching_card, tip_img, slinderlogo,img_activity1,img_activity2,img_activity3,img_activity4;
            private TextView userName, work,tip_text;
            private LinearLayout activities_container;
            private CircleProgressbar compatibility_progress;
            private ScrollViewExt mScrollView;
            private ViewGroup mScrollContent;
            private LinearLayout pager_indicator;
            private RelativeLayout information, tipcardcontainer;
        }
    }

}
