/*
 * Stand-in for UMeng share and sign-in (com.umeng.socialize), a service that is not rebuilt:
 * an image (by URL) shared with a link; nothing is sent anywhere, so it is not kept.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, String imageUrl) {
    }
}
