/*
 * Stand-in for ImageWatcher (com.github.ielse.imagewatcher), which no registry serves: lays an ImageWatcher over
 * the whole content of an activity, and takes it away on back.
 */
package com.github.ielse.imagewatcher;

import android.app.Activity;
import android.net.Uri;
import android.view.ViewGroup;

import java.util.List;

public final class ImageWatcherHelper {

    private final Activity activity;
    private final ImageWatcher.Loader loader;
    private ImageWatcher watcher;

    private ImageWatcherHelper(Activity activity, ImageWatcher.Loader loader) {
        this.activity = activity;
        this.loader = loader;
    }

    public static ImageWatcherHelper with(Activity activity, ImageWatcher.Loader loader) {
        return new ImageWatcherHelper(activity, loader);
    }

    /** Shows the images full screen, starting at initPos (the first one when initPos is out of range). */
    public void show(List<Uri> uris, int initPos) {
        if (uris == null || uris.isEmpty()) {
            return;
        }
        handleBackPressed();
        watcher = new ImageWatcher(activity, loader);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(watcher, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        watcher.show(uris, initPos);
    }

    /** Closes the viewer if it is showing: true then (the back press is used up), else false. */
    public boolean handleBackPressed() {
        boolean showing = watcher != null && watcher.getParent() != null;
        if (showing) {
            ((ViewGroup) watcher.getParent()).removeView(watcher);
        }
        watcher = null;
        return showing;
    }
}
