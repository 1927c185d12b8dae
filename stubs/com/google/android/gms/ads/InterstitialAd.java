// Stand-in for Google Mobile Ads' InterstitialAd (not served here): a load makes it loaded, show
// uses it up. Each load and show is logged.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private static final String TAG = "InterstitialAd";
    private boolean loaded;

    public InterstitialAd(Context context) { }

    public void setAdUnitId(String adUnitId) { }

    public void loadAd(AdRequest request) {
        loaded = true;
        Log.i(TAG, "loaded");
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        Log.i(TAG, "shown");
    }
}
