package app.ads;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Show callbacks for the low-tier interstitial, the last in the chain. They clear
 * InterstitialAdManager.lowAd when done.
 */
public class LowInterstitialCallback extends FullScreenContentCallback {
    public final LowInterstitialLoadCallback loadCallback;

    public LowInterstitialCallback(LowInterstitialLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        System.gc();
        InterstitialAdManager.lowAd = null;
        // Here, the reference is cleared and the pointer to the InterstitialAd object can be garbage collected

        // Launch the next screen
        loadCallback.manager.launchActivity(InterstitialAdManager.nextScreen);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        InterstitialAdManager.lowAd = null;
        // Callback for ad show failure
        Log.d("TAG", "The ad failed to show.");

        // Launch the next screen
        loadCallback.manager.launchActivity(InterstitialAdManager.nextScreen);
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // Code to be invoked when the ad showed full screen content
        Log.d("TAG", "The ad was shown.");
    }

    @Override
    public void onAdImpression() {
        // Same event names as the main and mid tiers; eventPrefix is the only varying part and is
        // read at event time.
        loadCallback.manager.analytics.logEvent(InterstitialAdManager.eventPrefix + "_fullad_imp", loadCallback.manager.params);
    }

    @Override
    public void onAdClicked() {
        loadCallback.manager.analytics.logEvent(InterstitialAdManager.eventPrefix + "_fullad_clk", loadCallback.manager.params);
    }

}
