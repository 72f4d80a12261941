/*
 * Stand-in for Google Mobile Ads, which is an ad service and is not served here: only the members
 * the app calls. There is no ad server, so every load reports onAdFailedToLoad and no ad is shown.
 */
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    final int width, height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
