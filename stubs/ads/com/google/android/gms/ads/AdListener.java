/*
 * Stand-in for Google Mobile Ads, which is an ad service and is not served here: only the members
 * the app calls. There is no ad server, so every load reports onAdFailedToLoad and no ad is shown.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
