package app.ads;

import app.util.AdHelper;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Show callbacks for the low-tier interstitial, the last in the chain. They clear
 * InterstitialAdManager.lowAd when done.
 */
public class LowInterstitialCallback extends FullScreenContentCallback {
    public final LowInterstitialLoadCallback holder;

    public LowInterstitialCallback(LowInterstitialLoadCallback holder) {
        this.holder = holder;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        System.gc();
        InterstitialAdManager.lowAd = null;
        // Here, the reference is cleared and the pointer to the InterstitialAd object can be garbage collected

        // Launch the next screen
        holder.manager.launchActivity(InterstitialAdManager.nextScreen);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        InterstitialAdManager.lowAd = null;
        // Callback for ad show failure
        Log.d("TAG", "The ad failed to show.");

        // Launch the next screen
        holder.manager.launchActivity(InterstitialAdManager.nextScreen);
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // Code to be invoked when the ad showed full screen content
        Log.d("TAG", "The ad was shown.");
    }

    @Override
    public void onAdImpression() {
        FirebaseAnalytics analytics = holder.manager.analytics;
        // Same event names as the main and mid tiers; eventPrefix is the only varying part and is
        // read at event time.
        String eventName = AdHelper.appendTextAndBuild(new StringBuilder(), InterstitialAdManager.eventPrefix, "_fullad_imp");
        analytics.logEvent(eventName, holder.manager.params);
    }

    @Override
    public void onAdClicked() {
        FirebaseAnalytics analytics = holder.manager.analytics;
        String eventName = AdHelper.appendTextAndBuild(new StringBuilder(), InterstitialAdManager.eventPrefix, "_fullad_clk");
        analytics.logEvent(eventName, holder.manager.params);
    }

}
