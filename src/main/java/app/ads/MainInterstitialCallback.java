package app.ads;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Show callbacks for the main interstitial. They clear InterstitialAdManager.mainAd once it is
 * dismissed or fails to show, then open the screen chosen by nextScreen.
 */
public class MainInterstitialCallback extends FullScreenContentCallback {
    public final InterstitialAdManager.MainInterstitialLoadCallback loadCallback;

    public MainInterstitialCallback(InterstitialAdManager.MainInterstitialLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        System.gc();
        InterstitialAdManager.mainAd = null;
        // Here, the reference is cleared and the pointer to the InterstitialAd object can be garbage collected

        // Launch the next screen
        loadCallback.manager.launchActivity(InterstitialAdManager.nextScreen);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        InterstitialAdManager.mainAd = null;
        // Callback for ad show failure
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
        // eventPrefix is static and read at event time, so whichever screen set it last names this
        // event.
        loadCallback.manager.analytics.logEvent(InterstitialAdManager.eventPrefix + "_fullad_imp", loadCallback.manager.params);
    }

    @Override
    public void onAdClicked() {
        loadCallback.manager.analytics.logEvent(InterstitialAdManager.eventPrefix + "_fullad_clk", loadCallback.manager.params);
    }

}
