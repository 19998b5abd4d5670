/*
 * Handles the full-screen events of the interstitial held in interstitialAdManager.mainAd. Whether
 * the ad is dismissed or fails to show, the slot is cleared and the activity resumes its flow
 * through continueAfterAd. Show and click events are logged to Firebase.
 */
package app.ads2;

import com.Pelvalix.Recorder.Audio.Video.Recorder.MNR.RingdroidEditActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class FirstTrimSaveAdCallback extends FullScreenContentCallback {
    public final RingdroidEditActivity activity;

    public FirstTrimSaveAdCallback(RingdroidEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // System.gc is only a hint to the runtime before the flow resumes.
        System.gc();
		// The slot is cleared before continuing, so this ad object cannot be shown again from it.
		activity.interstitialAdManager.mainAd = null;
        activity.continueAfterAd();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
		// A failure to show takes the same path as a dismissal, so the flow still continues when
		// the ad never appears.
		activity.interstitialAdManager.mainAd = null;
        activity.continueAfterAd();
    }

    @Override
    public void onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent();
		activity.analyticsBundle.putString("Trim_Edit",  "Trim_Edit");
				activity.firebaseAnalytics.logEvent("trim_save_full_imp", activity.analyticsBundle);
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
		activity.analyticsBundle.putString("Trim_Edit",  "Trim_Edit");
				activity.firebaseAnalytics.logEvent("trim_save_full_clk", activity.analyticsBundle);
    }
}
