/*
 * Shows each pending match from the caller's list as a row with the person's name, picture and two
 * circular progress bars that fill over 48 hours from the match's creation time. Each bind works
 * out the seconds since creation and sets both bars. Past a later cutoff it posts a decline, and
 * the declined set keeps that to one post per id. Tapping a row plays a sound, removes the row at
 * once and posts a move-to-permanent request. Only a success response runs the callback that
 * writes both users' friend entries under the Firebase users node and opens the chat room.
 * Failures go to showAlertDialog, whose OK button finishes the host activity.
 */
package com.welreno.app.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.welreno.app.R;
import com.welreno.app.activities.ChatRoomActivity;
import com.welreno.app.customViews.CircleProgressbar;
import com.welreno.app.customViews.FullViewCircleProgressBar;
import com.welreno.app.getset.ChatListHeaderModal;
import com.welreno.app.service.SLWSPost;
import com.welreno.app.service.WebServices;
import com.welreno.app.utils.SLUtils;
import com.welreno.app.utils.SessionManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatListHeaderAdapter extends RecyclerView.Adapter<ChatListHeaderAdapter.MyViewHolder> {
    /**
     * Kept as an Activity, not a plain Context, because the click path calls
     * overridePendingTransition on it and the dialog calls getLayoutInflater and finish on it.
     */
    Activity context;
    /**
     * This is the caller's own list, not a copy. Both the click and a successful decline remove
     * from it, so the caller sees those removals too.
     */
    ArrayList<ChatListHeaderModal> arrayChatListHeaderModal;
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.US);
    /**
     * A 24-hour pattern that the constructor sets to GMT. It parses getMatchCreatedOn, so that
     * string is read as a GMT wall-clock time in yyyy-MM-dd HH:mm:ss form.
     */
    SimpleDateFormat simpleDateFormatCreat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    /**
     * Source of the current user's Facebook id, first name and picture, and the place where the
     * opened chat's opponent id is stored.
     */
    SessionManager sessionManager;
    /**
     * Shared by every click: the child listener adds one per user it sees, and the one-off read
     * logs the total and sets it back to 0.
     */
    int count=0;
    /** Ids whose expired match has been declined already, so a rebind does not send it again. */
    HashSet<String> declined = new HashSet<>();


    public ChatListHeaderAdapter(Activity context, ArrayList<ChatListHeaderModal> arrayChatListHeaderModal) {
        this.context = context;
        this.arrayChatListHeaderModal = arrayChatListHeaderModal;
        // Only the creation-time format gets GMT. The current time comes from Calendar as an
        // absolute instant, so the computed age does not depend on the device's time zone.
        simpleDateFormatCreat.setTimeZone(TimeZone.getTimeZone("GMT"));
        sessionManager = new SessionManager(context);

    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for layout params but not attached (false), because
        // RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_header_recycler_chat_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The click and the decline below remove this item itself, not the item at its position.
        final ChatListHeaderModal chatListHeaderModal = arrayChatListHeaderModal.get(position);

        if (chatListHeaderModal.getHeaderName() != null) {
            holder.cv_header_name_chat_list.setText(chatListHeaderModal.getHeaderName());
        }
        Date endDate = null, startDate = null;

        Calendar cal = Calendar.getInstance();
        String StartFDate = chatListHeaderModal.getMatchCreatedOn();
        // Rows with a null or empty creation time get no progress setup and are never
        // auto-declined.
        if (chatListHeaderModal.getMatchCreatedOn() != null && !chatListHeaderModal.getMatchCreatedOn().equalsIgnoreCase("")) {

            simpleDateFormatCreat.format(cal.getTime());

            try {
                endDate = cal.getTime();
                Log.e("Date", "endDate:" + simpleDateFormatCreat.format(endDate));
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                startDate = simpleDateFormatCreat.parse(StartFDate);
                Log.e("Date", "startDate:" + simpleDateFormatCreat.format(startDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Milliseconds from creation to now; a match created 12 hours ago gives 43,200,000.
            long diffInMs = endDate.getTime() - startDate.getTime();
            Log.e("Date", "diffInMs:" + diffInMs);

            // Math.abs turns a creation time later than now into a positive age, so such a row
            // also fills its bars.
            long diffInSec = Math.abs(TimeUnit.MILLISECONDS.toSeconds(diffInMs));
            Log.e("Date", "diffInSec:" + diffInSec);


            // Bar colors, width and text size are set on every bind because holders are reused
            // across rows.
            holder.solid_progress.setProgressBackgroundColor(context.getResources().getColor(android.R.color.transparent));

            holder.solid_progress.setProgressStartColor(context.getResources().getColor(R.color.progresscolor));
            holder.solid_progress.setProgressEndColor(context.getResources().getColor(R.color.progresscolor));
            holder.solid_progress.setProgressTextSize(3.0f);
            holder.solid_progress.setRotation(-360);


            //Compatibility ProgressBar
            holder.compatibility_progress.setForegroundProgressColor(Color.GREEN);
            holder.compatibility_progress.setBackgroundProgressColor(context.getResources().getColor(android.R.color.transparent));
            holder.compatibility_progress.setBackgroundProgressWidth(5);
            holder.compatibility_progress.enabledTouch(false);


            // Below 48 hours the bars show the elapsed share using integer division. For example,
            // 43,200 s gives 43,200 × 100 / 172,800 = 25, and 172,799 s gives 99.
            if (diffInSec < 172800) {
                //24X60X60=86400 ,  86400X2=172800
                long percentageofTime = (diffInSec * 100) / 172800;
                Log.e("Date", "percentageoftime:" + percentageofTime);
                holder.compatibility_progress.setProgress(percentageofTime);
                holder.solid_progress.setProgress((int) percentageofTime);

            } else {
                // From 48 hours on, both bars stay full, and nothing else happens until the
                // decline cutoff.
                holder.compatibility_progress.setProgress(100);
                holder.solid_progress.setProgress(100);
            }

            // Past 72 hours (259200 seconds) the match is declined on the server, once per item.
            if (diffInSec > 259200 && declined.add(chatListHeaderModal.getHeaderId())) {
                // declined.add returns false for an id already in the set, so the condition
                // short-circuits. Each id is posted at most once per adapter instance, even when
                // the server call does not succeed.
                unfriendexistisfriend(sessionManager.getFacebookId(), chatListHeaderModal.getHeaderId(), chatListHeaderModal);
            }
        }


        // The placeholder shows while loading, and DiskCacheStrategy.ALL keeps both the downloaded
        // and the resized image on disk.
        RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.loadingslindirimage).diskCacheStrategy(DiskCacheStrategy.ALL);
        // The stored image value is a path that is appended to the media base URL.
        Glide.with(context).load(WebServices.SlinderMediaBaseUrl+ chatListHeaderModal.getHeaderImage())
                .apply(requestOptions)
                .into(holder.cv_header_rcv_chat_list);


        // A new listener is set on each bind and replaces the one left from the holder's previous
        // row.
        holder.rl_header_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SLUtils.getInstance().playButtonSound();
                // The friend entries are written and the chat room opens only once the server has
                // made the match permanent.
                movetoPermanentlist(sessionManager.getFacebookId(),chatListHeaderModal.getHeaderId(),position,chatListHeaderModal, new Runnable() {
                    @Override
                    public void run() {
                        // Friend entries live at users/<id>/friends/<otherId>, and one is written
                        // for each side with id, name and profilePic.
                        DatabaseReference databaseAdd = FirebaseDatabase.getInstance().getReference("users");
                        // Stored in the session before the chat room opens, next to the same id
                        // passed as the oppid extra.
                        sessionManager.setOpponentFacebookId(chatListHeaderModal.getHeaderId());
                        Map userDetialsMap = new HashMap<>();
                        userDetialsMap.put("id", chatListHeaderModal.getHeaderId());
                        userDetialsMap.put("name", chatListHeaderModal.getHeaderName());
                        userDetialsMap.put("profilePic", chatListHeaderModal.getHeaderImage());
                        databaseAdd.child(sessionManager.getFacebookId()).child("friends").child(chatListHeaderModal.getHeaderId()).setValue(userDetialsMap);

                        //Add user details to opponents side
                        Map oppUserDetialsMap = new HashMap<>();
                        // The opponent's copy carries the current user's id, first name and
                        // picture from the session.
                        oppUserDetialsMap.put("id",sessionManager.getFacebookId());
                        oppUserDetialsMap.put("name",sessionManager.getFirsName());
                        oppUserDetialsMap.put("profilePic",sessionManager.getPPic());
                        databaseAdd.child(chatListHeaderModal.getHeaderId()).child("friends").child(sessionManager.getFacebookId()).setValue(oppUserDetialsMap);

                        // ChatRoomActivity receives the opponent's id, name and picture path as
                        // the extras oppid, oppName and ppic.
                        context.startActivity(new Intent(context, ChatRoomActivity.class).putExtra("oppid", chatListHeaderModal.getHeaderId())
                                .putExtra("oppName", chatListHeaderModal.getHeaderName())
                                .putExtra("ppic", chatListHeaderModal.getHeaderImage()));
                        // Called right after startActivity so it applies to that transition: the
                        // new screen slides in from the right while this one stays.
                        context.overridePendingTransition(R.anim.slide_from_right, R.anim.stay);


                    }
                });

                // The item is removed right away, before the server answers. The callback still
                // holds its own model reference, so it is not affected by the removal. If the
                // match is not saved, the message's OK closes this list; the next one loads it
                // again.
                arrayChatListHeaderModal.remove(chatListHeaderModal);
                // Rebinds every row, so the position captured by each older bind is refreshed.
                notifyDataSetChanged();


                // Same users node as the friend writes; here it is read only for logging.
                final DatabaseReference databaseExist = FirebaseDatabase.getInstance().getReference().child("users");
                // This child listener counts the users until the one-off read below, which
                // removes it.
                final ChildEventListener countUsers = new ChildEventListener() {
                    @Override
                    public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                        Log.e("DeepS", "snapshot:" + dataSnapshot);
                        count = count + 1;
                    }

                    @Override
                    public void onChildChanged(DataSnapshot dataSnapshot, String s) {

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
                databaseExist.addChildEventListener(countUsers);

                databaseExist.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Log.e("DeepS", "DataSnoshot :" + dataSnapshot);
                        Log.e("DeepS", "Children :" + dataSnapshot.getChildrenCount());
                        Log.e("DeepS", "count :" + count);

                        // Reset first, so the next click counts from zero instead of adding to
                        // this total.
                        count = 0;
                        // Detaching here stops the counter from reacting to later changes under
                        // users.
                        databaseExist.removeEventListener(countUsers);

                        // Only logs whether the opponent has a node under users; nothing else
                        // depends on the result.
                        if (dataSnapshot.child(chatListHeaderModal.getHeaderId()).exists()) {
                            Log.e("DeepS", "DataSnoshot Has Child:");
                        } else {
                            Log.e("DeepS", "Not exits");
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });


            }
        });

    }


    @Override
    public int getItemCount() {
        // Follows the shared list, so removals show up once notifyDataSetChanged runs.
        return arrayChatListHeaderModal.size();
    }

    /**
     * Looks up the five views once per inflated row, so later binds reuse them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        CircleImageView cv_header_rcv_chat_list;
        TextView cv_header_name_chat_list;
        RelativeLayout rl_header_item;
        FullViewCircleProgressBar solid_progress;
        CircleProgressbar compatibility_progress;


        public MyViewHolder(View view) {
            super(view);

            cv_header_rcv_chat_list = (CircleImageView) view.findViewById(R.id.cv_header_rcv_chat_list);
            cv_header_name_chat_list = (TextView) view.findViewById(R.id.cv_header_name_chat_list);
            solid_progress = (FullViewCircleProgressBar) view.findViewById(R.id.solid_progress);
            compatibility_progress = (CircleProgressbar) view.findViewById(R.id.compatibility_progress);
            rl_header_item = (RelativeLayout) view.findViewById(R.id.rl_header_item);
        }
    }

    /**
     * Reports to the server that the two users should be moved to the permanent list. On success
     * onSaved runs; a failure or a network error shows a message.
     */
    public void movetoPermanentlist(final String userFbId,final String opponentFbId, final int position,final ChatListHeaderModal chatListHeaderModal, final Runnable onSaved) {
        // The two ids sent to the move-to-permanent call are the current user and the tapped
        // opponent.
        JSONObject param = new JSONObject();
        try {
             param.put("user1_fb_id",userFbId);
             param.put("user2_fb_id",opponentFbId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new SLWSPost(context, WebServices.moveusertopermanent, "Unfriend: ", param, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("Unfriend", "response:" + response);
                try {
                    // getString throws when status is missing, and that case lands in the catch,
                    // so neither onSaved nor a dialog runs. Any other status shows the server's
                    // message, or an empty one when message is absent, since optString is used.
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
                // Network or HTTP failures show the generic internet alert, whose OK then finishes
                // the activity.
                showAlertDialog(context.getString(R.string.INTERNETALERT));
            }
        });

    }


    /**
     * Sends a decline for a match whose timer ran out. On success that item is removed.
     */
    public void unfriendexistisfriend(final String userFbId, final String requestSendingUserFbId, final ChatListHeaderModal item) {
        JSONObject param = new JSONObject();
        try {
            param.put("user_fb_id", userFbId);
            param.put("request_sending_user_fb_id", requestSendingUserFbId);
            param.put("action", "decline");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        new SLWSPost(context, WebServices.declineFriendrequest, "Unfriend existfriend: ", param, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("Unfriend", "response:" + response);
                try {
                    // Only a success status removes the row. Otherwise the row stays, and because
                    // its id is already in declined, later binds of this adapter do not post
                    // again.
                    if (response.getString("status").equalsIgnoreCase("success")) {
                        // Removes by the model object, so it still works when earlier removals
                        // have shifted positions.
                        arrayChatListHeaderModal.remove(item);
                        notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }, null);

    }


    void showAlertDialog(String msgToBeDisplayed) {

        // Built on the activity so the custom pop_up layout replaces the standard dialog content.
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = context.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.pop_up, null);
        dialogBuilder.setView(dialogView);

        TextView titlepopupTextview = (TextView) dialogView.findViewById(R.id.title);
        TextView msgpopupTextView = (TextView) dialogView.findViewById(R.id.msg);
        TextView okbtnTextView = (TextView) dialogView.findViewById(R.id.ok);
        // The title is left empty, so only the message is shown.
        titlepopupTextview.setText("");
        msgpopupTextView.setText(msgToBeDisplayed);
        final AlertDialog alertDialog = dialogBuilder.create();
        // A transparent background, so only the inflated pop-up layout shows, without the
        // default dialog frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // MATCH_PARENT stretches the dialog across the window's full width.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        alertDialog.show();
        // Not cancelable, so a back press or an outside tap cannot close it, and OK is the only
        // way out.
        alertDialog.setCancelable(false);
        okbtnTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                // Finishing the host activity closes the whole list after any error message, not
                // just the dialog.
                context.finish();

            }
        });


    }
}
