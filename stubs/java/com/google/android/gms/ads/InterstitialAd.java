// Stand-in for the ad service (com.google.android.gms.ads), written from this project's calls: no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;

/** Never loaded, so show() is never reached. */
public class InterstitialAd {
    private final Context mContext;
    private String mAdUnitId;

    public InterstitialAd(Context context) { mContext = context; }

    public void setAdUnitId(String adUnitId) { mAdUnitId = adUnitId; }

    public void loadAd(AdRequest adRequest) {}

    public boolean isLoaded() { return false; }

    public void show() {}
}
