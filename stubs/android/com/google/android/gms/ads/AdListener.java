// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdListener (no registry serves it): the
// callbacks the app overrides, called by the stand-in InterstitialAd.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
