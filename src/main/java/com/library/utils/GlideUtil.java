/*
 * Wraps Glide image loading into an ImageView, tying each request to the view's own Context; the
 * overloads differ only in the placeholder and error drawables they apply.
 */
package com.library.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * 图片加载
 */
public class GlideUtil {

    public static void loadPicture(String url, ImageView imageView) {
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }

    /**
     * One resource serves as both the loading placeholder and the error image.
     */
    public static void loadPicture(String url, ImageView imageView, int placeholderRes) {
        Glide.with(imageView.getContext()).load(url)
                .apply(new RequestOptions().placeholder(placeholderRes).error(placeholderRes))
                .into(imageView);
    }

    public static void loadPicture(String url, ImageView imageView, int placeholderRes, int errorRes) {
        Glide.with(imageView.getContext()).load(url)
                .apply(new RequestOptions().placeholder(placeholderRes).error(errorRes))
                .into(imageView);
    }

    /** 取视频的一帧作为封面 */
    public static void loadCoverImage(String videoUrl, ImageView imageView, int placeholderRes) {
        // frameOf takes microseconds, so 1000000 picks the frame one second into the video;
        // centerCrop fills the view.
        Glide.with(imageView.getContext()).load(videoUrl)
                .apply(RequestOptions.frameOf(1000000).centerCrop().placeholder(placeholderRes).error(placeholderRes))
                .into(imageView);
    }
}
