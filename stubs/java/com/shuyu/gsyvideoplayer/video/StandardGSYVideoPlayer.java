/*
 * Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), a video renderer that is not rebuilt: a player view
 * (inflatable from XML) that decodes and draws no video. It shows the thumb view, the title, a start button and a
 * fullscreen button, keeps the playing state, and reports to the app's callback: onPrepared once per start, posted
 * to the main thread; onPlayError for a start without a url; onQuitFullscreen when window fullscreen is left.
 * Pause, resume and release do nothing while no video was started. The app's own players subclass it.
 */
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

public class StandardGSYVideoPlayer extends FrameLayout {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPARING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 3;

    protected String mUrl;
    protected String mTitle;
    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected boolean mIfCurrentIsFullscreen;
    protected VideoAllCallBack mVideoAllCallBack;
    protected LockClickListener mLockClickListener;

    protected FrameLayout mThumbImageViewLayout;
    protected TextView mTitleTextView;
    protected TextView mStartButton;
    protected ImageView mFullscreenButton;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean pauseWhenPrepared;
    private final Runnable preparedTask = new Runnable() {
        @Override
        public void run() {
            if (mCurrentState != CURRENT_STATE_PREPARING) {
                return;
            }
            setState(pauseWhenPrepared ? CURRENT_STATE_PAUSE : CURRENT_STATE_PLAYING);
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onPrepared(mUrl, mTitle);
            }
        }
    };

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /** Builds the player's views; subclasses may add their own controls after calling it. */
    protected void init(Context context) {
        setBackgroundColor(Color.BLACK);
        mThumbImageViewLayout = new FrameLayout(context);
        addView(mThumbImageViewLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mTitleTextView = new TextView(context);
        mTitleTextView.setTextColor(Color.WHITE);
        mTitleTextView.setPadding(dp(12), dp(8), dp(12), dp(8));
        addView(mTitleTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));

        mStartButton = new TextView(context);
        mStartButton.setTextColor(Color.WHITE);
        mStartButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mStartButton.setPadding(dp(16), dp(8), dp(16), dp(8));
        GradientDrawable startBackground = new GradientDrawable();
        startBackground.setColor(0x99000000);
        startBackground.setCornerRadius(dp(18));
        mStartButton.setBackground(startBackground);
        mStartButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickStartIcon();
            }
        });
        addView(mStartButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mFullscreenButton = new ImageView(context);
        GradientDrawable frame = new GradientDrawable();
        frame.setStroke(dp(2), Color.WHITE);
        frame.setSize(dp(16), dp(16));
        mFullscreenButton.setImageDrawable(frame);
        mFullscreenButton.setScaleType(ImageView.ScaleType.CENTER);
        addView(mFullscreenButton, new LayoutParams(dp(40), dp(40), Gravity.BOTTOM | Gravity.END));

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentState == CURRENT_STATE_PLAYING) {
                    onVideoPause();
                }
            }
        });
        setState(CURRENT_STATE_NORMAL);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** The start button: starts, pauses or resumes as the state asks. */
    protected void clickStartIcon() {
        if (mCurrentState == CURRENT_STATE_NORMAL) {
            startPlayLogic();
        } else if (mCurrentState == CURRENT_STATE_PLAYING) {
            onVideoPause();
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            onVideoResume(false);
        }
    }

    protected void setState(int state) {
        mCurrentState = state;
        mStartButton.setText(state == CURRENT_STATE_PREPARING ? "加载中" : "播放");
        mStartButton.setVisibility(state == CURRENT_STATE_PLAYING ? GONE : VISIBLE);
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public void setUp(String url, String title) {
        mUrl = url;
        mTitle = title;
        mTitleTextView.setText(title);
    }

    /** Shows the view in the player, in place of the video that is not drawn. */
    public void setThumbImageView(View view) {
        mThumbImageViewLayout.removeAllViews();
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            mThumbImageViewLayout.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setEnlargeImageRes(int resId) {
        mFullscreenButton.setImageResource(resId);
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        mVideoAllCallBack = callBack;
    }

    public void setLockClickListener(LockClickListener listener) {
        mLockClickListener = listener;
    }

    public GSYVideoManager getGSYVideoManagerInstance() {
        return GSYVideoManager.instance();
    }

    /** The player showing this video; this one, as fullscreen here happens in place. */
    public StandardGSYVideoPlayer getCurrentPlayer() {
        return this;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    /** Starts the video set up by the builder: onPrepared follows on the main thread, or onPlayError without a url. */
    public void startPlayLogic() {
        mainHandler.removeCallbacks(preparedTask);
        if (TextUtils.isEmpty(mUrl)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mVideoAllCallBack != null) {
                        mVideoAllCallBack.onPlayError(mUrl, mTitle);
                    }
                }
            });
            return;
        }
        pauseWhenPrepared = false;
        setState(CURRENT_STATE_PREPARING);
        mainHandler.post(preparedTask);
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            setState(CURRENT_STATE_PAUSE);
        } else if (mCurrentState == CURRENT_STATE_PREPARING) {
            pauseWhenPrepared = true;
        }
    }

    public void onVideoResume(boolean seek) {
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            setState(CURRENT_STATE_PLAYING);
        } else if (mCurrentState == CURRENT_STATE_PREPARING) {
            pauseWhenPrepared = false;
        }
    }

    /** Stops the video; a start still pending reports nothing. */
    public void release() {
        mainHandler.removeCallbacks(preparedTask);
        if (mIfCurrentIsFullscreen) {
            mIfCurrentIsFullscreen = false;
            getGSYVideoManagerInstance().setFullscreenPlayer(null);
        }
        setState(CURRENT_STATE_NORMAL);
    }

    /** Marks this player as the one in window fullscreen (GSYVideoManager.backFromWindowFull leaves it). */
    public StandardGSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        mIfCurrentIsFullscreen = true;
        getGSYVideoManagerInstance().setFullscreenPlayer(this);
        return this;
    }

    /** Leaves window fullscreen and tells the callback. */
    public void quitWindowFullscreen() {
        if (!mIfCurrentIsFullscreen) {
            return;
        }
        mIfCurrentIsFullscreen = false;
        getGSYVideoManagerInstance().setFullscreenPlayer(null);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onQuitFullscreen(mUrl, mTitle);
        }
    }

    /** A turn to landscape enters window fullscreen, a turn back to portrait leaves it. */
    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils,
                                       boolean hideActionBar, boolean hideStatusBar) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && !mIfCurrentIsFullscreen) {
            startWindowFullscreen(activity, hideActionBar, hideStatusBar);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && mIfCurrentIsFullscreen) {
            quitWindowFullscreen();
        }
    }
}
