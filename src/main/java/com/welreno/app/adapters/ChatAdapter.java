/*
 * Renders one chat conversation as a list of message rows, picking one of two row layouts per
 * message by comparing its sender id with the user id held in the session: messages from the
 * session user use the sender layout, all others the receiver layout. Each bind parses the message
 * time as GMT, first as 12-hour text with an AM/PM marker and then as 24-hour text, and shows it
 * as relative time. A message whose text is "photo" (any case) hides its text bubble and loads a
 * preview picture from Firebase Storage through Glide. Otherwise the text is shown and the picture
 * hidden. Avatars are built from the media base URL plus a picture path read from the session.
 */
package com.welreno.app.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.welreno.app.R;
import com.welreno.app.getset.ChatItem;
import com.welreno.app.service.WebServices;
import com.welreno.app.utils.SLUtils;
import com.welreno.app.utils.SessionManager;
import com.welreno.app.utils.TimeAgo;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity mContext;
    /**
     * Stored by reference, not copied, so the caller's later changes to this list show up once the
     * adapter is notified.
     */
    private List<ChatItem> albumList;
    /**
     * Both formats use the US locale and GMT, so the AM/PM text parses the same on any device and
     * every timestamp is read as GMT, whatever the device time zone.
     */
    SimpleDateFormat simpleDateFormat,simpleDateFormat24;

    /**
     * Supplies the current user's id for getItemViewType and the two avatar paths used in
     * onBindViewHolder.
     */
    SessionManager sessionManager;

    public ChatAdapter(Activity mContext, List<ChatItem> albumList) {
        this.mContext = mContext;
        this.albumList = albumList;

        sessionManager = new SessionManager(mContext);

         simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a", Locale.US);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

        simpleDateFormat24 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        simpleDateFormat24.setTimeZone(TimeZone.getTimeZone("GMT"));

        SLUtils.getInstance().setActivity(mContext);
    }

    /**
     * Returned by getItemViewType and matched in onCreateViewHolder to choose the row layout and
     * holder class.
     */
    public static final int TYPE_ME_RECIEVER = 1;
    public static final int TYPE_ME_SENDER = 2;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.e("onCreateViewHolder","viewType:"+viewType);
        // Any view type other than TYPE_ME_RECIEVER and TYPE_ME_SENDER returns null here.
        if (viewType == TYPE_ME_RECIEVER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_group_chat_user_other, parent, false); // Inflating the layout
            return new RECIEVERViewHolder(view); // view holder for received messages
        } else if (viewType == TYPE_ME_SENDER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_group_chat_user_me, parent, false); // Inflating the layout
            return new SenderViewHolder(view); // view holder for sent messages
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {


        // Empty list: nothing to bind. Positions beyond the list are also skipped by the next
        // check, leaving the row as it was.
        if (albumList.size() == 0)
            return;
        if(position<albumList.size()) {
            TimeAgo timeAgo = new TimeAgo(mContext);
            // Defaults to the current moment, so if both parse attempts fail the row shows a time
            // relative to now rather than failing.
            Date convertedDate = new Date();
            try {
                // Text with no AM/PM marker, such as a 24-hour value like "15:20:00", throws
                // ParseException here and is then read by the 24-hour format below.
                convertedDate = simpleDateFormat.parse(albumList.get(position).getmsgtime());

                Log.e("convertedDate",String.valueOf(convertedDate));

            } catch (ParseException e) {
                e.printStackTrace();
                try {
                    convertedDate = simpleDateFormat24.parse(albumList.get(position).getmsgtime());
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
            }

            String MessageTime = timeAgo.getTimeAgo(convertedDate);

            // The holder class was fixed in onCreateViewHolder from getItemViewType, so this test
            // follows the sender-id comparison.
            if (holder instanceof RECIEVERViewHolder) {
                ((RECIEVERViewHolder) holder).text_group_chat_message.setText(albumList.get(position).getUserMessage().trim());
                ((RECIEVERViewHolder) holder).text_group_chat_time.setText(MessageTime);

                // Visibility is set in both branches because holders are recycled. A row that last
                // showed a picture can be reused for a text message, and the reverse, so every
                // view's visibility must be reset on each bind.
                if (albumList.get(position).getUserMessage().equalsIgnoreCase("photo")) {
                    ((RECIEVERViewHolder) holder).text_group_chat_message.setVisibility(View.GONE);
                    ((RECIEVERViewHolder) holder).group_chat_message_container.setVisibility(View.GONE);
                    ((RECIEVERViewHolder) holder).image_url_preview_main.setVisibility(View.VISIBLE);

                    // getReferenceFromUrl throws on a malformed or non-Storage URL; the catch logs
                    // it and clears the image, so a recycled row shows no other message's picture.
                    try {
                        FirebaseStorage firebaseStorage = FirebaseStorage.getInstance();
                        StorageReference storageReference = firebaseStorage.getReferenceFromUrl(albumList.get(position).getpreviewImg());

                        // The placeholder shows while loading. DiskCacheStrategy.ALL keeps both
                        // the original download and the resized result on disk, so scrolling back
                        // does not fetch again.
                        RequestOptions requestOptions = new RequestOptions()
                                .placeholder(R.drawable.loadingslindirimage)
                                .diskCacheStrategy(DiskCacheStrategy.ALL);


                        Glide.with(mContext)
                                .load(storageReference)
                                .apply(requestOptions)
                                .into(((RECIEVERViewHolder) holder).image_url_preview_main);

                    } catch (Exception e) {
                        Log.e("Exception", "Exception:" + e);
                        Glide.with(mContext).clear(((RECIEVERViewHolder) holder).image_url_preview_main);
                    }
                    ((RECIEVERViewHolder) holder).text_group_chat_message.setVisibility(View.GONE);
                    ((RECIEVERViewHolder) holder).text_group_chat_time.setVisibility(View.GONE);
                } else {
                    ((RECIEVERViewHolder) holder).text_group_chat_message.setVisibility(View.VISIBLE);
                    ((RECIEVERViewHolder) holder).text_group_chat_time.setVisibility(View.VISIBLE);
                    ((RECIEVERViewHolder) holder).group_chat_message_container.setVisibility(View.VISIBLE);
                    ((RECIEVERViewHolder) holder).image_url_preview_main.setVisibility(View.GONE);
                }
                Log.e("Kvarn", "UserProfile:" + albumList.get(position).getprofilepic());
                ((RECIEVERViewHolder) holder).image_group_chat_profile.setVisibility(View.VISIBLE);

                // Every received row uses the opponent picture path from the session, not the
                // item's own picture field, so all received rows show the same avatar.
                // thumbnail(0.5f) first shows a half-size version while the full image loads.
                Glide.with(mContext).load(WebServices.SlinderMediaBaseUrl + sessionManager.getOppoPPic())
                        .thumbnail(0.5f)
                        .into(((RECIEVERViewHolder) holder).image_group_chat_profile);

            } else if (holder instanceof SenderViewHolder) {

                ((SenderViewHolder) holder).text_group_chat_message.setText(albumList.get(position).getUserMessage().trim());
                ((SenderViewHolder) holder).text_group_chat_time.setText(MessageTime);

                // Unlike the receiver branch, the sender photo branch hides the text container
                // after the load attempt; the effect is the same, with only the picture visible.
                if (albumList.get(position).getUserMessage().equalsIgnoreCase("photo")) {
                    ((SenderViewHolder) holder).text_group_chat_message.setVisibility(View.GONE);
                    ((SenderViewHolder) holder).image_url_preview_main.setVisibility(View.VISIBLE);


                     // Same Storage load and failure handling as the receiver branch.
                     try {
                         FirebaseStorage firebaseStorage = FirebaseStorage.getInstance();
                         StorageReference storageReference = firebaseStorage.getReferenceFromUrl(albumList.get(position).getpreviewImg());

                         RequestOptions requestOptions = new RequestOptions()
                                 .placeholder(R.drawable.loadingslindirimage)
                                 .diskCacheStrategy(DiskCacheStrategy.ALL);


                         Glide.with(mContext)
                                 .load(storageReference)
                                 .apply(requestOptions)
                                 .into(((SenderViewHolder) holder).image_url_preview_main);

                     } catch (Exception e) {
                         Log.e("Exception", "Exception:" + e);
                         Glide.with(mContext).clear(((SenderViewHolder) holder).image_url_preview_main);
                     }

                     ((SenderViewHolder) holder).text_group_chat_message.setVisibility(View.GONE);
                     ((SenderViewHolder) holder).text_group_chat_time.setVisibility(View.GONE);
                     ((SenderViewHolder) holder).text_group_chat_message_container.setVisibility(View.GONE);

                } else {
                    ((SenderViewHolder) holder).text_group_chat_message.setVisibility(View.VISIBLE);
                    ((SenderViewHolder) holder).text_group_chat_time.setVisibility(View.VISIBLE);
                    ((SenderViewHolder) holder).text_group_chat_message_container.setVisibility(View.VISIBLE);
                    ((SenderViewHolder) holder).image_url_preview_main.setVisibility(View.GONE);
                }

                ((SenderViewHolder) holder).image_group_chat_profile.setVisibility(View.VISIBLE);
                // Same placeholder and disk caching as the preview pictures, applied here to the
                // user's own avatar.
                RequestOptions requestOptions = new RequestOptions()
                        .placeholder(R.drawable.loadingslindirimage)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);

                // Sent rows always show the session user's own picture path, again independent of
                // the item.
                Glide.with(mContext).load(WebServices.SlinderMediaBaseUrl + sessionManager.getPPic())
                        .thumbnail(0.5f)
                        .apply(requestOptions)
                        .into(((SenderViewHolder) holder).image_group_chat_profile);

            }
        }

    }

    /**
     * True only for the index one past the last message, which is never a bound position, since
     * getItemCount equals the list size.
     */
    private boolean isPositionFooter(int position) {
        return position == albumList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Case-insensitive match with the session id gives the sender layout. Any other id,
        // including an empty session id that does not match, gives the receiver layout.
        if (albumList.get(position).getsenderid().equalsIgnoreCase(sessionManager.getFacebookId())) {

            return TYPE_ME_SENDER;
        } else
            return TYPE_ME_RECIEVER;
    }

    @Override
    public int getItemCount() {
        // One row per message; this adapter adds no header or footer rows.
        return albumList.size();
    }

    /**
     * ViewHolder class
     */


    public class RECIEVERViewHolder extends RecyclerView.ViewHolder {
        /**
         * View lookups for list_item_group_chat_user_other. Each cast must match the view class in
         * that layout, or construction throws ClassCastException.
         */
        public TextView text_group_chat_message, text_group_chat_time;
        public ImageView image_url_preview_main;
        public CircleImageView image_group_chat_profile;
        /**
         * A LinearLayout here, while the sender layout uses a RelativeLayout, so the two holders
         * cannot share one container field type.
         */
        private LinearLayout group_chat_message_container;

        public RECIEVERViewHolder(View view) {
            super(view);
            text_group_chat_message = (TextView) view.findViewById(R.id.text_group_chat_message);
            text_group_chat_time = (TextView) view.findViewById(R.id.text_group_chat_time);
            image_url_preview_main = (ImageView) view.findViewById(R.id.image_url_preview_main);
            image_group_chat_profile = (CircleImageView) view.findViewById(R.id.image_group_chat_profile);
            group_chat_message_container = (LinearLayout) view.findViewById(R.id.group_chat_message_container);
        }
    }

    public class SenderViewHolder extends RecyclerView.ViewHolder {
        /**
         * View lookups for list_item_group_chat_user_me. The ids match the receiver holder's, but
         * they resolve inside a different layout.
         */
        public TextView text_group_chat_message, text_group_chat_time, msg_status;
        public ImageView image_url_preview_main;
        public CircleImageView image_group_chat_profile;
        private RelativeLayout text_group_chat_message_container;

        public SenderViewHolder(View view) {
            super(view);
            text_group_chat_message = (TextView) view.findViewById(R.id.text_group_chat_message);
            text_group_chat_time = (TextView) view.findViewById(R.id.text_group_chat_time);
            msg_status = (TextView) view.findViewById(R.id.msg_status);
            image_url_preview_main = (ImageView) view.findViewById(R.id.image_url_preview_main);
            image_group_chat_profile = (CircleImageView) view.findViewById(R.id.image_group_chat_profile);
            text_group_chat_message_container = (RelativeLayout) view.findViewById(R.id.text_group_chat_message_container);
        }
    }
}
