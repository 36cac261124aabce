/*
 * Runs a one-to-one chat on Firebase Realtime Database. Each outgoing text or photo is pushed
 * twice: once into the sender's copy under messages and once into the opponent's copy, and a
 * summary of it is stored as lastMessage in each side's friend entry under users. The screen fills
 * its list from a child listener on the user's own copy and shows the opponent's typing flag from
 * typingIndicator. It also zeroes the unread fields of its own summary whenever the opponent's
 * copy gains a message. Photos go to Firebase Storage first. Server calls through SLWSPost deliver
 * the text with a badge count, or report, block or decline the opponent, and several of these
 * paths end by deleting the friendship and both chat copies.
 */
package com.welreno.app.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.welreno.app.R;
import com.welreno.app.adapters.ChatAdapter;
import com.welreno.app.getset.ChatItem;
import com.welreno.app.getset.ChatListModal;
import com.welreno.app.service.SLWSPost;
import com.welreno.app.service.WebServices;
import com.welreno.app.utils.CommonArry;
import com.welreno.app.utils.PlayCircleGifView;
import com.welreno.app.utils.SLUtils;
import com.welreno.app.utils.SessionManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat screen between the signed-in user and one opponent. myId holds the signed-in user's id
 * from the session, and opponentId holds the opponent's id from the "oppid" extra. Every path
 * below relies on that, so messages/<a>/<a>_<b> is user a's copy of the conversation with b.
 */
public class ChatRoomActivity extends DemoBaseActivity {

    private RecyclerView mRecyclerView;
    /**
     * userDataRef is the root "messages" node, and each write picks the owner's child and
     * conversation key from it. userLastmsgDataRefforunread stays null until
     * CheckIfLastmessageIsExist first runs, which is why onStop checks it before detaching.
     */
    DatabaseReference userDataRef, userLastmsgDataRefforunread,
            userDataRef_OpponentFriend, userDataRefforincomingmessages, userDataRefforlastmessage;
    /**
     * Reassigned on every accepted camera result, so it always points at the most recent upload's
     * object name.
     */
    StorageReference photoRef;
    /**
     * userTypeDataRefme is the root "typingIndicator" node that this device writes under.
     * userTypeDataRefoppo is the fixed myId_opponentId child that the opponent's device writes
     * into.
     */
    DatabaseReference userTypeDataRefme, userTypeDataRefoppo;
    private EditText mMessageEditText;
    private TextView header_oppo_name;
    private SessionManager sessionManager;
    private ChatAdapter chatAdapter;
    private Button mMessageSendButton;
    private LinearLayoutManager mLayoutManager;
    private ImageView button_group_chat_upload, reportuser;
    private CircleImageView circleImageView;
    private PlayCircleGifView loader_gif;


    /**
     * Uses a 12-hour pattern with an AM/PM marker, and onCreate switches it to GMT. A moment at
     * 13:05:09 GMT therefore gets the time part "01:05:09 PM". The same instance both formats
     * outgoing "time" values and parses times back in the friend-list listener, so changing the
     * pattern changes both sides.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a", Locale.US);

    private String opponentProfilePic = "";
    private String opponentName = "";
    /**
     * These fields start empty, and getViews replaces them from intent extras. getStringExtra
     * returns null for an absent extra, and such a null would then be concatenated into every path
     * key.
     */
    private String opponentId = "";
    private String myId = "";
    /**
     * Read by the second TextWatcher before each typing write; setupMsgSendEd sets it to false.
     */
    private boolean mIsTyping;
    /**
     * This request code ties the camera intent launched from the upload button to the branch in
     * onActivityResult.
     */
    int CAMERA_REQUEST = 101;
    /**
     * Mirrors the opponent's unread_count for this chat, as listenerfor_Friend_last_count reads it
     * from the opponent's entry for this user. Each outgoing text or photo increments it before
     * writing the opponent's copy, so a stored "2" makes the next message carry "3".
     */
    int friendsChatLastCount = 0;
    /**
     * This list object is shared with ChatAdapter. The incoming-message listener appends to it and
     * then calls notifyDataSetChanged to redraw.
     */
    private List<ChatItem> arryChat;

    /**
     * Root "users" node, used to write the lastMessage summary into either side's friend entry.
     */
    DatabaseReference userLastmsgDataRef;
    /**
     * Holds one entry per friend of the opponent, kept by listenerfor_OpponentFriend_last_count.
     * sendChatMessage sums their unread counts into the badge number. onStart clears it because
     * re-attaching the listener replays every existing child.
     */
    private ArrayList<ChatListModal> arrayChatListModals;
    private FirebaseAnalytics firebaseAnalytics;
    private ValueEventListener valueEventListener;
    private ValueEventListener listenerfor_Friend_last_count;
    private ChildEventListener listenerfor_OpponentFriend_last_count, lastMessageDetect, friendRemovedfromfirebase;
    /** Attached in onCreate, detached in onDestroy. */
    private ChildEventListener incomingMessageListener;
    private ValueEventListener typingListener;
    /**
     * Points at the opponent's friend entry for this user, which is where the opponent's unread
     * count for this chat lives.
     */
    DatabaseReference userDataRefFriendLastCount;
    /**
     * These two header areas are clickable: the back area runs onBackPressed, and the name area
     * opens the opponent's profile.
     */
    LinearLayout name_container, back_container;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears the opponent id that getViews and onStart store in the session, then finishes
        // with a slide-out animation.
        sessionManager.setOpponentFacebookId("");
        finish();
        overridePendingTransition(R.anim.stay, R.anim.slide_out_right);
    }

    /**
     * getViews must run before the references are built, because it reads opponentId from the
     * intent. If it ran later, every path below would use an empty opponentId.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_ui);
        // Both devices write times through this formatter, so fixing it to GMT keeps stored times
        // comparable across device time zones.
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        arrayChatListModals = new ArrayList<>();
        arryChat = new ArrayList<>();
        // Logs one select-content analytics event for opening this screen, with a fixed item id
        // and name.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "id-Chat");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Chat");
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);
        firebaseAnalytics.setUserId(String.valueOf("id-Chat"));
        sessionManager = new SessionManager(getApplicationContext());
        // myId is read from the session before getViews runs, so both ids are available when the
        // references below are built.
        myId = sessionManager.getFacebookId();
        // The adapter receives the same list object that the listener appends to, so no new list
        // is ever handed over.
        chatAdapter = new ChatAdapter(this, arryChat);
        getViews();
        setUpRecyclerView();
        back_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        name_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SLUtils.getInstance().playButtonSound();
                startActivity(new Intent(getApplicationContext(), OpponentUserProfileScreen.class).putExtra("oppoid", opponentId));
            }
        });
        FirebaseDatabase mFirebaseDatabase = FirebaseDatabase.getInstance();
        userDataRef = mFirebaseDatabase.getReference("messages");
        userDataRef_OpponentFriend = mFirebaseDatabase.getReference("users").child(opponentId).child("friends");
        // This is the signed-in user's own copy of the conversation, and the incoming listener
        // reads from here. Every message, sent or received, lands here, because each send writes
        // to both copies.
        userDataRefforincomingmessages = mFirebaseDatabase.getReference("messages").child(myId).child(myId + "_" + opponentId);
        // keepSynced(false) means the client does not hold this node synced while no listener is
        // attached.
        userDataRefforincomingmessages.keepSynced(false);
        // This is the opponent's copy of the same conversation. onStart listens to its last child
        // to decide when to mark the user's own summary as read.
        userDataRefforlastmessage = mFirebaseDatabase.getReference("messages").child(opponentId).child(opponentId + "_" + myId);
        userTypeDataRefme = mFirebaseDatabase.getReference("typingIndicator");
        // The opponent's typing node is myId_opponentId, and its child holds the opponent's flag.
        // This mirrors what setTypingStatus writes on the other device.
        userTypeDataRefoppo = mFirebaseDatabase.getReference("typingIndicator").child(myId + "_" + opponentId);
        userLastmsgDataRef = mFirebaseDatabase.getReference("users");
        // Read by listenerfor_Friend_last_count to seed friendsChatLastCount before the next send.
        userDataRefFriendLastCount = mFirebaseDatabase.getReference("users").child(opponentId).child("friends").child(myId);
        // This call needs userTypeDataRefoppo, so it must come after the references above are
        // assigned.
        setUpTypeIndicator();
        setupMsgSendEd();
        button_group_chat_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SLUtils.getInstance().playButtonSound();
                // Only checks the camera permission. When it is not granted the click does
                // nothing, because no permission request is made here.
                if (isCameraAllowed()) {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The result comes back to onActivityResult with request code 101.
                    startActivityForResult(cameraIntent, CAMERA_REQUEST);
                }

            }
        });
        reportuser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SLUtils.getInstance().playButtonSound();
                customDialogForChat();
            }
        });

        // onChildAdded fires once for each message already stored when the listener attaches, and
        // then once for each new one. That way the list first shows the history and then grows
        // live, for messages from either side.
        incomingMessageListener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
                Log.e("onChildAdded", "onChildAdded:" + snapshot);
                // url is the media base URL plus the sender's profilePic. If text or profilePic is
                // absent, the exception is swallowed and url stays empty, so the item gets an
                // empty picture URL.
                String url = "";
                try {
                    url = snapshot.child("text").getValue().toString().equalsIgnoreCase("photo") ? WebServices.SlinderMediaBaseUrl + snapshot.child("profilePic").getValue().toString() : WebServices.SlinderMediaBaseUrl + snapshot.child("profilePic").getValue().toString();
                } catch (Exception e) {
                }
                ChatItem chatItem = new ChatItem();
                // time, senderId and text are read without a guard. getValue returns null for an
                // absent child, and toString on that null would throw inside this callback.
                chatItem.setmsgtime(snapshot.child("time").getValue().toString());
                chatItem.setprofilepic(url);
                // Only photo messages carry photoURL. For text messages the lookup throws, the
                // catch swallows it, and the preview stays unset.
                try {
                    chatItem.setpreviewImg(snapshot.child("photoURL").getValue().toString());
                } catch (Exception e) {
                }
                chatItem.setsenderid(snapshot.child("senderId").getValue().toString());
                chatItem.setUserMessage(snapshot.child("text").getValue().toString());
                arryChat.add(chatItem);
                // Scrolls to the new last index, then notifies the adapter that the list changed.
                mRecyclerView.scrollToPosition(arryChat.size() - 1);
                chatAdapter.notifyDataSetChanged();
            }

            // Changes and removals in the user's own copy are only logged. The list is not updated
            // for them.
            @Override
            public void onChildChanged(DataSnapshot snapshot, String previousChildName) {
                Log.e("onChildChanged", "onChildAdded:" + snapshot);
            }

            @Override
            public void onChildRemoved(DataSnapshot snapshot) {
                Log.e("onChildChanged", "onChildAdded:" + snapshot);
            }

            @Override
            public void onChildMoved(DataSnapshot snapshot, String previousChildName) {
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }

        };
        // Detached in onDestroy with the same listener object.
        userDataRefforincomingmessages.addChildEventListener(incomingMessageListener);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful camera result with data is handled. A cancelled capture or a null
        // intent leaves nothing uploaded.
        if (resultCode == RESULT_OK) {
            if (requestCode == CAMERA_REQUEST && data != null) {
                // ACTION_IMAGE_CAPTURE without an output URI returns a small thumbnail Bitmap
                // under the "data" extra. That thumbnail is what gets uploaded.
                final Bitmap photo = (Bitmap) data.getExtras().get("data");
                StorageReference storageRef = FirebaseStorage.getInstance().getReference();
                // The 17-digit timestamp includes milliseconds in the device's local zone. For
                // user 42 it gives a name such as IMG_42_ followed by those digits and ".png", so
                // two captures in one millisecond would share an object name.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
                String currentDateandTime = sdf.format(new Date());
                final String strResult = "IMG_" + myId + "_" + currentDateandTime + ".png";
                photoRef = storageRef.child(strResult);

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // If the thumbnail is null the stream stays empty, and putBytes uploads zero
                // bytes.
                if (photo != null)
                    photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] photoBytes = baos.toByteArray();

                UploadTask uploadTask = photoRef.putBytes(photoBytes);
                // On failure only a log line is written. No message is sent and the user sees
                // nothing.
                uploadTask.addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        // Handle unsuccessful uploads
                        Log.e("onSuccess", "downloadUrl:" + exception);
                    }
                }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    // Runs only after the upload succeeds. It writes the user's own copy, and the
                    // opponent's copy with unread "1" and the raised opponent count, as text
                    // messages do.
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        // The upload session URI is only logged. The message stores a storage path
                        // built from strResult instead.
                        Uri downloadUrl = taskSnapshot.getUploadSessionUri();
                        Log.e("onSuccess", "downloadUrl:" + downloadUrl);
                        // Writes the sender's own copy and own summary first, with zero unread
                        // counts.
                        sendFileMsg(strResult);
                        Map<String, Object> userdata = new HashMap<>();
                        userdata.put("photoURL", "gs://YOUR_STORAGE_BUCKET/" + strResult);
                        userdata.put("profilePic", sessionManager.getPPic());
                        userdata.put("senderName", sessionManager.getFirsName());
                        // senderId is set to the signed-in user's id, the one who sent the message.
                        userdata.put("senderId", myId);
                        userdata.put("text", "photo");
                        userdata.put("unread", "1");
                        // The pre-increment raises the shared counter before it is written. If the
                        // listener last read "4", this photo stores "5", and a text sent next
                        // stores "6".
                        userdata.put("unread_count", String.valueOf(++friendsChatLastCount));
                        Calendar cal = Calendar.getInstance();
                        userdata.put("time", simpleDateFormat.format(cal.getTime()));
                        // push() makes a time-ordered key, so the message sorts after earlier ones
                        // in the opponent's copy.
                        userDataRef.child(opponentId).child(opponentId + "_" + myId).push().setValue(userdata);

                        // Overwrites the opponent's summary for this chat, which is what the
                        // opponent's chat list and unread state read.
                        userLastmsgDataRef.child(opponentId).child("friends").child(myId).child("lastMessage").setValue(userdata);
                        chatAdapter.notifyDataSetChanged();
                        // Sends the literal text "photo" to the server as the message body.
                        sendChatMessage("photo");
                    }
                });
            }
        }
    }

    /**
     * Builds the sender-side record of a photo message, with unread "0" and unread_count "0", and
     * writes it to the user's own copy and to the user's own lastMessage summary.
     */
    private void sendFileMsg(String strResult) {
        Map<String, Object> userdata = new HashMap<>();
        userdata.put("photoURL", "gs://YOUR_STORAGE_BUCKET/" + strResult);
        userdata.put("profilePic", sessionManager.getPPic());
        userdata.put("senderName", sessionManager.getFirsName());
        userdata.put("senderId", myId);
        userdata.put("text", "photo");
        userdata.put("unread", "0");
        userdata.put("unread_count", "0");
        Calendar cal = Calendar.getInstance();
        userdata.put("time", simpleDateFormat.format(cal.getTime()));
        userLastmsgDataRef.child(myId).child("friends").child(opponentId).child("lastMessage").setValue(userdata);

        // The push into the user's own copy is what the incoming listener picks up to show the
        // photo on this screen.
        userDataRef.child(myId).child(myId + "_" + opponentId).push().setValue(userdata);

        userLastmsgDataRef.child(myId).child("friends").child(opponentId).child("lastMessage").setValue(userdata);
    }


    private void setUpTypeIndicator() {
        // The value is cast straight to boolean, so the opponent's node must hold a Boolean. A
        // null value, as after the other device removes its node, leaves the indicator's
        // visibility as it was.
        typingListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.e("onDataChange", "onDataChange:" + dataSnapshot.getValue());
                if (dataSnapshot.getValue() != null) {
                    if ((boolean) dataSnapshot.getValue()) {
                        loader_gif.setVisibility(View.VISIBLE);
                    } else loader_gif.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };
        // Listens to the opponent's own flag inside the shared node. It is detached in onDestroy
        // with the same path and listener object.
        userTypeDataRefoppo.child(opponentId).addValueEventListener(typingListener);
    }

    private void getViews() {
        Intent intent = getIntent();
        // The extras are "oppid", "oppName" and "ppic". The id must be in place before onCreate
        // builds any Firebase path.
        opponentId = intent.getStringExtra("oppid");
        // The session keeps the opponent id and picture while this screen is shown. onStart
        // restores them and onBackPressed clears the id.
        sessionManager.setOpponentFacebookId(opponentId);
        opponentName = intent.getStringExtra("oppName");
        opponentProfilePic = intent.getStringExtra("ppic");
        sessionManager.setOppoPPic(opponentProfilePic);
        mMessageEditText = (EditText) findViewById(R.id.edittext_group_chat_message);
        name_container = (LinearLayout) findViewById(R.id.name_container);
        back_container = (LinearLayout) findViewById(R.id.back_container);
        header_oppo_name = (TextView) findViewById(R.id.header_oppo_name);
        circleImageView = (CircleImageView) findViewById(R.id.cv_header_rcv_chat_list);
        reportuser = (ImageView) findViewById(R.id.reportuser);
        button_group_chat_upload = (ImageView) findViewById(R.id.button_group_chat_upload);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_group_chat);
        mMessageSendButton = (Button) findViewById(R.id.button_group_chat_send);
        loader_gif = (PlayCircleGifView) findViewById(R.id.loader_gif);
        // The typing gif is set here and shown only while the opponent's typing flag is true.
        loader_gif.setImageResource(R.drawable.typing);
        header_oppo_name.setText(opponentName);
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // Loads the opponent's picture from the media base URL plus the "ppic" extra, with Glide
        // caching both source and transformed images on disk.
        Glide.with(this).load(WebServices.SlinderMediaBaseUrl+opponentProfilePic).apply(options).into(circleImageView);
    }

    private void setupMsgSendEd() {
        // First of two watchers on the same field: it enables the send button only while the text
        // length is above zero.
        mMessageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    mMessageSendButton.setEnabled(true);
                } else {
                    mMessageSendButton.setEnabled(false);
                }

            }
        });
        //Allow send button to be pressed only when there is text.
        mMessageSendButton.setEnabled(false);
        mMessageSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The length check repeats the watcher's rule, in case the button is clicked while
                // enabled but the text is empty.
                String mesage = mMessageEditText.getText().toString();
                if (mesage.length() > 0) {
                    sendUserMessage(mesage);
                    // Clearing the field fires both watchers. The first one disables the button,
                    // and the second one writes a false typing flag.
                    mMessageEditText.setText("");

                }
            }
        });
        //Publish the typing indicator while the text changes
        mIsTyping = false;
        // Second watcher, which publishes the typing state through setTypingStatus on each text
        // change.
        mMessageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Because mIsTyping stays false, each keystroke writes true. When the text becomes
                // empty, true is written and then false, so the flag ends as false.
                if (!mIsTyping) {
                    setTypingStatus(true);
                }
                if (s.length() == 0)
                    setTypingStatus(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Overwrites the whole node at key opponentId_myId with a one-entry map: the signed-in id
     * mapped to the flag. The other device reads this through its
     * userTypeDataRefoppo.
     */
    private void setTypingStatus(boolean typing) {
        Map<String, Object> myTypeIndicator = new HashMap<>();
        myTypeIndicator.put(myId, typing);
        // setValue replaces the whole node, so any other key under opponentId_myId is dropped on
        // each write.
        userTypeDataRefme.child(opponentId + "_" + myId).setValue(myTypeIndicator);
    }

    /**
     * Writes two versions of one message. userdataForOpponent goes to the opponent's copy and
     * lastMessage, with unread "1" and the raised count. userdata goes to the user's own copy,
     * with zero counts. Both share one timestamp.
     */
    private void sendUserMessage(String mesage) {

        // userdata is the sender's own record, with both unread fields at "0".
        Map<String, Object> userdata = new HashMap<>();

        userdata.put("profilePic", sessionManager.getPPic());
        userdata.put("senderName", sessionManager.getFirsName());
        userdata.put("senderId", myId);
        userdata.put("text", mesage);
        userdata.put("unread", "0");
        userdata.put("unread_count", "0");


        // One Calendar reading is formatted into both maps, so both copies carry the same "time"
        // string.
        Calendar cal = Calendar.getInstance();
        userdata.put("time", simpleDateFormat.format(cal.getTime()));
        // Incremented once per text before the opponent's map is built. A stored count of 0
        // becomes "1" on the first unread message.
        ++friendsChatLastCount;
        Map<String, Object> userdataForOpponent = new HashMap<>();
        userdataForOpponent.put("profilePic", sessionManager.getPPic());
        userdataForOpponent.put("senderName", sessionManager.getFirsName());
        userdataForOpponent.put("senderId", myId);
        userdataForOpponent.put("text", mesage);
        userdataForOpponent.put("unread", "1");
        userdataForOpponent.put("unread_count", String.valueOf(friendsChatLastCount));
        userdataForOpponent.put("time", simpleDateFormat.format(cal.getTime()));
        // The completion listener only logs the error and the reference. A failed write is not
        // retried or shown.
        userDataRef.child(opponentId).child(opponentId + "_" + myId).push().setValue(userdataForOpponent, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                Log.e("onCompleteR", "error:" + databaseError);
                Log.e("onCompleteR", "ref:" + databaseReference);
            }
        });
        // Overwrites the opponent's summary entry for this user with the unread version of the
        // message.
        userLastmsgDataRef.child(opponentId).child("friends").child(myId).child("lastMessage").setValue(userdataForOpponent);

        // Runs on the main thread 100 ms later, after the click handler has cleared the field and
        // written false. It then deletes the user's typing node entirely.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                userTypeDataRefme.child(opponentId + "_" + myId).removeValue();
            }
        }, 100);

        // Writing the user's own copy makes the incoming listener show the message here. The list
        // is updated through that listener, not directly.
        userDataRef.child(myId).child(myId + "_" + opponentId).push().setValue(userdata, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                Log.e("onCompleteS", "error:" + databaseError);
                Log.e("onCompleteS", "ref:" + databaseReference.getKey());

            }
        });

        // The user's own summary gets the zero-count version, so the user's chat list does not
        // show the user's own message as unread.
        userLastmsgDataRef.child(myId).child("friends").child(opponentId).child("lastMessage").setValue(userdata);
        SLUtils.getInstance().PlaySendMessageSound();
        // Asks the server to send a push notification for the text.
        sendChatMessage(mesage);
    }

    private void setUpRecyclerView() {
        // Uses the application context and a default vertical layout; items are appended in
        // arrival order.
        mLayoutManager = new LinearLayoutManager(getApplicationContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(chatAdapter);
    }

    /**
     * Builds a full-width bottom dialog with view-profile, block, report, delete-conversation and
     * cancel actions, each playing the button sound first.
     */
    public void customDialogForChat() {
        final Dialog dialog = new Dialog(ChatRoomActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_profile);

        TextView txt_viewprofile = (TextView) dialog.findViewById(R.id.txt_viewprofile);
        TextView txt_block = (TextView) dialog.findViewById(R.id.txt_block);
        TextView txt_report = (TextView) dialog.findViewById(R.id.txt_report);
        TextView txt_dlt_con = (TextView) dialog.findViewById(R.id.txt_dlt_con);
        TextView profile_dialog_cancel = (TextView) dialog.findViewById(R.id.profile_dialog_cancel);
        txt_block.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SLUtils.getInstance().playButtonSound();
                String msg = getResources().getString(R.string.block_user);
                // The "block" id makes the confirm button call BlockUser before the chat is
                // removed.
                new ShowAlertDialog(ChatRoomActivity.this, "block", msg).show();
                dialog.dismiss();
            }
        });
        txt_viewprofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SLUtils.getInstance().playButtonSound();
                dialog.dismiss();
                startActivity(new Intent(getApplicationContext(), OpponentUserProfileScreen.class).putExtra("oppoid", opponentId));
            }
        });
        txt_dlt_con.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SLUtils.getInstance().playButtonSound();
                dialog.dismiss();
                String msg = getResources().getString(R.string.delte_conversation);
                // The "del" id makes the confirm button call unfriendexistisfriend before the chat
                // is removed.
                new ShowAlertDialog(ChatRoomActivity.this, "del", msg).show();
            }
        });
        txt_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SLUtils.getInstance().playButtonSound();
                dialog.dismiss();
                // Opens the report-reason dialog; the report itself is only sent when a reason is
                // picked.
                reasonOfReport();
            }
        });
        profile_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SLUtils.getInstance().playButtonSound();
                dialog.dismiss();
            }
        });


        // Stretches the dialog to full width, anchors it to the bottom, and gives it a transparent
        // background and the DialogAnimation style.
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.windowAnimations = R.style.DialogAnimation;
        window.setAttributes(wlp);
        dialog.show();
    }

    /**
     * Shows three report reasons. Each one sends its localized string as the reason to ReportUser
     * and then dismisses. Cancel sends nothing.
     */
    public void reasonOfReport() {
        final Dialog reportdialog = new Dialog(ChatRoomActivity.this);
        reportdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        reportdialog.setContentView(R.layout.report_dialogonchat);

        TextView txt_inappropriate_photo = (TextView) reportdialog.findViewById(R.id.txt_inappropriate_photo);
        TextView txt_inappropriate_msg = (TextView) reportdialog.findViewById(R.id.txt_inappropriate_msg);
        TextView txt_other = (TextView) reportdialog.findViewById(R.id.txt_other);
        TextView profile_dialog_cancel = (TextView) reportdialog.findViewById(R.id.profile_dialog_cancel);

        txt_inappropriate_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SLUtils.getInstance().playButtonSound();
                ReportUser(getString(R.string.inappropriate_photos));
                reportdialog.dismiss();
            }
        });
        txt_inappropriate_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SLUtils.getInstance().playButtonSound();
                ReportUser(getString(R.string.inappropriate_msg));
                reportdialog.dismiss();
            }
        });
        txt_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SLUtils.getInstance().playButtonSound();
                ReportUser(getString(R.string.other));
                reportdialog.dismiss();
            }
        });
        profile_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportdialog.dismiss();
                SLUtils.getInstance().playButtonSound();
            }
        });


        Window window = reportdialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.windowAnimations = R.style.DialogAnimation;
        window.setAttributes(wlp);
        reportdialog.show();
    }

    /**
     * Resets the session's clear-to-match flag every time the screen leaves view, and detaches the
     * listeners that onStart attaches, so a hidden screen stops marking messages read.
     */
    @Override
    protected void onStop() {
        super.onStop();
        sessionManager.setIsClearUptoMatch(false);
        if (userLastmsgDataRefforunread != null) {
            if (valueEventListener != null)
                userLastmsgDataRefforunread.removeEventListener(valueEventListener);
        }
        // Detaches the four lasting listeners that onStart attaches. The friend-list listener is
        // removed through myId, which onCreate read from the same session value that onStart used
        // to attach it.
        userDataRefforlastmessage.removeEventListener(lastMessageDetect);
        userDataRefFriendLastCount.removeEventListener(listenerfor_Friend_last_count);
        userDataRef_OpponentFriend.removeEventListener(listenerfor_OpponentFriend_last_count);
        FirebaseDatabase.getInstance().getReference("users").child(myId).child("friends").removeEventListener(friendRemovedfromfirebase);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Deletes both friend entries, both conversation copies and the user's own typing node, then
     * finishes. Removing the opponent's entry for this user fires onChildRemoved on the opponent's
     * device, which then shows its "chat not available" dialog.
     */
    private void unfriendUserfromFirebaseAndDeleteChat() {
        DatabaseReference userDataRef_userfriends_del = FirebaseDatabase.getInstance().getReference("users");
        userDataRef_userfriends_del.child(myId).child("friends").child(opponentId).removeValue();
        userDataRef_userfriends_del.child(opponentId).child("friends").child(myId).removeValue();
        DatabaseReference userDataRef_userfriendschat_del = FirebaseDatabase.getInstance().getReference("messages");
        userDataRef_userfriendschat_del.child(opponentId).child(opponentId + "_" + myId).removeValue();
        userDataRef_userfriendschat_del.child(myId).child(myId + "_" + opponentId).removeValue();
        DatabaseReference userDataRef_userfriendstypeIndicator_del = FirebaseDatabase.getInstance().getReference("typingIndicator");
        userDataRef_userfriendstypeIndicator_del.child(opponentId + "_" + myId).removeValue();
        finish();
    }

    /**
     * Removes the user's typing node so the opponent does not see a stale indicator after this
     * screen closes, and detaches the listeners that onCreate attaches.
     */
    @Override
    protected void onDestroy() {
        // The base onDestroy runs first, and cleanup then uses the references built in onCreate.
        super.onDestroy();
        userTypeDataRefme.child(opponentId + "_" + myId).removeValue();
        userDataRefforincomingmessages.removeEventListener(incomingMessageListener);
        userTypeDataRefoppo.child(opponentId).removeEventListener(typingListener);
    }

    /**
     * The badge starts at 1 for the message being sent and adds every numeric unread_count in
     * arrayChatListModals. Entries that do not parse are skipped. Counts of "2", "x" and "3" give
     * 1 + 2 + 3 = 6.
     */
    public void sendChatMessage(String message) {
        int total_count = 1;
        for (int i = 0; i < arrayChatListModals.size(); i++) {
            try {
                total_count = total_count + Integer.parseInt(arrayChatListModals.get(i).getUnread_count());
            } catch (NumberFormatException e) {
            }
        }
        Log.e("TESTTT", "total_count:" + total_count);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sender_fb_id", myId);
            jsonObject.put("receiver_fb_id", opponentId);
            jsonObject.put("message", message);
            // The badge count is sent as a string, alongside both ids and the message text.
            jsonObject.put("badge_count", String.valueOf(total_count));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posts through SLWSPost with no error listener. A successful response is only logged.
        new SLWSPost(this, WebServices.sendchatmessage, null, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("Chatmessage", "response:" + response);
            }
        }, null);
    }

    /**
     * Sends the reporter id, the reported id, the chosen reason and a fixed reporting_to value to
     * the report endpoint.
     */
    public void ReportUser(final String reason) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_fb_id", myId);
            jsonObject.put("report_user_fb_id", opponentId);
            jsonObject.put("reason", reason);
            jsonObject.put("reporting_to", "reports@mail.example");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new SLWSPost(this, WebServices.reportuser, null, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("ReportUser", "response:" + response);
                try {
                    // Only a response whose "status" equals "success", ignoring case, removes the
                    // friendship and chat. A missing "status" throws JSONException, which is
                    // caught, so nothing is removed.
                    if (response.getString("status").equalsIgnoreCase("success")) {
                        unfriendUserfromFirebaseAndDeleteChat();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, null);
    }

    /**
     * Posts a block request of type "block". The success response is ignored, and an error is
     * logged and dismisses the progress indicator.
     */
    private void BlockUser() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_fb_id", myId);
            jsonObject.put("block_user_fb_id", opponentId);
            jsonObject.put("type", "block");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new SLWSPost(this, WebServices.blockuserapi, null, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("fetchMatchedUser", "Error: " + error.getMessage());
                dismissProgress();
            }
        });
    }

    /**
     * Posts a "decline" action for the opponent. Its response is only logged, and the success
     * branch does nothing.
     */
    public void unfriendexistisfriend() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_fb_id", myId);
            jsonObject.put("request_sending_user_fb_id", opponentId);
            jsonObject.put("action", "decline");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new SLWSPost(this, WebServices.declineFriendrequest, null, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("Unfriend", "response:" + response);
                try {
                    if (response.getString("status").equalsIgnoreCase("success")) {
                    }
                } catch (Exception e) {
                }
            }
        }, null);
    }

    /**
     * Reports only whether the camera permission is granted now; it never asks for it.
     */
    protected boolean isCameraAllowed() {
        int cameraPermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        return (cameraPermissionCheck == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Points userLastmsgDataRefforunread at the user's own friend entry for the opponent, then
     * runs valueEventListener once on it. That listener reads the node a second time before
     * zeroing.
     */
    public void CheckIfLastmessageIsExist() {
        Log.e("ChatRoom", "Hey you are checking last message here");
        userLastmsgDataRefforunread = FirebaseDatabase.getInstance().getReference("users").child(myId)
                .child("friends").child(opponentId);
        userLastmsgDataRefforunread.addListenerForSingleValueEvent(valueEventListener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-attaching the child listener below replays each existing friend of the opponent, so
        // clearing first keeps the list free of duplicates.
        arrayChatListModals.clear();
        sessionManager.setOpponentFacebookId(opponentId);
        sessionManager.setOppoPPic(opponentProfilePic);
        // Clears the launcher icon badge whenever the chat comes into view.
        ShortcutBadger.removeCount(getApplicationContext());
        Log.e("Firbase", "onStart:1");
        // Finishes once when the shared flag is set, and resets it so the next start is not
        // affected. Listener setup below still runs during this call.
        if (CommonArry.iswanttomoveback) {
            CommonArry.iswanttomoveback = false;
            finish();
        }
        // Marks the last message of this conversation as read
        valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Reads the node again once, so the check below sees its current state.
                userLastmsgDataRefforunread.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Writes only when lastMessage exists. Otherwise the two setValue calls
                        // would create a partial lastMessage node with just the unread fields.
                        if (dataSnapshot.hasChild("lastMessage")) {
                            userLastmsgDataRefforunread.child("lastMessage").child("unread").setValue("0");
                            userLastmsgDataRefforunread.child("lastMessage").child("unread_count").setValue("0");
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };
        // Attached to the last child of the opponent's copy, so it fires once for the newest
        // stored message on attach and again for each new one. Since every send writes both
        // copies, this happens for messages from either side.
        lastMessageDetect = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                CheckIfLastmessageIsExist();
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                Log.e("onChildChanged", "onChildAdded:" + dataSnapshot);
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        // Only removals matter here. Additions and changes to the user's friend list are ignored.
        friendRemovedfromfirebase = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                Log.e("onChildRemoved", "onChildRemoved:" + dataSnapshot);
                // Reacts only when the removed friend is this opponent, with the id compared
                // ignoring case. The finishing check avoids showing a dialog on a screen that is
                // closing.
                if (dataSnapshot.getKey().equalsIgnoreCase(opponentId) && !isFinishing()) {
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
        // limitToLast(1) means the attach call itself delivers only the newest message rather than
        // the whole history.
        userDataRefforlastmessage.limitToLast(1).addChildEventListener(lastMessageDetect);
        FirebaseDatabase mFirebaseDatabase = FirebaseDatabase.getInstance();
        // Shows the closed-chat dialog when the opponent leaves the user's friend list while the
        // screen is open.
        mFirebaseDatabase.getReference("users").child(sessionManager.getFacebookId()).child("friends").addChildEventListener(friendRemovedfromfirebase);
        // One-time check at start: if the opponent is already missing from the user's friends, the
        // chat closes through the same dialog.
        mFirebaseDatabase.getReference("users").child(myId).child("friends").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (!dataSnapshot.hasChild(opponentId) && !isFinishing()) {
                    chatNoLongerAvailableDialog();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // Seeds friendsChatLastCount from the opponent's entry for this user. A null map, when the
        // entry is absent, leaves the count unchanged. A missing lastMessage throws JSONException,
        // which is caught and also leaves it unchanged.
        listenerfor_Friend_last_count = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.e("ChatList", "onChildChanged:" + dataSnapshot);
                try {
                    Map<String, String> map = (Map) dataSnapshot.getValue();
                    if (map != null) {
                        JSONObject jObject = new JSONObject(map);
                        friendsChatLastCount = Integer.parseInt(jObject.getJSONObject("lastMessage").getString("unread_count"));
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };

        userDataRefFriendLastCount.addValueEventListener(listenerfor_Friend_last_count);

        // Turns each of the opponent's friend entries into a ChatListModal. An entry missing id,
        // name, profilePic or any required lastMessage field throws JSONException and is skipped.
        listenerfor_OpponentFriend_last_count = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                Log.e("ChatList", "onChildAdded:" + dataSnapshot);
                try {
                    Map<String, String> map = (Map) dataSnapshot.getValue();
                    JSONObject jObject = new JSONObject(map);
                    ChatListModal chatListModal = new ChatListModal();
                    chatListModal.setUserId(jObject.getString("id"));
                    chatListModal.setUserName(jObject.getString("name"));
                    chatListModal.setprofilepic(jObject.getString("profilePic"));
                    try {
                        // "online" is optional, so a missing or non-boolean value leaves the
                        // status unset.
                        chatListModal.setonlinstatus(jObject.getBoolean("online"));
                    } catch (Exception e) {
                    }
                    chatListModal.setsenderid(jObject.getJSONObject("lastMessage").getString("senderId"));
                    chatListModal.setsenderName(jObject.getJSONObject("lastMessage").getString("senderName"));
                    try {
                        // The 12-hour GMT pattern is tried first. If it fails a second format is
                        // tried, and if that fails too the time stays unset.
                        chatListModal.setmsgtime(simpleDateFormat.parse(jObject.getJSONObject("lastMessage").getString("time")));
                    } catch (Exception e) {
                        try {
                            chatListModal.setmsgtime(simpleDateFormat24.parse(jObject.getJSONObject("lastMessage").getString("time")));
                        } catch (ParseException e2) {
                            e2.printStackTrace();
                        }
                    }
                    chatListModal.setUserMessage(jObject.getJSONObject("lastMessage").getString("text"));
                    chatListModal.setReadStatus(jObject.getJSONObject("lastMessage").getString("unread"));
                    chatListModal.setUnread_count(jObject.getJSONObject("lastMessage").getString("unread_count"));
                    arrayChatListModals.add(chatListModal);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            // Builds a replacement entry the same way as onChildAdded but without a message time,
            // so a replaced entry has no time set.
            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                Log.e("ChatList", "onChildChanged:" + dataSnapshot);
                try {
                    Map<String, String> map = (Map) dataSnapshot.getValue();
                    JSONObject jObject = new JSONObject(map);
                    ChatListModal chatListModal = new ChatListModal();
                    chatListModal.setUserId(jObject.getString("id"));
                    chatListModal.setUserName(jObject.getString("name"));
                    chatListModal.setprofilepic(jObject.getString("profilePic"));
                    try {
                        chatListModal.setonlinstatus(jObject.getBoolean("online"));
                    } catch (Exception e) {
                    }
                    chatListModal.setsenderid(jObject.getJSONObject("lastMessage").getString("senderId"));
                    chatListModal.setsenderName(jObject.getJSONObject("lastMessage").getString("senderName"));
                    chatListModal.setUserMessage(jObject.getJSONObject("lastMessage").getString("text"));
                    chatListModal.setReadStatus(jObject.getJSONObject("lastMessage").getString("unread"));
                    chatListModal.setUnread_count(jObject.getJSONObject("lastMessage").getString("unread_count"));
                    // Every entry whose user id matches, ignoring case, is overwritten. If no
                    // entry matches, nothing is added.
                    for (int i = 0; i < arrayChatListModals.size(); i++) {
                        if (arrayChatListModals.get(i).getUserId().equalsIgnoreCase(chatListModal.getUserId())) {
                            arrayChatListModals.set(i, chatListModal);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                Log.e("ChatList", "onChildRemoved:" + dataSnapshot);
                // Removes entries whose user id equals the removed child's key, ignoring case.
                for (int i = 0; i < arrayChatListModals.size(); i++) {
                    if (arrayChatListModals.get(i).getUserId().equalsIgnoreCase(dataSnapshot.getKey())) {
                        arrayChatListModals.remove(i);
                    }
                }
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        userDataRef_OpponentFriend.addChildEventListener(listenerfor_OpponentFriend_last_count);
    }

    /**
     * Shows a non-cancelable popup whose OK button dismisses it and finishes the activity, so the
     * user cannot stay in a chat whose friendship is gone.
     */
    private void chatNoLongerAvailableDialog() {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(ChatRoomActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.pop_up, null);
        builder.setView(dialogLayout);
        TextView title = (TextView) dialogLayout.findViewById(R.id.title);
        TextView msg = (TextView) dialogLayout.findViewById(R.id.msg);
        TextView ok_btn = (TextView) dialogLayout.findViewById(R.id.ok);
        title.setText("");
        msg.setText(R.string.thischatisnotavailable);
        final AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Showing a dialog on a finishing activity is avoided. The window background is made
        // transparent before that.
        if (!isFinishing())
            alertDialog.show();
        alertDialog.setCancelable(false);
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Confirmation dialog whose id argument picks the server call: "block" sends a block, and
     * "del" declines the friendship. Confirming with any id then removes the friendship and chat
     * data locally.
     */
    public class ShowAlertDialog extends Dialog {

        TextView title;
        TextView ok_btn;
        TextView cancel;


        public ShowAlertDialog(Activity a, final String id, String msg) {
            super(a);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setContentView(R.layout.pop_up_log_for_delte_converstaion);
            // The title field is bound to the message view, so the message string fills the
            // dialog's body text.
            title = (TextView) findViewById(R.id.msg);
            cancel = (TextView) findViewById(R.id.cancel);
            ok_btn = (TextView) findViewById(R.id.ok);
            title.setText(msg);

            ok_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (id.equalsIgnoreCase("block")) {
                        BlockUser();
                    } else if (id.equalsIgnoreCase("del")) {
                        unfriendexistisfriend();
                    }
                    // Runs right after the server call is started, without waiting for its result,
                    // so the local data is removed even if the request fails.
                    unfriendUserfromFirebaseAndDeleteChat();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

    }

}
