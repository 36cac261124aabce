/*
 * Drives a ViewPager of profile photo cards. Each page is inflated from the shared CardItem list,
 * and the live CardView for each position is recorded so CardAdapter callers can read it. mData
 * and mViews are the caller's lists and must stay index-aligned: addCardItem appends to both,
 * instantiateItem fills the view slot and destroyItem sets it back to null. Filled cards load
 * their image with Glide and empty ones show an add-photo placeholder. Tapping any card opens a
 * bottom-sheet dialog whose gallery and camera choices pass the position on to GalleryActivity or
 * the OnClickCamera callback.
 */
package com.welreno.app.cardforprofile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.welreno.app.R;
import com.welreno.app.customgallery.GalleryActivity;
import com.welreno.app.interfacess.OnClickCamera;
import com.welreno.app.service.WebServices;
import com.welreno.app.utils.CommonArry;
import com.welreno.app.utils.RequestPermissions;
import com.welreno.app.utils.SLUtils;

import java.util.ArrayList;
import java.util.List;

public class CardPagerAdapter extends PagerAdapter implements CardAdapter {

    /**
     * Zero until a page is built, then taken from the first inflated card with a non-zero
     * elevation; later pages reuse it.
     */
    private float mBaseElevation;
    private Activity activity;
    public List<CardItem> mData = new ArrayList<>();
    OnClickCamera onClickCamera;
    /**
     * One slot per data position, null while that page is not instantiated, so getCardViewAt can
     * return null.
     */
    private List<CardView> mViews;

    public CardPagerAdapter(Activity activityy, OnClickCamera onClickCamera, List<CardItem> dataListArry, List<CardView> carViewArry) {

        mData = dataListArry;
        activity = activityy;
        mViews = new ArrayList<>();
        this.mViews = carViewArry;
        this.onClickCamera = onClickCamera;

    }

    /**
     * The null view slot gives instantiateItem an index to set at this position, so both lists
     * grow by one together.
     */
    public void addCardItem(CardItem item) {
        mViews.add(null);
        mData.add(item);

    }

    public List<CardItem> getItemArry() {
        return mData;
    }

    @Override
    public float getBaseElevation() {
        return mBaseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    /**
     * instantiateItem returns the page view itself as the key object, so an identity check is
     * enough.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.adapter, container, false);
        ImageView emptySlotImage = (ImageView) view.findViewById(R.id.imageView2);

        TextView changePhotoText = (TextView) view.findViewById(R.id.change_phtot_txt);
        // Defaults to the change-photo label; the empty-slot branch below replaces it with
        // add-photo.
        changePhotoText.setText(activity.getResources().getString(R.string.change_photo));

        ImageView clickedImage = (ImageView) view.findViewById(R.id.imageViewClicked);


        // A null uri marks an empty slot. Any other value is treated as a photo and needs a
        // non-null whereFrom, since equalsIgnoreCase is called on it.
        if (mData.get(position).getUri() != null) {

            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.loadingslindirimage)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            emptySlotImage.setVisibility(View.GONE);
            clickedImage.setVisibility(View.VISIBLE);


            // Gallery entries load the uri as given. A whereFrom that is neither gallery nor fb
            // shows the clicked image view without loading anything into it.
            if (mData.get(position).getWhereFrom().equalsIgnoreCase("gallery")) {

                Glide.with(activity).load(mData.get(position).getUri()).apply(options).into(clickedImage);
            } else if (mData.get(position).getWhereFrom().equalsIgnoreCase("fb")) {

                // An fb uri that is a full URL loads directly; otherwise it is treated as a path
                // under WebServices.SlinderMediaBaseUrl. thumbnail(0.5f) shows a half-size version
                // while the full image loads.
                if (URLUtil.isValidUrl(mData.get(position).getUri()))
                    Glide.with(activity).load(mData.get(position).getUri()).apply(options).thumbnail(0.5f).into(clickedImage);
                else
                    Glide.with(activity).load(WebServices.SlinderMediaBaseUrl + mData.get(position).getUri()).apply(options).thumbnail(0.5f).into(clickedImage);
            }

        } else {
            emptySlotImage.setVisibility(View.VISIBLE);
            clickedImage.setVisibility(View.GONE);
            changePhotoText.setText(activity.getResources().getString(R.string.add_photo));
        }

        // PagerAdapter requires instantiateItem to add the page to the container itself.
        container.addView(view);
        final CardView cardView = (CardView) view.findViewById(R.id.cardView);
        RelativeLayout parent_container = (RelativeLayout) view.findViewById(R.id.parent_container);

        float h = activity.getResources().getDimension(R.dimen.two80);

        // Tapping the whole card opens the chooser for this position; passing true sets the dialog
        // labels to Camera and Gallery.
        parent_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SLUtils.getInstance().playButtonSound();

                BottomsheetDialog(position, true);


            }
        });

        // For example, a layout elevation of 2 px gives every card a max elevation of 16 px, so
        // shadow space is reserved for raising a card to 8 times the base.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }
        cardView.setMaxCardElevation(mBaseElevation * MAX_ELEVATION_FACTOR);
        // ArrayList.set throws IndexOutOfBoundsException if mViews is shorter than mData.
        mViews.set(position, cardView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // getCardViewAt returns null for pages the pager has discarded.
        mViews.set(position, null);
    }

    /**
     * Scales dp by the display density.
     */
    public int convertToPixelFromDp(float dp) {

        // Adding 0.5 rounds to nearest, e.g. 10dp at 2.625 gives 26.75, which becomes 26.
        int pixels = (int) (dp * activity.getResources().getDisplayMetrics().density + 0.5f);

        // These log lines only write density metrics under the Deep tag and do not feed the
        // returned value.
        Log.e("Deep", "pixels:" + activity.getResources().getDisplayMetrics().scaledDensity);
        Log.e("Deep", "pixels:" + activity.getResources().getDisplayMetrics().density);
        Log.e("Deep", "pixels:" + activity.getResources().getDisplayMetrics().densityDpi);
        Log.e("Deep", "pixels:" + activity.getResources().getDisplayMetrics().heightPixels);

        return pixels;
    }

    /**
     * Builds a new cancelable, full-width dialog anchored to the bottom each time it is called;
     * isImage only changes the title and button labels.
     */
    private void BottomsheetDialog(final int position, boolean isImage) {
        final Dialog mBottomSheetDialog = new Dialog(activity, R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(R.layout.dialog_change_avatar);
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        TextView defaultImg = (TextView) mBottomSheetDialog.findViewById(R.id.default_img);
        TextView title = (TextView) mBottomSheetDialog.findViewById(R.id.title);
        TextView takePhoto = (TextView) mBottomSheetDialog.findViewById(R.id.take_photo);
        TextView cancel = (TextView) mBottomSheetDialog.findViewById(R.id.cancel);
        TextView chooseExisting = (TextView) mBottomSheetDialog.findViewById(R.id.choose_exiting);
        if (isImage) {
            title.setText("Choose profile photo or video or take it.");
            takePhoto.setText("Camera");
            chooseExisting.setText("Gallery");
        }
        chooseExisting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SLUtils.getInstance().playButtonSound();

                // The position goes both into the static CommonArry.card_pos and into the pos
                // extra of the request-code-12123 launch.
                CommonArry.card_pos = position;
                RequestPermissions.getInstance().setContext(activity);
                // Without read/write storage permission nothing is launched, but the dialog is
                // still dismissed.
                if (RequestPermissions.getInstance().hasReadWriteExternalPermission()) {
                    activity.startActivityForResult(new Intent(activity, GalleryActivity.class).putExtra("pos", position)
                            .putExtra("action", "image"), 12123);
                    activity.overridePendingTransition(R.anim.push_up_in, R.anim.stay);
                }
                mBottomSheetDialog.dismiss();
            }
        });
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SLUtils.getInstance().playButtonSound();
                // The dialog closes before the callback runs, and the callback receives this
                // card's position.
                mBottomSheetDialog.dismiss();

                onClickCamera.OnClickCamera(position);

            }
        });
        defaultImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Cancel plays the sound and closes the dialog, leaving the card unchanged.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SLUtils.getInstance().playButtonSound();

                mBottomSheetDialog.dismiss();
            }
        });
        mBottomSheetDialog.show();

    }
}
