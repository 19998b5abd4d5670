/*
 * Runs on the trim editor to show a cached interstitial before moving on. It closes the loading
 * dialog, then picks the first non-null ad from InterstitialAdManager in the order main, mid, low.
 * The chosen ad gets a callback that logs trim_save click and impression events. On dismissal or
 * failure to show, the callback clears that static slot and calls continueAfterAd. With no ad
 * cached, continueAfterAd runs at once.
 */
package app.ads2;

import app.ads.InterstitialAdManager;
import com.Pelvalix.Recorder.Audio.Video.Recorder.MNR.RingdroidEditActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class ShowInterstitialRunnable implements Runnable {
    public final RingdroidEditActivity activity;

    public ShowInterstitialRunnable(RingdroidEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A destroyed activity can't host an ad or continue, so the runnable does nothing and
        // continueAfterAd is not called.
        if (activity.isDestroyed()) return;
        // The loading dialog is dismissed before the ad is shown, so it is not left on screen
        // around the full-screen content.
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
        // Show the first loaded interstitial; without any, continue directly
        if (InterstitialAdManager.mainAd != null) {
            // The callback is set before show() so the impression, click and close events reach
            // it.
            InterstitialAdManager.mainAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() { super.onAdClicked(); activity.analyticsBundle.putString("Trim_Edit", "Trim_Edit"); activity.firebaseAnalytics.logEvent("trim_save_full_clk", activity.analyticsBundle); }
                @Override
                public void onAdShowedFullScreenContent() { super.onAdShowedFullScreenContent(); activity.analyticsBundle.putString("Trim_Edit", "Trim_Edit"); activity.firebaseAnalytics.logEvent("trim_save_full_imp", activity.analyticsBundle); }
                // Clearing the static slot on close or on a show failure marks the ad as used. A
                // later run then falls through to the next tier or continues directly.
                @Override
                public void onAdDismissedFullScreenContent() { System.gc(); InterstitialAdManager.mainAd = null; activity.continueAfterAd(); }
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) { InterstitialAdManager.mainAd = null; activity.continueAfterAd(); }
            });
            InterstitialAdManager.mainAd.show(activity);
        } else if (InterstitialAdManager.midAd != null) {
            InterstitialAdManager.midAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() { super.onAdClicked(); activity.analyticsBundle.putString("Trim_Edit", "Trim_Edit"); activity.firebaseAnalytics.logEvent("trim_save_full_clk", activity.analyticsBundle); }
                @Override
                public void onAdShowedFullScreenContent() { super.onAdShowedFullScreenContent(); activity.analyticsBundle.putString("Trim_Edit", "Trim_Edit"); activity.firebaseAnalytics.logEvent("trim_save_full_imp", activity.analyticsBundle); }
                @Override
                public void onAdDismissedFullScreenContent() { System.gc(); InterstitialAdManager.midAd = null; activity.continueAfterAd(); }
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) { InterstitialAdManager.midAd = null; activity.continueAfterAd(); }
            });
            InterstitialAdManager.midAd.show(activity);
        } else if (InterstitialAdManager.lowAd != null) {
            InterstitialAdManager.lowAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() { super.onAdClicked(); activity.analyticsBundle.putString("Trim_Edit", "Trim_Edit"); activity.firebaseAnalytics.logEvent("trim_save_full_clk", activity.analyticsBundle); }
                @Override
                public void onAdShowedFullScreenContent() { super.onAdShowedFullScreenContent(); activity.analyticsBundle.putString("Trim_Edit", "Trim_Edit"); activity.firebaseAnalytics.logEvent("trim_save_full_imp", activity.analyticsBundle); }
                @Override
                public void onAdDismissedFullScreenContent() { System.gc(); InterstitialAdManager.lowAd = null; activity.continueAfterAd(); }
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) { InterstitialAdManager.lowAd = null; activity.continueAfterAd(); }
            });
            InterstitialAdManager.lowAd.show(activity);
        } else {
            // No interstitial is cached, so the editor proceeds without any ad.
            activity.continueAfterAd();
        }
    }
}
