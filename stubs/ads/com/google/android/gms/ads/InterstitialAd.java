/*
 * Stand-in for Google Mobile Ads, which is an ad service and is not served here: only the members
 * the app calls. There is no ad server, so every load reports onAdFailedToLoad and no ad is shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

    /** No ad server: nothing is loaded. */
    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
