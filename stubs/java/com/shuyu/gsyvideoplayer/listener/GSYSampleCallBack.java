/*
 * Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), a video renderer that is not rebuilt:
 * a VideoAllCallBack that does nothing, for the app to override what it needs.
 */
package com.shuyu.gsyvideoplayer.listener;

public class GSYSampleCallBack implements VideoAllCallBack {

    @Override
    public void onPrepared(String url, Object... objects) {
    }

    @Override
    public void onQuitFullscreen(String url, Object... objects) {
    }

    @Override
    public void onPlayError(String url, Object... objects) {
    }
}
