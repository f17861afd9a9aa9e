/*
 * Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), a video renderer that is not rebuilt:
 * what a player reports to the app. objects[0] is the video title.
 */
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {

    /** Playback of url is ready and has started. */
    void onPrepared(String url, Object... objects);

    /** The player left window fullscreen. */
    void onQuitFullscreen(String url, Object... objects);

    /** url could not be played. */
    void onPlayError(String url, Object... objects);
}
