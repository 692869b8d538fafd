package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads interstitial, under the names the app calls. It fetches
 * nothing: a request given counts as a loaded ad, which can then be shown.
 */
public class g {
    public final Context context;
    public String adUnitId;
    public c_2 request;
    public boolean shown;

    public g(Context context) {
        this.context = context;
    }

    /** Sets the ad unit id. */
    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Loads an ad for the request. */
    public void a(c_2 request) {
        this.request = request;
    }

    /** Whether an ad has loaded. */
    public boolean a() {
        return request != null;
    }

    /** Shows the loaded ad. */
    public void b() {
        // Only records the flag; nothing is displayed.
        shown = a();
    }
}
