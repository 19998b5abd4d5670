/*
 * Last step of the interstitial fallback chain. On load it stores the ad in the static lowAd slot
 * and attaches LowInterstitialCallback to handle closing. On failure it clears lowAd and stops
 * without requesting any further unit, so no interstitial is ready.
 */
package app.ads;

import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class LowInterstitialLoadCallback extends InterstitialAdLoadCallback {
    public final InterstitialAdManager manager;

    public LowInterstitialLoadCallback(InterstitialAdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        System.gc();
        InterstitialAdManager.lowAd = interstitialAd;

        Log.i("Admob", "onAdLoaded");
        interstitialAd.setFullScreenContentCallback(new LowInterstitialCallback(this));
    }


    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        InterstitialAdManager.lowAd = null;
    }
}
