/*
 * Handles the splash interstitial load. On success it stores the ad on Splash_Ad_Code, attaches
 * SplashAdCallback, hides the loading indicator and shows the ad unless adShown is already set.
 */
package app.ads;

import com.Pelvalix.Recorder.Audio.Video.Recorder.R;
import com.Pelvalix.Recorder.Audio.Video.Recorder.Splash_Ad_Code;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class SplashAdLoadCallback extends InterstitialAdLoadCallback {
    public final Splash_Ad_Code activity;

    public SplashAdLoadCallback(Splash_Ad_Code activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // On failure the slot is cleared and the admob_fullscreen_splash unit is requested, with
        // the result handed to SplashInterstitialLoadCallback.
        activity.firstInterstitialAd = null;
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(
                activity,
                activity.getResources().getString(R.string.admob_fullscreen_splash),
                adRequest,
                new SplashInterstitialLoadCallback(activity)
        );
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        activity.firstInterstitialAd = interstitialAd;
        interstitialAd.setFullScreenContentCallback(new SplashAdCallback(this));
        activity.hideLoadingIndicator();

        // When adShown is true, the ad stays stored with its callback attached but is not shown
        // here.
        if (!Splash_Ad_Code.adShown) {
            activity.firstInterstitialAd.show(activity);
        }
    }

}
