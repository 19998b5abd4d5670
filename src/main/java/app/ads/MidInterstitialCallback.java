package app.ads;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Show callbacks for the mid-tier interstitial. They mirror the main ones but clear
 * InterstitialAdManager.midAd.
 */
public class MidInterstitialCallback extends FullScreenContentCallback
{
    public final MidInterstitialLoadCallback owner;

    public MidInterstitialCallback(MidInterstitialLoadCallback owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        System.gc();
        InterstitialAdManager.midAd = null;
        // Here, the reference is cleared and the pointer to the InterstitialAd object can be garbage collected

        // Launch the next screen
        owner.manager.launchActivity(InterstitialAdManager.nextScreen);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        InterstitialAdManager.midAd = null;
        // Callback for ad show failure
        Log.d("TAG", "The ad failed to show.");

        // Launch the next screen
        owner.manager.launchActivity(InterstitialAdManager.nextScreen);
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // Code to be invoked when the ad showed full screen content
        Log.d("TAG", "The ad was shown.");
    }

    @Override
    public void onAdImpression() {
        // Event names match the main and low tiers, so only eventPrefix varies and the tiers
        // cannot be told apart in analytics.
        owner.manager.analytics.logEvent(InterstitialAdManager.eventPrefix + "_fullad_imp", owner.manager.params);
    }

    @Override
    public void onAdClicked() {
        owner.manager.analytics.logEvent(InterstitialAdManager.eventPrefix + "_fullad_clk", owner.manager.params);
    }

}
