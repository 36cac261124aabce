/*
 * Shows the images named in the shared static list CommonArry.images in two views at once: a
 * horizontal pager with indicator dots, and a vertical scroll container of zoomable photos. The
 * start index is the shared static CommonArry.profile_image_position. onCreateView wires
 * everything in a fixed order: adapter and listener, then dots, then the current item, then the
 * photos. Two delayed posts follow: at 200 ms the scroll pager snaps to the clamped start index,
 * and at 500 ms the scroll view, hidden until then, is made visible. Page changes reported by the
 * scroll pager are written back into the shared static position.
 */
package com.welreno.app.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.github.chrisbanes.photoview.PhotoView;
import com.welreno.app.R;
import com.welreno.app.adapters.ImageViewAdapter;
import com.welreno.app.customViews.CustomViewPager;
import com.welreno.app.customViews.ScrollViewExt;
import com.welreno.app.customViews.ScrollViewPagerForImages;
import com.welreno.app.interfacess.ChangeImageListener;
import com.welreno.app.interfacess.TouchListenerForSwipeCard;
import com.welreno.app.service.WebServices;
import com.welreno.app.utils.CommonArry;

/**
 * Full-screen viewer for the photos in CommonArry.images, opened at
 * CommonArry.profile_image_position. It holds a ViewPager with indicator dots and a vertical scroll
 * view of zoomable PhotoViews.
 */
public class CostumeShowfragment extends Fragment implements ViewPager.OnPageChangeListener
{
    /**
     * Horizontal pager over CommonArry.images; its adapter count decides how many indicator dots
     * setUiPageViewController creates.
     */
    private CustomViewPager imagePager;
    private ImageViewAdapter mAdapter;
    private LinearLayout pager_indicator;


    /**
     * setUpImages adds one PhotoView per usable image name to mScrollContent, and
     * ScrollViewPagerForImages pages through that content inside mScrollView.
     */
    private ScrollViewExt mScrollView;
    private ViewGroup mScrollContent;

private Activity activity;
    /**
     * Set once from the adapter count; dots[i] is the indicator for page i, and onPageSelected
     * loops over exactly this many.
     */
    private int dotsCount;
    private ImageView[] dots;
    /**
     * Copies of entries 0 to 4 of CommonArry.images made by setUpImages; an entry at index 5 or
     * above never gets a PhotoView.
     */
    private String str_PPic,strImg1,strImg2,strImg3,strImg4;
    private int currImg = 0;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.cosutume_image_show_layout, container, false);
        // Kept because setUpImages and setUiPageViewController use it as the Context for new
        // views, drawables and Glide loads.
        activity = getActivity();
        imagePager      = (CustomViewPager) view.findViewById(R.id.pager);
        ImageView close      = (ImageView) view.findViewById(R.id.close);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing is left to the host activity's back handling; the fragment does not
                // remove itself.
                getActivity().onBackPressed();
            }
        });

        mScrollView = (ScrollViewExt) view.findViewById(R.id.scroll_view);
        mScrollContent = (ViewGroup) view.findViewById(R.id.content);




        pager_indicator = (LinearLayout) view.findViewById(R.id.viewPagerCountDots);
        mAdapter = new ImageViewAdapter(activity, CommonArry.images);
        imagePager.setAdapter(mAdapter);
        imagePager.setOnPageChangeListener(CostumeShowfragment.this);

        // Must run before setCurrentItem: the listener is already attached, ViewPager calls
        // onPageSelected when setCurrentItem moves to a different page, and that callback indexes
        // into dots.
        setUiPageViewController();
        imagePager.setCurrentItem(CommonArry.profile_image_position);
        setUpImages();



        // Fed page changes by ScrollViewPagerForImages; when the index passes the bounds check it
        // is stored in the static CommonArry.profile_image_position, so the next onCreateView
        // starts from it.
        ChangeImageListener changeImageListener = new ChangeImageListener() {
            @Override
            public void changeCurrentImage(int i) {
                Log.e("TESTTT", "changeCurrentImage:" + i);
                if (i < CommonArry.images.size() && i > 0) {
                    CommonArry.profile_image_position = i;
                }
            }

            @Override
            public void clickListener(int i) {

            }
        };

        // Every callback is empty, so touch and card events reported by the scroll pager change
        // nothing in this fragment.
        final   TouchListenerForSwipeCard touchListenerForSwipeCard = new TouchListenerForSwipeCard() {
            @Override
            public void onTouch(View v, MotionEvent event) {


            }

            @Override
            public void cardTouchEnable(boolean enable) {

            }

            @Override
            public void cardscrolllastpos() {

            }
        };


        // Hidden first; the snap to the start page is posted for 200 ms and the view is shown only
        // at 500 ms.
        mScrollView.setVisibility(View.INVISIBLE);
        final ScrollViewPagerForImages scrollViewPager = new ScrollViewPagerForImages(activity, mScrollView, mScrollContent, touchListenerForSwipeCard, changeImageListener, CommonArry.images.size());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Clamps the start index to the last image and stores it back into the shared
                // field, e.g. 3 images with position 4 gives 2.
                if (CommonArry.images.size() <= CommonArry.profile_image_position) {
                    CommonArry.profile_image_position = CommonArry.images.size() - 1;
                }
                currImg = CommonArry.profile_image_position;
                scrollViewPager.setCurrPage(CommonArry.profile_image_position);
                scrollViewPager.snapToPage(CommonArry.profile_image_position, 0, 20);


            }
        }, 200);


        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mScrollView.setVisibility(View.VISIBLE);
            }
        }, 500);
        return  view;
    }



    /**
     * Adds one full-size PhotoView per usable name, in list order, loading
     * WebServices.SlinderMediaBaseUrl plus the name. Names that are null, empty or the text null
     * in any letter case are skipped, so the scroll content can have fewer children than the list;
     * e.g. [a, null, c] yields two views.
     */
    private void setUpImages() {
        // Shared by every load: the placeholder shows until the image arrives, and
        // DiskCacheStrategy.ALL keeps both the fetched data and the decoded result on disk.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.loadingslindirimage)
                .diskCacheStrategy(DiskCacheStrategy.ALL);



        if (CommonArry.images.size() > 0) {
            str_PPic = CommonArry.images.get(0);
        }
        if (CommonArry.images.size() > 1) {
            strImg1 = CommonArry.images.get(1);
        }
        if (CommonArry.images.size() > 2) {
            strImg2 = CommonArry.images.get(2);
        }
        if (CommonArry.images.size() > 3) {
            strImg3 = CommonArry.images.get(3);
        }
        if (CommonArry.images.size() > 4) {
            strImg4 = CommonArry.images.get(4);
        }


        if (str_PPic != null && !str_PPic.equalsIgnoreCase("null") && !str_PPic.equalsIgnoreCase("")) {
            PhotoView photoView = new PhotoView(activity);
            photoView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            // thumbnail(0.2f) also requests the same image at 20% of the target size, shown until
            // the full load finishes.
            Glide.with(activity).load(WebServices.SlinderMediaBaseUrl+str_PPic).apply(options).thumbnail(0.2f).into(photoView);
            mScrollContent.addView(photoView);
        }
        if (strImg1 != null && !strImg1.equalsIgnoreCase("null") && !strImg1.equalsIgnoreCase("")) {
            PhotoView photoView = new PhotoView(activity);
            photoView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            Glide.with(activity).load(WebServices.SlinderMediaBaseUrl+strImg1).apply(options).thumbnail(0.2f).into(photoView);
            mScrollContent.addView(photoView);
        }
        if (strImg2 != null && !strImg2.equalsIgnoreCase("null") && !strImg2.equalsIgnoreCase("")) {
            PhotoView photoView = new PhotoView(activity);
            photoView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            Glide.with(activity).load(WebServices.SlinderMediaBaseUrl+strImg2).apply(options).thumbnail(0.2f).into(photoView);
            mScrollContent.addView(photoView);
        }

        if (strImg3 != null && !strImg3.equalsIgnoreCase("null") && !strImg3.equalsIgnoreCase("")) {
            PhotoView photoView = new PhotoView(activity);
            photoView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            Glide.with(activity).load(WebServices.SlinderMediaBaseUrl+strImg3).apply(options).thumbnail(0.2f).into(photoView);
            mScrollContent.addView(photoView);
        }

        if (strImg4 != null && !strImg4.equalsIgnoreCase("null") && !strImg4.equalsIgnoreCase("")) {
            PhotoView photoView = new PhotoView(activity);
            photoView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            Glide.with(activity).load(WebServices.SlinderMediaBaseUrl+strImg4).apply(options).thumbnail(0.2f).into(photoView);
            mScrollContent.addView(photoView);
        }

    }




    /**
     * Builds one unselected dot per adapter page in pager_indicator, then marks the start page's
     * dot; with an out-of-range start index, e.g. 5 with 3 dots, every dot stays unselected.
     */
    private void setUiPageViewController() {




        dotsCount = mAdapter.getCount();
        dots = new ImageView[dotsCount];

        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new ImageView(activity);
            dots[i].setImageDrawable(activity.getResources().getDrawable(R.drawable.nonselected_dot));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins are raw pixels, 4 on each side, with no density scaling.
            params.setMargins(4, 0, 4, 0);

            pager_indicator.addView(dots[i], params);
        }

        if (dots.length > CommonArry.profile_image_position)
            dots[CommonArry.profile_image_position].setImageDrawable(activity.getResources().getDrawable(R.drawable.selected_dot));


    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Resets every dot, then highlights the one for the new page; positions come from the same
        // adapter whose count sized dots.
        for (int i = 0; i < dotsCount; i++) {
            dots[i].setImageDrawable(activity.getResources().getDrawable(R.drawable.nonselected_dot));
        }

        if (dots.length > 0)
            dots[position].setImageDrawable(activity.getResources().getDrawable(R.drawable.selected_dot));

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
