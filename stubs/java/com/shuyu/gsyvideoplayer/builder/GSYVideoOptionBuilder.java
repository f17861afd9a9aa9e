/*
 * Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), a video renderer that is not rebuilt: collects a
 * player's options and hands them to it in build(player). Options about gestures, rotation, animations, caching
 * and the look of progress bars have nothing to act on here and are accepted without effect.
 */
package com.shuyu.gsyvideoplayer.builder;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class GSYVideoOptionBuilder {

    private View thumbImageView;
    private String url;
    private String videoTitle;
    private int enlargeImageRes;
    private VideoAllCallBack videoAllCallBack;
    private LockClickListener lockClickListener;

    public GSYVideoOptionBuilder setThumbImageView(View view) {
        this.thumbImageView = view;
        return this;
    }

    public GSYVideoOptionBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public GSYVideoOptionBuilder setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
        return this;
    }

    /** The icon of the fullscreen button. */
    public GSYVideoOptionBuilder setEnlargeImageRes(int resId) {
        this.enlargeImageRes = resId;
        return this;
    }

    public GSYVideoOptionBuilder setVideoAllCallBack(VideoAllCallBack callBack) {
        this.videoAllCallBack = callBack;
        return this;
    }

    public GSYVideoOptionBuilder setLockClickListener(LockClickListener listener) {
        this.lockClickListener = listener;
        return this;
    }

    /**
     * Unlike GSYVideoPlayer, where setLooping(true) makes the video start again when it ends, this
     * stub ignores the argument and never passes it to the player.
     */
    public GSYVideoOptionBuilder setLooping(boolean looping) {
        return this;
    }

    public GSYVideoOptionBuilder setIsTouchWiget(boolean touch) {
        return this;
    }

    public GSYVideoOptionBuilder setRotateViewAuto(boolean rotate) {
        return this;
    }

    public GSYVideoOptionBuilder setLockLand(boolean lockLand) {
        return this;
    }

    public GSYVideoOptionBuilder setAutoFullWithSize(boolean autoFull) {
        return this;
    }

    public GSYVideoOptionBuilder setShowFullAnimation(boolean show) {
        return this;
    }

    public GSYVideoOptionBuilder setNeedLockFull(boolean needLock) {
        return this;
    }

    public GSYVideoOptionBuilder setCacheWithPlay(boolean cache) {
        return this;
    }

    public GSYVideoOptionBuilder setHideKey(boolean hideKey) {
        return this;
    }

    /**
     * In the library this is the time in milliseconds after which the player's controls hide by
     * themselves; this stub ignores it.
     */
    public GSYVideoOptionBuilder setDismissControlTime(int millis) {
        return this;
    }

    public GSYVideoOptionBuilder setBottomShowProgressBarDrawable(Drawable progress, Drawable thumb) {
        return this;
    }

    public GSYVideoOptionBuilder setBottomProgressBarDrawable(Drawable progress) {
        return this;
    }

    public GSYVideoOptionBuilder setDialogVolumeProgressBar(Drawable progress) {
        return this;
    }

    public void build(StandardGSYVideoPlayer player) {
        player.setUp(url, videoTitle);
        player.setThumbImageView(thumbImageView);
        if (enlargeImageRes != 0) {
            player.setEnlargeImageRes(enlargeImageRes);
        }
        player.setVideoAllCallBack(videoAllCallBack);
        player.setLockClickListener(lockClickListener);
    }
}
