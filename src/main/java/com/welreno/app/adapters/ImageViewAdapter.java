/*
 * Shows a list of image paths as ViewPager pages, each a zoomable PhotoView that Glide loads from
 * the media base URL plus the path. The page view is both added to the container and returned as
 * its key, which isViewFromObject and destroyItem rely on.
 */
package com.welreno.app.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.github.chrisbanes.photoview.PhotoView;
import com.welreno.app.R;
import com.welreno.app.service.WebServices;

import java.util.List;

public class ImageViewAdapter extends PagerAdapter {

    private Context mContext;
    /**
     * Held by reference. getCount reads its size each time, so changes need notifyDataSetChanged
     * before the pager sees them.
     */
    List<String> detailList_arry;



    public ImageViewAdapter(Context context, List<String> dataList) {
        this.mContext = context;
        this.detailList_arry = dataList;
    }

    @Override
    public int getCount() {
        return detailList_arry.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.pager_item, container, false);

        PhotoView photoView = (PhotoView) view.findViewById(R.id.photo_view);

        // Each entry is a path relative to the media base URL, joined by plain string
        // concatenation.
        String url= WebServices.SlinderMediaBaseUrl + detailList_arry.get(position);

        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.loadingslindirimage)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        // thumbnail(0.5f) first shows the image at half size and replaces it with the full load
        // when that arrives. The placeholder covers the time before either one.
        Glide.with(mContext).load(url)
                .thumbnail(0.5f)
                .apply(requestOptions)
                .into(photoView);

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Casts to View, so any root layout type works for removal here.
        container.removeView((View) object);
    }

}
