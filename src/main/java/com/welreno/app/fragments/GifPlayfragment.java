/*
 * Cycles a PlayGifView through three animated drawables, each held for 12 seconds, with the first
 * switch 7 seconds after the fragment starts. One Runnable does the switching and reposts itself
 * on a Handler, while the lifecycle methods manage it: onStart clears pending copies and posts
 * one, and onStop and onDestroy clear them. The String field holds the cycle's state between
 * ticks.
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

import com.welreno.app.R;
import com.welreno.app.utils.PlayGifView;

public class GifPlayfragment extends Fragment {

    private PlayGifView playwelcomegif;


    /**
     * new Handler() binds to the Looper of the thread that constructs the fragment, so the
     * runnable runs on that thread.
     */
    private Handler handlerforgifimages=new Handler();

    /**
     * Used only in a log line; it counts onCreateView calls on this instance.
     */
    private  int count=0;


    /**
     * Names the drawable to show on the next tick; each tick shows it and advances, giving the
     * order foractivesmall, personalitymatch, browsesmaller, then back to the start.
     */
    private String gifImgPlay="foractivesmall";
    private Runnable runforgif=new Runnable() {
        @Override
        public void run() {
            // Once the fragment is detached, the runnable neither touches the view nor reposts, so
            // the chain ends by itself.
            if(getActivity()!=null) {
                if (gifImgPlay.equalsIgnoreCase("foractivesmall")) {
                    gifImgPlay="personalitymatch";
                    playwelcomegif.setImageResource(R.drawable.foractivesmall, true);
                } else if (gifImgPlay.equalsIgnoreCase("personalitymatch")) {
                    gifImgPlay="browsesmaller";
                    playwelcomegif.setImageResource(R.drawable.personalitymatch, true);
                } else if (gifImgPlay.equalsIgnoreCase("browsesmaller")) {
                    gifImgPlay="foractivesmall";
                    playwelcomegif.setImageResource(R.drawable.browsesmaller, true);
                }
                Log.e("DeepRun","runforgif:"+gifImgPlay);
                handlerforgifimages.postDelayed(runforgif, 12000);
            }
        }
        };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.gifplaylayout, container, false);
        Log.e("DeepRun","GifPlayfragment:onCreateView"+count++);

        playwelcomegif=(PlayGifView)view.findViewById(R.id.playwelcomegif);

        // Each onCreateView posts another runnable without removing the earlier one. onStop
        // removes every pending copy, and onStart posts one again.
        handlerforgifimages.postDelayed(runforgif,7000);

        return  view;
    }

    @Override
    public void onStart() {
        super.onStart();
        handlerforgifimages.removeCallbacks(runforgif);
        handlerforgifimages.postDelayed(runforgif,7000);
    }

    @Override
    public void onStop() {
        handlerforgifimages.removeCallbacks(runforgif);
        Log.e("DeepRun","GifPlay onStop");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        handlerforgifimages.removeCallbacks(runforgif);
        Log.e("DeepRun","GifPlay onDestroy");
        super.onDestroy();
    }
}
