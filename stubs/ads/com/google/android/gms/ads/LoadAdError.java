/*
 * Stand-in for Google Mobile Ads, which is an ad service and is not served here: only the members
 * the app calls. There is no ad server, so every load reports onAdFailedToLoad and no ad is shown.
 */
package com.google.android.gms.ads;

public final class LoadAdError {
    final int code;
    final String message, domain;

    LoadAdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public int getCode() { return code; }
    public String getMessage() { return message; }
    public String getDomain() { return domain; }

    /** What every load gets here: there is no ad server to fill it. */
    static LoadAdError noFill() {
        return new LoadAdError(3, "No ad server in this build.", "com.google.android.gms.ads");
    }
}
