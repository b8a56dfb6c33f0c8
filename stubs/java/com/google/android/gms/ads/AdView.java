// Stand-in for the ad service (com.google.android.gms.ads), written from this project's calls: no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** An empty banner: loadAd never loads, so the listener's onAdLoaded is never called. */
public class AdView extends View {
    private AdListener mAdListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) { mAdListener = adListener; }

    public void loadAd(AdRequest adRequest) {}
}
