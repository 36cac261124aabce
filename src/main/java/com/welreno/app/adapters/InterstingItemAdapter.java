/*
 * Shows a list of selectable activity items followed by one footer row, and lets the user pick
 * exactly four. Binding loads each item's thumbnail with Glide and plays an entry animation the
 * first time a position is bound, as tracked in animationStates. A tap on an item toggles its
 * select flag, swaps between the normal and selected images after 150 ms, and moves the static
 * count up or down. When count reaches four, the tap that made the fourth selection, or the
 * footer's go button, hands off to the OnInterstingItem callback to alert or to save the profile
 * after a connectivity check. The footer's request link casts the host to MainActivity, so this
 * adapter only works inside that activity.
 */
package com.welreno.app.adapters;

import android.app.Activity;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.welreno.app.R;
import com.welreno.app.activities.MainActivity;
import com.welreno.app.getset.InterstedItem;
import com.welreno.app.interfacess.OnInterstingItem;
import com.welreno.app.utils.CommonArry;
import com.welreno.app.utils.Connectivity;
import com.welreno.app.utils.SLUtils;

import java.util.List;

public class InterstingItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<InterstedItem> albumList;
    // Number of activities currently selected, shared across adapter instances
    public static int count=0;
    /**
     * One flag per item position, set once that position's entry animation has played, so later
     * rebinds after scrolling show the final state without animating again.
     */
    boolean[] animationStates;
    /**
     * Receives the alert and save-profile events once four items are selected.
     */
    public OnInterstingItem onInterstingItem;
    private Activity mContext;
    /**
     * View types: every position below albumList.size() is an item, and the position equal to it
     * is the footer.
     */
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_FOOTER = 2;





    /**
     * Holder for one item row, with its name label, image and container.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView thumbnail;
        public ConstraintLayout container;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.intersting_item_name);
            container = (ConstraintLayout) view.findViewById(R.id.container);
            thumbnail = (ImageView) view.findViewById(R.id.intersting_item_img);

        }
    }


    /**
     * The array length comes from albumList.size(), so the list must not grow while this
     * adapter uses it.
     */
    public InterstingItemAdapter(Activity mContext, List<InterstedItem> albumList, OnInterstingItem onInterstingItem) {
        this.mContext = mContext;
        this.albumList = albumList;
        animationStates = new boolean[ albumList.size() ];
        this.onInterstingItem=onInterstingItem;
        // Registers this activity with the shared SLUtils instance before binding uses its sound,
        // dialog and animation helpers.
        SLUtils.getInstance().setActivity(mContext);


    }




    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public TextView go;
        public TextView request_new_activity;


        public FooterViewHolder(View view) {
            super(view);
           
            go = (TextView) view.findViewById(R.id.go);
            request_new_activity=(TextView) view.findViewById(R.id.request_new_activity);


        }
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       // Stays null for any other viewType, but getItemViewType only ever returns the two
       // constants.
       RecyclerView.ViewHolder vh = null;
        if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.footerview, parent, false);
           vh = new FooterViewHolder(view);
        }else if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.intersting_item_l, parent, false);
            vh = new MyViewHolder(view);
        }
        return vh;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
      if (holder instanceof FooterViewHolder) {
          FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
          // The go button is shown only when CommonArry.isfromProfileScreen is set, and hidden
          // without taking space otherwise.
          if (CommonArry.isfromProfileScreen) {
              footerViewHolder.go.setVisibility(View.VISIBLE);
          }else{
              footerViewHolder.go.setVisibility(View.GONE);
          }

            footerViewHolder.request_new_activity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SLUtils.getInstance().playButtonSound();
                    ((MainActivity)mContext).setUpRequestMoreActivities();
                }
            });
            footerViewHolder.go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The go button proceeds only with exactly four items selected. Both branches
                    // of the profile-screen check then do the same thing: they check connectivity
                    // and pass the footer's position, which equals albumList.size(), to the save
                    // callback.
                    if (count==4){
                        if (CommonArry.isfromProfileScreen) {

                            if (Connectivity.isConnected(mContext)) {
                                onInterstingItem.OnInterstingItemClickForSaveProfile(position);
                            } else {
                                SLUtils.ShowCustomdialog(mContext, mContext.getResources().getString(R.string.internetavailability), "Alert!");
                            }

                        }
                        else{

                            if (Connectivity.isConnected(mContext)) {
                                onInterstingItem.OnInterstingItemClickForSaveProfile(position);
                            } else {
                                SLUtils.ShowCustomdialog(mContext, mContext.getResources().getString(R.string.internetavailability), "Alert!");
                            }

                        }


                    }
                    else
                    {
                        SLUtils.ShowCustomdialog(mContext,"Please select  four activities.","Welreno");
                    }
                }
            });

      }else if (holder instanceof MyViewHolder) {

          final MyViewHolder myViewHolder=(MyViewHolder) holder;
          final InterstedItem album = albumList.get(position);
          // Shared request options, 80 by 80 with a full disk cache. They are reused by every load
          // in this bind, including the delayed loads in the click handler.
          final RequestOptions op = new RequestOptions()
                  .fitCenter()
                  .centerCrop()
                  .override(80, 80)
                  .diskCacheStrategy(DiskCacheStrategy.ALL);
          // The normal thumbnail is always loaded first. For selected items it is replaced by the
          // selected image just below.
          Glide.with(mContext).load(album.getThumbnail()).apply(op).into(myViewHolder.thumbnail);
          myViewHolder.title.setText(album.getName());
          // First bind of this position: the flag is marked, then unselected items bubble in with
          // their label visible, while selected items get the selected image, the big-image
          // animation and a hidden label.
          if (!animationStates[position]) {
              InterstedItem albumQ = albumList.get(position);
              animationStates[position] = true;
              if (!album.getItemSelect()) {
                  myViewHolder.title.setVisibility(View.VISIBLE);
                  SLUtils.getInstance().BubbleAnimationFromStart(myViewHolder.thumbnail);
                  SLUtils.getInstance().BubbleAnimationFromStart(myViewHolder.title);
              }else{
                  try {
                      Glide.with(mContext).load(album.getThumbnailSelected()).apply(op).into(myViewHolder.thumbnail);
                  } catch (OutOfMemoryError e) {
                      Log.e("OutOfMemoryError", "");
                  }
                  SLUtils.getInstance().BubbleAnimationFromStartForBigImg(myViewHolder.thumbnail);
                  myViewHolder.title.setVisibility(View.INVISIBLE);
              }
          }
          else {
              // Later binds set the final expanded or original size without animation, matching
              // the item's select flag.
              if (album.getItemSelect()) {
                  Log.e("Item", "Position:" + position);
                  try {
                      Glide.with(mContext).load(album.getThumbnailSelected()).apply(op).into(myViewHolder.thumbnail);
                  } catch (OutOfMemoryError e) {
                      Log.e("OutOfMemoryError", "");
                  }
                  SLUtils.getInstance().ExpandViewfromOrignalWithoutAnimation(myViewHolder.thumbnail);
                  myViewHolder.title.setVisibility(View.INVISIBLE);
              } else {
                  SLUtils.getInstance().ExpandViewforOrignalWithoutAnimation(myViewHolder.thumbnail);
                  myViewHolder.title.setVisibility(View.VISIBLE);
              }
          }

          myViewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  // Reads the item at the position captured when this holder was last bound.
                  final InterstedItem alb = albumList.get(position);

                  if (!alb.getItemSelect()) {
                      // New selections are accepted only while fewer than four are chosen. For
                      // example, with count at 3 a tap raises it to 4 and marks the item, and the
                      // check below fires the callback on that same tap.
                      if (count<4){
                          count++;
                          // The selected image is posted to load 150 ms later on the current
                          // thread's Handler, while the expand and label-collapse animations below
                          // start at once.
                          new Handler().postDelayed(new Runnable() {
                              @Override
                              public void run() {
                                  try {

                                      Glide.with(mContext).load(alb.getThumbnailSelected()).apply(op).into(myViewHolder.thumbnail);
                                  } catch (OutOfMemoryError e) {
                                      Log.e("OutOfMemoryError", "");
                                  }
                              }
                          }, 150);
                          alb.setItemSelect(true);
                          albumList.set(position, alb);
                          SLUtils.getInstance().playButtonSound();
                          SLUtils.getInstance().ExpandViewfromOrignal(myViewHolder.thumbnail);

                          SLUtils.getInstance().CollaspeViewsToHide(myViewHolder.title);
                      }
                      // Outside this tap's branch the item is unselected, so this is true only on
                      // the tap that just made the fourth selection.
                      if (count==4 && alb.getItemSelect()){

                          // Coming from the profile screen but not from the splash screen raises
                          // the alert callback. In every other case the profile is saved if the
                          // device is connected.
                          if (CommonArry.isfromProfileScreen && !CommonArry.isfromSplashScreen) {
                              onInterstingItem.OnInterstingItemClickForAlerrt(position);

                          }

                          else {
                              if (Connectivity.isConnected(mContext)) {
                                  onInterstingItem.OnInterstingItemClickForSaveProfile(position);
                              } else {
                                  SLUtils.ShowCustomdialog(mContext, mContext.getResources().getString(R.string.internetavailability), "Alert!");
                              }
                          }
                      }
                      // A tap on a fifth item, with four already selected, leaves it unselected.
                      if (!alb.getItemSelect()){
                          SLUtils.ShowCustomdialog(mContext,"Select only four activities.","Welreno");
                      }
                  }
                  else
                  {
                      // Deselecting frees one of the four slots, then restores the normal image
                      // after 150 ms, shrinks the image back and shows the label again.
                      count--;
                      new Handler().postDelayed(new Runnable() {
                          @Override
                          public void run() {
                              try {

                                  Glide.with(mContext).load(alb.getThumbnail()).apply(op).into(myViewHolder.thumbnail);
                              } catch (OutOfMemoryError e) {
                                  Log.e("OutOfMemoryError", "");
                              }
                          }
                      }, 150);

                      SLUtils.getInstance().CollaspeViewstoOrignal(myViewHolder.thumbnail);
                      alb.setItemSelect(false);
                      SLUtils.getInstance().ExpandView(myViewHolder.title);
                      SLUtils.getInstance().playDisableButtonSound();

                      albumList.set(position, alb);
                  }
              }
          });

      }
    }
    /**
     * Positions 0 to size−1 are items, and position size is the footer.
     */
    @Override
    public int getItemViewType(int position) {
        if (isPositionFooter(position)) {
            return TYPE_FOOTER;
        }
            return TYPE_ITEM;
      }

    // The footer sits one past the last item
    private boolean isPositionFooter(int position) {
        return position == albumList.size();
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer. With an empty list the count is 1 and only the footer is
        // shown.
        return albumList.size()+1;
    }
}
