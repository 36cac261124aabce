/*
 * Shows a list of conversations whose first row is a header holding a horizontal nested list fed
 * from a separate header list. One row per conversation follows. Because position 0 is always the
 * header, content rows read arrayChatListModal at position - 1, and getItemCount adds one. Each
 * content row shows the name and last message, bolds the message when its read status is "1",
 * loads the avatar with Glide and sets an online or offline indicator. Tapping a row stores the
 * opponent id in the session and opens ChatRoomActivity with the opponent's id, name and picture
 * path as extras.
 */
package com.welreno.app.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.welreno.app.R;
import com.welreno.app.activities.ChatRoomActivity;
import com.welreno.app.getset.ChatListHeaderModal;
import com.welreno.app.getset.ChatListModal;
import com.welreno.app.service.WebServices;
import com.welreno.app.utils.SLUtils;
import com.welreno.app.utils.SessionManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ChatListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Values returned by getItemViewType; only position 0 maps to TYPE_HEADER.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    Activity context;
    ArrayList<ChatListModal> arrayChatListModal;
    ArrayList<ChatListHeaderModal> arrayChatListHeader;

    /**
     * Both lists are kept by reference. The header list is also handed to the nested adapter, so
     * changes made by the caller appear after a rebind.
     */
    public ChatListAdapter(Activity context, ArrayList<ChatListModal> arrayChatListModal, ArrayList<ChatListHeaderModal> arrayChatListHeader) {
        this.context = context;
        this.arrayChatListModal = arrayChatListModal;
        this.arrayChatListHeader = arrayChatListHeader;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_list_header, parent, false); // Inflating the layout
            return new MyHeaderViewHolder(view); // view holder for the header
        } else if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_content_chat_list, parent, false); // Inflating the layout
            return new MyContentViewHolder(view); // view holder for normal items
        }
        // An unknown view type throws instead of returning null, so a bad type fails at once
        // rather than later inside RecyclerView.
        throw new RuntimeException("No match for " + viewType + ".");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Binding the header only refreshes the nested adapter, which reads the same
        // arrayChatListHeader, so header changes appear whenever row 0 is rebound.
        if (position == 0)
            if (holder instanceof MyHeaderViewHolder) {
                ((MyHeaderViewHolder) holder).chatListHeaderAdapter.notifyDataSetChanged();
            }
        if (holder instanceof MyContentViewHolder) {
            // Offset for the header: position 1 reads index 0, and position n reads index n - 1.
            // The last position, equal to the list size, reads the last element.
            final ChatListModal chatListModal = arrayChatListModal.get(position - 1);
            // Null fields are skipped, so setText is never called with null for either text view.
            if (chatListModal.getUserMessage() != null)
                ((MyContentViewHolder) holder).txt_message_chat_content.setText(chatListModal.getUserMessage());
            if (chatListModal.getUserName() != null)
                ((MyContentViewHolder) holder).txt_user_name_chat_content.setText(chatListModal.getUserName());

            // The name font is reloaded from assets on every bind, for every content row.
            Typeface typefaceRegular = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-SemiBold.ttf");
            ((MyContentViewHolder) holder).txt_user_name_chat_content.setTypeface(typefaceRegular);

            // Only a non-null status equal to "1" (any case) gives the bold message font. Null or
            // any other value gives the regular font.
            if (chatListModal.getReadStatus() != null && chatListModal.getReadStatus().equalsIgnoreCase("1")) {
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Bold.ttf");
                ((MyContentViewHolder) holder).txt_message_chat_content.setTypeface(typeface);
            } else {
                Typeface typefaceregular = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf");
                ((MyContentViewHolder) holder).txt_message_chat_content.setTypeface(typefaceregular);
            }


            // For online/offline status
            if (chatListModal.getonlinstatus()) {
                Log.e("chatListModal", "chatListModal:" + WebServices.SlinderMediaBaseUrl + chatListModal.getprofilepic());
                // Online
                RequestOptions requestOptions = new RequestOptions()
                        .placeholder(R.drawable.loadingslindirimage)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);


                Glide.with(context)
                        .load(WebServices.SlinderMediaBaseUrl + chatListModal.getprofilepic())
                        .apply(requestOptions)
                        .into(((MyContentViewHolder) holder).cv_content_rcv_chat_list);


                ((MyContentViewHolder) holder).cv_content_rcv_chat_list_online.setBackground(context.getResources()
                        .getDrawable(R.drawable.roundgreyonline)
                );
            } else {
                // Offline
                Log.e("chatListModal", "chatListModal:" + WebServices.SlinderMediaBaseUrl + chatListModal.getprofilepic());
                RequestOptions requestOptions = new RequestOptions()
                        .placeholder(R.drawable.loadingslindirimage)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);


                Glide.with(context)
                        .load(WebServices.SlinderMediaBaseUrl + chatListModal.getprofilepic())
                        .apply(requestOptions)
                        .into(((MyContentViewHolder) holder).cv_content_rcv_chat_list);

                ((MyContentViewHolder) holder).cv_content_rcv_chat_list_online.setBackground(context.getResources()
                        .getDrawable(R.drawable.roundgreyoffline)
                );
            }

            ((MyContentViewHolder) holder).rl_content_chat_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SLUtils.getInstance().playButtonSound();
                    // The opponent id is written to the session before the activity starts, in
                    // addition to being passed as the "oppid" extra.
                    new SessionManager(context).setOpponentFacebookId(chatListModal.getUserId());

                    context.startActivity(new Intent(context, ChatRoomActivity.class)
                            .putExtra("oppid", chatListModal.getUserId())
                            .putExtra("oppName", chatListModal.getUserName())
                            .putExtra("ppic",chatListModal.getprofilepic()));
                    // Called right after startActivity, so the new screen slides in from the right
                    // while the current one stays put.
                    context.overridePendingTransition(R.anim.slide_from_right, R.anim.stay);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // With an empty conversation list this still returns 1, so the header row is always
        // present.
        return arrayChatListModal.size() + 1;
        /*+1 For header */
    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position))
            return TYPE_HEADER;
        return TYPE_ITEM;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }


    private class MyContentViewHolder extends RecyclerView.ViewHolder {
        TextView txt_message_chat_content, txt_user_name_chat_content;
        CircleImageView cv_content_rcv_chat_list;
        View cv_content_rcv_chat_list_online;
        RelativeLayout rl_content_chat_list;

        public MyContentViewHolder(View itemView) {
            super(itemView);
            txt_message_chat_content = itemView.findViewById(R.id.txt_message_chat_content);
            txt_user_name_chat_content = itemView.findViewById(R.id.txt_user_name_chat_content);
            cv_content_rcv_chat_list = itemView.findViewById(R.id.cv_content_rcv_chat_list);
            rl_content_chat_list = itemView.findViewById(R.id.rl_content_chat_list);
            cv_content_rcv_chat_list_online = itemView.findViewById(R.id.cv_content_rcv_chat_list_online);
            // R.layout.item_content_chat_list
        }
    }

    /**
     * Builds the nested adapter and its horizontal LinearLayoutManager once per holder creation.
     * Later binds of row 0 only call notifyDataSetChanged on it.
     */
    private class MyHeaderViewHolder extends RecyclerView.ViewHolder {
        RecyclerView rcv_chat_list_header;
        ChatListHeaderAdapter chatListHeaderAdapter;

        public MyHeaderViewHolder(View itemView) {
            super(itemView);
            rcv_chat_list_header = itemView.findViewById(R.id.rcv_chat_list_header);
            // Uses the outer adapter's context and header list, which is why this is an inner
            // class rather than a static one.
            chatListHeaderAdapter = new ChatListHeaderAdapter(context, arrayChatListHeader);
            rcv_chat_list_header.setItemAnimator(new DefaultItemAnimator());
            rcv_chat_list_header.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            rcv_chat_list_header.setAdapter(chatListHeaderAdapter);
        }
    }
}
