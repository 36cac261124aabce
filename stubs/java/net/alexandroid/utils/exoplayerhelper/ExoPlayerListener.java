// Stands in for ExoPlayerHelper's listener (net.alexandroid.utils.exoplayerhelper), which can't be had
// here; see ExoPlayerHelper.
package net.alexandroid.utils.exoplayerhelper;

public interface ExoPlayerListener {
    void createExoPlayerCalled(boolean isTvMode);

    void releaseExoPlayerCalled();

    void onLoadingStatusChanged(boolean isLoading, long bufferedPosition, int bufferedPercentage);

    void onTracksChanged(int trackSourcesCount, int trackVideoCount, boolean trackAudio);

    void onPlayerStateIdle(int playWhenReady);

    void onPlayerBuffering(int playWhenReady);

    // true: the app handled the tap itself
    boolean onPlayBtnTap();

    boolean onPauseBtnTap();

    void onPlayerPaused(int playWhenReady);

    void onPlayerPlaying(int playWhenReady);

    void onPlayerStateEnded(int playWhenReady);

    void onPlayerError(String error);

    void onFullScreenBtnTap();

    void onMuteStateChanged(boolean isUnMuted);

    void onVideoResumeDataLoaded(int currentWindow, long playbackPosition, boolean playWhenReady);

    void onVideoTapped();
}
