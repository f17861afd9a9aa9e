/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), an ad service that is not rebuilt:
 * no ad is ever served, so no instance of this native ad is ever made.
 */
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
}
