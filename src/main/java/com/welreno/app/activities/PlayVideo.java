/*
 * Full-screen video screen for the URL passed in the VideoUri extra. The URL plays through an
 * ExoPlayerHelper bound to exoPlayerView, with repeat on and autoplay off. Each activity lifecycle
 * callback is forwarded to the helper so it can manage the player. A VideoView with a
 * MediaController is also set up, and its playback position is saved and restored when the
 * activity is recreated. The ExoPlayerListener callbacks do nothing, and the back text closes the
 * screen with a click sound.
 */
package com.welreno.app.activities;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.welreno.app.R;
import com.welreno.app.utils.SLUtils;

import net.alexandroid.utils.exoplayerhelper.ExoPlayerHelper;
import net.alexandroid.utils.exoplayerhelper.ExoPlayerListener;

public class PlayVideo extends Activity implements ExoPlayerListener {
    private VideoView vv_play_video;
    private TextView txt_back_btn_play_video;
    private MediaController mediaController;
    /**
     * VideoView position in milliseconds; it stays 0 on a fresh start and is set from the saved
     * bundle when the activity is recreated.
     */
    private int position = 0;
    private ExoPlayerHelper mExoPlayerHelper;


    public static final String TEST_TAG_URL = "https://pubads.g.doubleclick.net/gampad/ads?sz=640x480&iu=/124319096/external/single_ad_samples&ciu_szs=300x250&impl=s&gdfp_req=1&env=vp&output=vast&unviewed_position_start=1&cust_params=deployment%3Ddevsite%26sample_ct%3Dskippablelinear&correlator=";
    /**
     * Every lifecycle forward relies on mExoPlayerHelper being built in onCreate, which always
     * runs before onStart, onResume and the rest.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mExoPlayerHelper.onActivityStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mExoPlayerHelper.onActivityResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mExoPlayerHelper.onActivityPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mExoPlayerHelper.onActivityStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mExoPlayerHelper.onActivityDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen flags are set before setContentView so the layout is drawn without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_play_video);

        initView(savedInstanceState);
    }

    private void initView(Bundle savedInstanceState) {
        vv_play_video = (VideoView) findViewById(R.id.vv_play_video);
        txt_back_btn_play_video = (TextView) findViewById(R.id.txt_back_btn_play_video);

        // The controller is created only once; the null check keeps an existing one if initView
        // runs again.
        if (mediaController == null) {
            mediaController = new MediaController(PlayVideo.this);
        }

        //Set the media controller buttons
        mediaController.setAnchorView(vv_play_video);

        //Set the media controller in the VideoView
        vv_play_video.setMediaController(mediaController);

        // May be null if the extra is absent; it is logged and handed to the helper as it is.
        String videoUri = getIntent().getStringExtra("VideoUri");
        Log.e("Playvideo","videoUri:"+videoUri);
        SimpleExoPlayerView mPlayerView = findViewById(R.id.exoPlayerView);
        // Passing savedInstanceState lets the helper restore its own player state, separate from
        // the VideoView position kept in position; looping is on and autoplay is off.
        mExoPlayerHelper = new ExoPlayerHelper
                .Builder(this, mPlayerView)
                .addMuteButton(false, false)
                .setUiControllersVisibility(true)
                .setRepeatModeOn(true)
                .setAutoPlayOn(false)
                .setVideoUrls(videoUri)
                .setExoPlayerEventsListener(this)
                .addSavedInstanceState(savedInstanceState)
                .enableLiveStreamSupport()
                .addProgressBarWithColor(getResources().getColor(R.color.colorAccent))
                .setMuteBtnVisible()
                .createAndPrepare();
        vv_play_video.requestFocus();
        vv_play_video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // On prepare, the VideoView seeks to position and starts by itself only when
                // position is 0, so after recreation at, say, 4200 ms it stays paused at that
                // point.
                vv_play_video.seekTo(position);
                if (position == 0) {
                    vv_play_video.start();
                }
                mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                        // Re-anchors the controller whenever the video dimensions change, keeping
                        // it attached to the VideoView.
                        mediaController.setAnchorView(vv_play_video);
                    }
                });
            }
        });

        txt_back_btn_play_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SLUtils.getInstance().playButtonSound(); // Play Click Sound
                finish();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        // Save the current playback position (in milliseconds) to the
        // instance state bundle.
        super.onSaveInstanceState(savedInstanceState);
        // The helper writes its state into the same bundle first; the VideoView position goes
        // under CurrentPosition, the key onRestoreInstanceState reads, and the VideoView is then
        // paused.
        mExoPlayerHelper.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt("CurrentPosition",
                vv_play_video.getCurrentPosition());
        vv_play_video.pause();

    }

    // This callback is called only when there is a saved instance that is previously saved by using
    // onSaveInstanceState(). We restore some state in onCreate(), while we can optionally restore
    // other state here, possibly usually after onCreate() has been completed.
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // getInt returns 0 when CurrentPosition is missing, which makes onPrepared start playback
        // from the beginning.
        position = savedInstanceState.getInt("CurrentPosition");
        vv_play_video.seekTo(position);
    }

    /**
     * Starts the VideoView from its current position.
     */
    void playVideo(Uri myUri) {
        vv_play_video.start();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The click sound plays after super.onBackPressed, which by default finishes the activity.
        SLUtils.getInstance().playButtonSound(); // Play Click Sound
    }



    /**
     * From here down the ExoPlayerListener callbacks are empty, so player events cause no extra
     * work in this activity.
     */
    @Override
    public void createExoPlayerCalled(boolean isTvMode) {

    }

    @Override
    public void releaseExoPlayerCalled() {

    }

    @Override
    public void onLoadingStatusChanged(boolean isLoading, long bufferedPosition, int bufferedPercentage) {

    }

    @Override
    public void onTracksChanged(int trackSourcesCount, int trackVideoCount, boolean trackAudio) {

    }

    @Override
    public void onPlayerStateIdle(int playWhenReady) {

    }

    @Override
    public void onPlayerBuffering(int playWhenReady) {

    }

    /**
     * Both tap handlers return false on every tap.
     */
    @Override
    public boolean onPlayBtnTap() {
        return false;
    }

    @Override
    public boolean onPauseBtnTap() {
        return false;
    }

    @Override
    public void onPlayerPaused(int playWhenReady) {

    }

    @Override
    public void onPlayerPlaying(int playWhenReady) {

    }

    @Override
    public void onPlayerStateEnded(int playWhenReady) {

    }

    @Override
    public void onPlayerError(String error) {

    }

    @Override
    public void onFullScreenBtnTap() {

    }

    @Override
    public void onMuteStateChanged(boolean isUnMuted) {

    }

    @Override
    public void onVideoResumeDataLoaded(int currentWindow, long playbackPosition, boolean playWhenReadyA) {

    }

    @Override
    public void onVideoTapped() {

    }

}
