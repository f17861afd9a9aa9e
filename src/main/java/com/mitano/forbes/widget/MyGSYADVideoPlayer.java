/*
 * A standard GSY player with its start and fullscreen buttons hidden, so the video plays without
 * those controls.
 */
package com.mitano.forbes.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * 开屏视频广告播放器：只播放，不显示播放控制
 */
public class MyGSYADVideoPlayer extends StandardGSYVideoPlayer {

    public MyGSYADVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        // The buttons are hidden only after super.init, which is where the parent sets them up.
        super.init(context);
        mStartButton.setVisibility(View.GONE);
        mFullscreenButton.setVisibility(View.GONE);
    }
}
