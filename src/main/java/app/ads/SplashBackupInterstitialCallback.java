/*
 * Load callback for the splash screen's backup interstitial. On load it stores the ad, wires
 * InterstitialFullScreenCallback and shows the ad unless adShown is set. On failure it goes
 * straight to the main activity.
 */
package app.ads;

import com.Pelvalix.Recorder.Audio.Video.Recorder.Splash_Ad_Code;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class SplashBackupInterstitialCallback extends InterstitialAdLoadCallback {

    public final Splash_Ad_Code activity;

    @Override
    public void onAdLoaded(InterstitialAd ad) {
        activity.thirdInterstitialAd = ad;
        activity.thirdInterstitialAd.setFullScreenContentCallback(new InterstitialFullScreenCallback(this));
        activity.hideLoadingIndicator();
        // When adShown is already true, the ad is kept but not shown, and this callback does not
        // open the main activity itself.
        if (!Splash_Ad_Code.adShown)
            activity.thirdInterstitialAd.show(activity);
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        activity.thirdInterstitialAd = null;
        activity.hideLoadingIndicator();
        activity.openMainActivity();
    }

    public SplashBackupInterstitialCallback(Splash_Ad_Code activity) {
        this.activity = activity;
    }
}
