// Stand-in for Google Mobile Ads' NativeExpressAdView (not served here): an empty view that logs
// each load.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class NativeExpressAdView extends View {

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        Log.i("NativeExpressAdView", "loaded");
    }
}
