// Stand-in for the ad service (com.google.android.gms.ads), written from this project's calls: no ad ever loads.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {}
}
