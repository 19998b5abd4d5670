// Stand-in for Google Mobile Ads (not served by any registry). See README.md.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdLoaded() {
    }
}
