/*
 * Plays an intro slideshow inside a circle. A self-rescheduling Runnable on handlerforimages shows
 * each drawable of introImagesarry in turn, then fades out the circle view after the last one.
 * countImg is the cursor shared between runs, and onDestroy removes any pending run.
 */
package com.welreno.app.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.welreno.app.R;
import com.welreno.app.utils.PlayCircleGifView;
import com.welreno.app.utils.SLUtils;

public class CircleGifPlayfragment extends Fragment {

    private PlayCircleGifView playcirclegif;
    private ImageView in_circleimages;

    Runnable runImages;
    /**
     * The cursor is not reset in onCreateView, so a rebuilt view on the same fragment continues
     * from where the sequence stopped.
     */
    int countImg = 0;


    Handler handlerforimages = new Handler();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.circlegifplaylayout, container, false);
        playcirclegif = (PlayCircleGifView) view.findViewById(R.id.playcirclegif);
        in_circleimages = (ImageView) view.findViewById(R.id.in_circleimages);
        playcirclegif.setVisibility(View.VISIBLE);
        playcirclegif.setImageResource(R.drawable.circle);
        // Each run shows one image and posts the next run 4950 ms later, with the fade-out
        // starting at 4250 ms, 700 ms before the next image. Counting from the first run at 100
        // ms, image 0 appears at 100, fades at 4350, and image 1 appears at 5050.
        runImages = new Runnable() {
            @Override
            public void run() {
                Log.e("DeepRun", "For Circle Count:" + countImg);
                RequestOptions requestOptions = new RequestOptions().fitCenter().centerCrop().override(100, 100).diskCacheStrategy(DiskCacheStrategy.ALL);
                if (countImg < introImagesarry.length) {
                    Glide.with(getActivity()).load(introImagesarry[countImg]).apply(requestOptions).into(in_circleimages);
                    countImg++;
                    in_circleimages.clearAnimation();
                    SLUtils.getInstance().ExpandView(in_circleimages);
                    // This runs on a separate Handler, so removeCallbacks on handlerforimages does
                    // not cancel it; it checks getActivity() itself instead.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null) {
                                handlerforimages.removeCallbacks(runImages);
                            } else {
                                Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fadeoutwithslideright);
                                in_circleimages.startAnimation(anim);
                            }
                        }
                    }, 4250);
                    handlerforimages.postDelayed(runImages, 4950);
                } else {
                    // Once countImg passes the last index, the circle fades and no further run is
                    // posted.
                    SLUtils.getInstance().FadeOut(playcirclegif);
                    handlerforimages.removeCallbacks(runImages);
                }
            }
        };
        handlerforimages.postDelayed(runImages, 100);

        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // This removes the pending slide run. A fade runnable already posted on its own Handler
        // can still fire, and its getActivity() check guards it.
        handlerforimages.removeCallbacks(runImages);
        super.onDestroy();
    }

    /**
     * Drawables shown in this order, one per run.
     */
    int[] introImagesarry = {
            R.drawable.i1, R.drawable.i2, R.drawable.i3, R.drawable.i4, R.drawable.i5, R.drawable.i6,
            R.drawable.i7, R.drawable.i8, R.drawable.i9, R.drawable.i10, R.drawable.i11, R.drawable.i12, R.drawable.i13,
            R.drawable.i14, R.drawable.i15, R.drawable.i16, R.drawable.i17, R.drawable.i18,
            R.drawable.i20, R.drawable.i21, R.drawable.i22, R.drawable.i23, R.drawable.i24, R.drawable.i25,
            R.drawable.i26, R.drawable.i27};
}
