/*
 * Binds a list of media URIs to a grid of thumbnails and forwards taps to the hosting activity.
 * The lists are kept by reference, so counts and binds read whatever the activity's lists hold at
 * that moment. Each bind loads the URI's path through Glide into the cell's ImageView and sets a
 * click listener that reports the bound position to the host's GalleryItemClicked.
 */
package com.welreno.app.customgallery;

import android.app.Activity;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.welreno.app.R;

import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity mContext;
    List<String> arryNames;
    List<Uri> uri_arry;
    String action;

    /**
     * mContext must be a GalleryActivity or VideoGalleryActivity, because taps cast it to one of
     * them.
     */
    public GalleryAdapter(Activity context, List<String> labels, List<Uri> data, String _action) {
        this.mContext = context;
        this.arryNames = labels;
        this.uri_arry = data;
        this.action = _action;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;

        public MyViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.image);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gallery_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final MyViewHolder myHolder = (MyViewHolder) holder;
        try {

            // Thumbnails are requested at 100 by 100 pixels, and Glide caches both the source and
            // the resized result on disk.
            RequestOptions requestOptions = new RequestOptions().fitCenter().centerCrop().override(100, 100).diskCacheStrategy(DiskCacheStrategy.ALL);
            // getPath() gives the path part of the stored URI; for an entry parsed from a plain
            // path such as /sdcard/a.jpg that is the path itself.
            Glide.with(mContext).load(uri_arry.get(position).getPath()).apply(requestOptions).into(myHolder.thumbnail);
            // The host is a GalleryActivity or a VideoGalleryActivity. position is captured at
            // bind time.
            myHolder.thumbnail.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mContext instanceof VideoGalleryActivity)
                        ((VideoGalleryActivity) mContext).GalleryItemClicked(position);
                    else
                        ((GalleryActivity) mContext).GalleryItemClicked(position);
                }
            });

        } catch (Exception e) {
            Log.e("Exception", "Error:" + e);
            // A failure while binding hides this cell's thumbnail instead of letting the exception
            // reach RecyclerView.
            myHolder.thumbnail.setVisibility(View.GONE);
        }
    }

    private boolean isPositionFooter(int position) {
        return position == uri_arry.size();
    }

    @Override
    public int getItemCount() {
        return uri_arry.size();
    }

    /**
     * Returning the position makes each item its own view type, so RecyclerView only reuses a
     * holder for the same position; onCreateViewHolder ignores the type and always inflates
     * gallery_item.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
