/*
 * Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), a video renderer that is not rebuilt: the shared
 * playback settings (sound on or off) and the player that is in window fullscreen, if any.
 */
package com.shuyu.gsyvideoplayer;

import android.content.Context;
import android.content.ContextWrapper;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class GSYVideoManager {

    private static final GSYVideoManager INSTANCE = new GSYVideoManager();

    private boolean needMute;
    private StandardGSYVideoPlayer fullscreenPlayer;

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    /** Plays every video without sound (true) or with sound; kept for players started later too. */
    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
    }

    public boolean isNeedMute() {
        return needMute;
    }

    /** Called by a player entering (player) or leaving (null) window fullscreen. */
    public void setFullscreenPlayer(StandardGSYVideoPlayer player) {
        this.fullscreenPlayer = player;
    }

    /** Leaves window fullscreen if a player of this activity is in it: true then, false when there was nothing to leave. */
    public static boolean backFromWindowFull(Context context) {
        StandardGSYVideoPlayer player = INSTANCE.fullscreenPlayer;
        if (player == null || !isIn(player.getContext(), context)) {
            return false;
        }
        player.quitWindowFullscreen();
        return true;
    }

    private static boolean isIn(Context viewContext, Context activity) {
        Context c = viewContext;
        while (c != activity && c instanceof ContextWrapper) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c == activity;
    }
}
