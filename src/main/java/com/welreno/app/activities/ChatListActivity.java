/*
 * Shows the signed-in user's chat list from two sources that feed one ChatListAdapter: a Firebase
 * child listener on users/<facebook id>/friends fills the conversation rows, and the fetchFriends
 * web service fills the header entries. onStart clears the rows and attaches the listener, and
 * Firebase then replays each existing friend through onChildAdded, which parses the record,
 * inserts it and re-sorts the list newest message first. onChildChanged replaces the row whose
 * user id matches, onChildRemoved drops it, and onStop detaches the listener. onResume refetches
 * the header list and the stored profile picture, then finishes the screen when the session's
 * clear-up-to-match flag is set. initView runs in onCreate because onStart needs the adapter,
 * lists and database reference it creates.
 */
package com.welreno.app.activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.welreno.app.R;
import com.welreno.app.adapters.ChatListAdapter;
import com.welreno.app.getset.ChatListHeaderModal;
import com.welreno.app.getset.ChatListModal;
import com.welreno.app.service.SLWSPost;
import com.welreno.app.service.WebServices;
import com.welreno.app.utils.SLUtils;
import com.welreno.app.utils.SessionManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatListActivity extends DemoBaseActivity implements View.OnClickListener {


    /**
     * Header entries rebuilt by getData from the fetchFriends response. The adapter holds this
     * same list, so it is cleared and refilled in place, never reassigned, and each change must be
     * followed by a notify call.
     */
    private ArrayList<ChatListHeaderModal> arrayChatListHeaderModals;
    private ChatListAdapter chatListAdapter;
    private SessionManager sessionManager;
    private DatabaseReference userDataRef;
    /**
     * Conversation rows, one per child under the friends node, kept sorted newest message first.
     * It is shared with the adapter the same way as the header list.
     */
    private ArrayList<ChatListModal> arrayChatListModals;
    /**
     * Primary pattern for lastMessage.time. hh runs 1 to 12 and the a marker sets the half of the
     * day, so 03:15:00 PM parses to 15:15. A string without the marker fails here and is retried
     * with the 24-hour pattern.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a", Locale.US);
    /**
     * Fallback pattern for times without an AM/PM marker, read on a 24-hour clock.
     */
    private SimpleDateFormat simpleDateFormat24 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    /**
     * Holds the listener built in onStart so that onStop can remove that exact instance. It is
     * null until the first onStart.
     */
    private ChildEventListener listenerfor_Online_andaddnewUser;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_list);


        SLUtils.getInstance().setActivity(this);
        initView();
    }


    /**
     * Posts the user's facebook id to fetchuserdetail. When the status is success, it stores
     * user_details.profile_pic in the session. Any problem reading the response is swallowed and
     * network errors are only logged, so on failure the stored picture keeps its old value.
     */
    protected void updateReadProfilePicHack() {

        JSONObject object = new JSONObject();
        try {
            object.put("user_fb_id", sessionManager.getFacebookId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new SLWSPost(ChatListActivity.this, WebServices.fetchuserdetail, null, object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("readppic", "response: " + response);
                try {
                    if (response.getString("status").equalsIgnoreCase("success")) {

                        JSONObject jsonr = response.getJSONObject("user_details");
                        String ppic = jsonr.getString("profile_pic");

                        sessionManager.setPPic(ppic);
                    }
                } catch (Exception e) {
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("chat", "Error: " + error.getMessage());
            }
        });
    }


    /**
     * After the standard back handling, plays the button sound. Calling overridePendingTransition
     * right after finish applies the slide-out-right exit animation to this close.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SLUtils.getInstance().playButtonSound();
        finish();
        overridePendingTransition(R.anim.stay, R.anim.slide_out_right);
    }


    /**
     * Creates the session, points userDataRef at this user's friends node, and wires the
     * RecyclerView to one adapter that is given both lists.
     */
    private void initView() {
        sessionManager = new SessionManager(getApplicationContext());
        userDataRef = FirebaseDatabase.getInstance().getReference("users").child(sessionManager.getFacebookId()).child("friends");
        ImageView img_back_cross = (ImageView) findViewById(R.id.img_back_cross);
        RecyclerView rcv_chat_list = (RecyclerView) findViewById(R.id.rcv_chat_list);
        arrayChatListHeaderModals = new ArrayList<>();

        arrayChatListModals = new ArrayList<>();
        chatListAdapter = new ChatListAdapter(ChatListActivity.this, arrayChatListModals, arrayChatListHeaderModals);
        rcv_chat_list.setLayoutManager(new LinearLayoutManager(ChatListActivity.this));
        rcv_chat_list.setItemAnimator(new DefaultItemAnimator());
        // Tells the RecyclerView that its own size does not change with the adapter contents, so
        // data changes don't force a re-layout of the view itself.
        rcv_chat_list.setHasFixedSize(true);
        rcv_chat_list.setAdapter(chatListAdapter);

        clearContent();

        img_back_cross.setOnClickListener(this);

    }


    /**
     * Empties both lists in place and then notifies the adapter. Working in place keeps the
     * adapter's references to the lists valid.
     */
    private void clearContent() {

        arrayChatListModals.clear();
        arrayChatListHeaderModals.clear();

        chatListAdapter.notifyDataSetChanged();

    }

    /**
     * Called on every onResume. It first refreshes the profile picture, then posts the user id
     * with type "new" to fetchFriends. For a success response that has a friendList, each entry's
     * user_name, user_fb_id, profile_pic and match_created_on become one header entry. If any
     * entry lacks one of these keys, a JSONException stops the loop at that entry and a toast
     * shows the error.
     */
    public void getData(String my_fb_id) {

        updateReadProfilePicHack();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

            }
        }, 100);


        JSONObject object = new JSONObject();
        try {
            object.put("user_fb_id", my_fb_id);
            object.put("type", "new");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        new SLWSPost(getApplicationContext(), WebServices.fetchFriends, "Get Friends: ", object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("response", "response:" + response);

                try {
                    // Works on a copy made by re-parsing the response's string form.
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));
                    if (jsonObject.getString("status").equalsIgnoreCase("success")) {

                        if (jsonObject.has("friendList")) {
                            // Clearing before the refill keeps repeated resumes from stacking
                            // duplicate header entries.
                            arrayChatListHeaderModals.clear();

                            JSONArray jsonArray = jsonObject.getJSONArray("friendList");
                            Log.e("response", "jsonArray:" + jsonArray.length());

                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject jsonobject = jsonArray.getJSONObject(i);
                                ChatListHeaderModal modal = new ChatListHeaderModal();
                                modal.setHeaderName(jsonobject.getString("user_name"));
                                modal.setHeaderId(jsonobject.getString("user_fb_id"));
                                modal.setHeaderImage(jsonobject.getString("profile_pic"));
                                modal.setMatchCreatedOn(jsonobject.getString("match_created_on"));


                                arrayChatListHeaderModals.add(modal);

                            }

                            chatListAdapter.notifyDataSetChanged();

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                    Toast.makeText(ChatListActivity.this, "fetch friend: " + e, Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgress();
                Toast.makeText(getApplicationContext(), "Device Token JSONException: " + error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }


    @Override
    public void onClick(View v) {

        // The back image is the only view that registers this listener.
        if (v.getId() == R.id.img_back_cross) {
            onBackPressed();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Detaches the friends listener that onStart attached, keeping the two calls paired.
        userDataRef.removeEventListener(listenerfor_Online_andaddnewUser);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Clears the rows before the listener is attached, because the attach replays every friend
        // into the list. Without this, returning to the screen would duplicate each row.
        arrayChatListModals.clear();
        chatListAdapter.notifyDataSetChanged();

        // Clears the unread badge count on the launcher icon.
        ShortcutBadger.removeCount(getApplicationContext());

        // A new listener is built on every onStart and removed in onStop, so each visible period
        // attaches exactly one. Firebase replays every existing child through onChildAdded on
        // attach, which rebuilds the list that was just cleared.
        listenerfor_Online_andaddnewUser = new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, String s) {
                Log.e("TESTTT", "onChildAdded:" + dataSnapshot);

                try {
                    // The child's value is read as a map and wrapped in a JSONObject so its fields
                    // can be read by name. If id, name or profilePic is missing, a JSONException
                    // is thrown and that friend is not added.
                    Map<String, Object> jobj = (Map<String, Object>) dataSnapshot.getValue();
                    JSONObject jsonObject = new JSONObject(jobj);


                    ChatListModal chatListModal = new ChatListModal();
                    chatListModal.setUserId(jsonObject.getString("id"));
                    chatListModal.setUserName(jsonObject.getString("name"));
                    chatListModal.setprofilepic(jsonObject.getString("profilePic"));

                    // The online flag is optional. If it is missing or not a boolean, the row
                    // keeps its default status.
                    try {
                        chatListModal.setonlinstatus(jsonObject.getBoolean("online"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Reads all lastMessage fields. If lastMessage or any of its fields is
                    // missing, the exception is only logged and the row is still added with the
                    // fields set up to that point.
                    try {
                        chatListModal.setsenderid(jsonObject.getJSONObject("lastMessage").getString("senderId"));
                        chatListModal.setsenderName(jsonObject.getJSONObject("lastMessage").getString("senderName"));

                        // Tries the 12-hour pattern first, then the 24-hour one. If both fail,
                        // msgtime stays unset, and such a row compares as equal to every other row
                        // when sorting.
                        try {
                            chatListModal.setmsgtime(simpleDateFormat.parse(jsonObject.getJSONObject("lastMessage").getString("time")));
                        } catch (Exception e) {

                            try {
                                chatListModal.setmsgtime(simpleDateFormat24.parse(jsonObject.getJSONObject("lastMessage").getString("time")));
                            } catch (ParseException e1) {
                                e1.printStackTrace();
                            }
                        }

                        chatListModal.setUserMessage(jsonObject.getJSONObject("lastMessage").getString("text"));
                        chatListModal.setReadStatus(jsonObject.getJSONObject("lastMessage").getString("unread"));


                        // unread_count is optional on this path. When it is absent, the launcher
                        // badge is set to 0 and the row keeps its default count.
                        try {
                            chatListModal.setUnread_count(jsonObject.getJSONObject("lastMessage").getString("unread_count"));

                        } catch (Exception e) {
                            ShortcutBadger.applyCount(getApplicationContext(), 0);
                            Log.e("TESTTT", "Exception:" + e);
                        }
                    } catch (Exception e) {
                        Log.e("TESTTT", "Exception:" + e);
                    }
                    // Each added row triggers a full re-sort, so the order holds after every
                    // replayed child, not only at the end.
                    arrayChatListModals.add(chatListModal);
                    // Newest message first
                    Collections.sort(arrayChatListModals, new Comparator<ChatListModal>() {
                        @Override
                        public int compare(ChatListModal chatListModal, ChatListModal chatListModal1) {
                            // Compares the epoch milliseconds of both message times and returns -1
                            // when the first is later. For example, rows at 10:00 and 09:00 give
                            // Dt1 > Dt2, so 10:00 sorts first. If either time is null,
                            // Calendar.setTime throws and the pair is treated as equal.
                            long Dt1;
                            long Dt2;
                            try {
                                Date Date1 = chatListModal.getmsgtime();
                                Calendar cal1 = Calendar.getInstance();
                                cal1.setTime(Date1);

                                Date Date2 = chatListModal1.getmsgtime();
                                Calendar cal2 = Calendar.getInstance();
                                cal2.setTime(Date2);

                                Dt1 = cal1.getTimeInMillis();
                                Dt2 = cal2.getTimeInMillis();
                            } catch (Exception e) {
                                e.printStackTrace();
                                return 0;
                            }

                            if (Dt1 > Dt2) {
                                return -1;
                            } else if (Dt1 < Dt2) {
                                return 1;
                            } else {
                                return 0;
                            }
                        }
                    });
                    chatListAdapter.notifyDataSetChanged();


                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {


                try {
                    Map<String, Object> jobj = (Map<String, Object>) dataSnapshot.getValue();
                    JSONObject jsonObject = new JSONObject(jobj);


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
                            chatListModal.setmsgtime(simpleDateFormat.parse(jsonObject.getJSONObject("lastMessage").getString("time")));
                        } catch (Exception e) {
                            try {
                                chatListModal.setmsgtime(simpleDateFormat24.parse(jsonObject.getJSONObject("lastMessage").getString("time")));
                            } catch (ParseException e1) {
                                e1.printStackTrace();
                            }
                        }
                        chatListModal.setUserMessage(jsonObject.getJSONObject("lastMessage").getString("text"));
                        chatListModal.setReadStatus(jsonObject.getJSONObject("lastMessage").getString("unread"));
                        // Here unread_count is required. If it is missing, the outer catch logs
                        // the error, and the row keeps the fields set before it.
                        chatListModal.setUnread_count(jsonObject.getJSONObject("lastMessage").getString("unread_count"));

                    } catch (Exception e) {
                        Log.e("TESTT", "EXCEPTION:" + e);
                    }

                    for (int i = 0; i < arrayChatListModals.size(); i++) {
                        if (arrayChatListModals.get(i).getUserId().equalsIgnoreCase(chatListModal.getUserId())) {

                            // The whole row is swapped for the new model, then the list is
                            // re-sorted, since a new message time can move this row to the top.
                            arrayChatListModals.set(i , chatListModal);
                            // Newest message first
                            Collections.sort(arrayChatListModals, new Comparator<ChatListModal>() {
                                @Override
                                public int compare(ChatListModal chatListModal, ChatListModal chatListModal1) {
                                    long Dt1;
                                    long Dt2;
                                    try {
                                        Date Date1 = chatListModal.getmsgtime();
                                        Calendar cal1 = Calendar.getInstance();
                                        cal1.setTime(Date1);

                                        Date Date2 = chatListModal1.getmsgtime();
                                        Calendar cal2 = Calendar.getInstance();
                                        cal2.setTime(Date2);

                                        Dt1 = cal1.getTimeInMillis();
                                        Dt2 = cal2.getTimeInMillis();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        return 0;
                                    }

                                    if (Dt1 > Dt2) {
                                        return -1;
                                    } else if (Dt1 < Dt2) {
                                        return 1;
                                    } else {
                                        return 0;
                                    }
                                }
                            });
                            chatListAdapter.notifyDataSetChanged();

                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {

                Log.e("ChatList", "onChildRemoved:" + dataSnapshot);

                // Matches the removed child's key against each row's user id, so this relies on
                // each friend's key being equal to its id field.
                for (int i = 0; i < arrayChatListModals.size(); i++) {
                    if (arrayChatListModals.get(i).getUserId().equalsIgnoreCase(dataSnapshot.getKey())) {
                        arrayChatListModals.remove(i);
                        chatListAdapter.notifyDataSetChanged();
                    }
                }

            }

            // Order comes from the message-time sort rather than from child position, so moves are
            // ignored. A cancelled listener leaves the current list as it is.
            @Override
            public void onChildMoved(@NonNull @io.reactivex.annotations.NonNull DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        };
        // Attaching triggers the replay of existing children described above.
        userDataRef.addChildEventListener(listenerfor_Online_andaddnewUser);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // The friends request is sent before the clear-up-to-match check, so it goes out even when
        // the screen is about to finish.
        getData(sessionManager.getFacebookId());

        if (sessionManager.getIsClearUptoMatch()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


    }
}
