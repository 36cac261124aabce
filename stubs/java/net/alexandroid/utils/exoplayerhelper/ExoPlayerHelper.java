// Stands in for ExoPlayerHelper (net.alexandroid.utils.exoplayerhelper), which can't be had here: plays
// one URL or file path with the platform MediaPlayer on a surface inside the SimpleExoPlayerView, with a
// Play/Pause and a Mute button and a spinner while it prepares. The player is let go when the activity
// pauses and made again when it resumes, at the same place.
package net.alexandroid.utils.exoplayerhelper;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

/**
 * Only onPlayerError, the Play/Pause and mute taps, onMuteStateChanged, onVideoTapped and the
 * create/release calls ever reach the listener from this stub. The loading, track, idle,
 * buffering, paused, playing, ended, full-screen and resume-data callbacks are never made.
 */
public class ExoPlayerHelper implements SurfaceHolder.Callback {
    private static final String POSITION = "ExoPlayerHelper.position", PLAYING = "ExoPlayerHelper.playing";
    private final String url;
    private final boolean repeat;
    private final ExoPlayerListener listener;
    private final ProgressBar progress;
    private final TextView playButton, muteButton;
    private SurfaceHolder holder;
    private MediaPlayer player;
    private boolean prepared, playing, muted;
    private int position;

    private ExoPlayerHelper(Builder b) {
        url = b.url;
        repeat = b.repeat;
        listener = b.listener;
        muted = b.muted;
        playing = b.autoPlay;
        if (b.state != null) {
            position = b.state.getInt(POSITION);
            playing = b.state.getBoolean(PLAYING, playing);
        }
        SurfaceView surface = new SurfaceView(b.context);
        surface.getHolder().addCallback(this);
        surface.setOnClickListener(v -> listener.onVideoTapped());
        b.view.addView(surface);
        progress = new ProgressBar(b.context);
        progress.setIndeterminateTintList(ColorStateList.valueOf(b.color));
        b.view.addView(progress, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        playButton = button(b.view, Gravity.BOTTOM | Gravity.START, b.controls, playing ? "Pause" : "Play", v -> tapPlay());
        muteButton = button(b.view, Gravity.BOTTOM | Gravity.END, b.controls && b.muteButton, muted ? "Sound" : "Mute", v -> {
            setMuted(!muted);
            listener.onMuteStateChanged(!muted);
        });
        createPlayer();
    }

    public void onActivityStart() {
        createPlayer();
    }

    public void onActivityResume() {
        createPlayer();
    }

    public void onActivityPause() {
        releasePlayer();
    }

    public void onActivityStop() {
        releasePlayer();
    }

    public void onActivityDestroy() {
        releasePlayer();
    }

    public void onSaveInstanceState(Bundle state) {
        state.putInt(POSITION, prepared ? player.getCurrentPosition() : position);
        state.putBoolean(PLAYING, playing);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        if (player != null)
            player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.holder = null;
        if (player != null)
            player.setDisplay(null);
    }

    private void createPlayer() {
        if (player != null)
            return;
        // isTvMode is always false here, whatever the device.
        listener.createExoPlayerCalled(false);
        player = new MediaPlayer();
        player.setLooping(repeat);
        setMuted(muted);
        if (holder != null)
            player.setDisplay(holder);
        player.setOnPreparedListener(mp -> {
            prepared = true;
            progress.setVisibility(View.GONE);
            mp.seekTo(position);
            if (playing)
                mp.start();
        });
        player.setOnErrorListener((mp, what, extra) -> {
            listener.onPlayerError("MediaPlayer error " + what + "/" + extra);
            return true;
        });
        try {
            player.setDataSource(url);
            player.prepareAsync();
            progress.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            progress.setVisibility(View.GONE);
            listener.onPlayerError(String.valueOf(e));
        }
    }

    private void releasePlayer() {
        if (player == null)
            return;
        if (prepared)
            position = player.getCurrentPosition();
        player.release();
        player = null;
        prepared = false;
        listener.releaseExoPlayerCalled();
    }

    private void tapPlay() {
        if (playing ? listener.onPauseBtnTap() : listener.onPlayBtnTap())
            return;
        playing = !playing;
        if (prepared) {
            if (playing)
                player.start();
            else
                player.pause();
        }
        playButton.setText(playing ? "Pause" : "Play");
    }

    private void setMuted(boolean muted) {
        this.muted = muted;
        if (player != null)
            player.setVolume(muted ? 0 : 1, muted ? 0 : 1);
        muteButton.setText(muted ? "Sound" : "Mute");
    }

    private TextView button(FrameLayout parent, int gravity, boolean visible, String text, View.OnClickListener click) {
        TextView button = new TextView(parent.getContext());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(0x99000000);
        button.setPadding(40, 24, 40, 24);
        button.setVisibility(visible ? View.VISIBLE : View.GONE);
        button.setOnClickListener(click);
        parent.addView(button, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, gravity));
        return button;
    }

    public static class Builder {
        private final Context context;
        private final SimpleExoPlayerView view;
        private boolean muted, muteButton, controls, repeat, autoPlay;
        private String url;
        private ExoPlayerListener listener;
        private Bundle state;
        private int color = Color.WHITE;

        public Builder(Context context, SimpleExoPlayerView view) {
            this.context = context;
            this.view = view;
        }

        public Builder addMuteButton(boolean muted, boolean hidden) {
            this.muted = muted;
            muteButton = !hidden;
            return this;
        }

        public Builder setMuteBtnVisible() {
            muteButton = true;
            return this;
        }

        public Builder setUiControllersVisibility(boolean visible) {
            controls = visible;
            return this;
        }

        public Builder setRepeatModeOn(boolean on) {
            repeat = on;
            return this;
        }

        public Builder setAutoPlayOn(boolean on) {
            autoPlay = on;
            return this;
        }

        // the first one is played; it may be null (then nothing plays)
        public Builder setVideoUrls(String... urls) {
            url = urls[0];
            return this;
        }

        public Builder setExoPlayerEventsListener(ExoPlayerListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder addSavedInstanceState(Bundle state) {
            this.state = state;
            return this;
        }

        public Builder enableLiveStreamSupport() {
            // MediaPlayer plays an http stream as it comes
            return this;
        }

        public Builder addProgressBarWithColor(int color) {
            this.color = color;
            return this;
        }

        public ExoPlayerHelper createAndPrepare() {
            return new ExoPlayerHelper(this);
        }
    }
}
