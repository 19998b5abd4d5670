package app.ads;

import app.util.AdHelper;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Show callbacks for the main interstitial. They clear InterstitialAdManager.mainAd once it is
 * dismissed or fails to show, then open the screen chosen by nextScreen.
 */
public class MainInterstitialCallback extends FullScreenContentCallback {
    public final InterstitialAdManager.Holder holder;

    public MainInterstitialCallback(InterstitialAdManager.Holder holder) {
        this.holder = holder;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        System.gc();
        InterstitialAdManager.mainAd = null;
        // Here, the reference is cleared and the pointer to the InterstitialAd object can be garbage collected

        // Launch the next screen
        holder.manager.launchActivity(InterstitialAdManager.nextScreen);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        InterstitialAdManager.mainAd = null;
        // Callback for ad show failure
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
        // eventPrefix is static and read at event time, so whichever screen set it last names this
        // event.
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
