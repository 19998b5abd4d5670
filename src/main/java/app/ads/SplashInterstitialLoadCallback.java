/*
 * Load callback for the primary splash interstitial. On success it shows the ad; on failure it
 * starts loading a backup interstitial, which SplashBackupInterstitialCallback handles.
 */
package app.ads;

import com.Pelvalix.Recorder.Audio.Video.Recorder.R;
import com.Pelvalix.Recorder.Audio.Video.Recorder.Splash_Ad_Code;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class SplashInterstitialLoadCallback extends InterstitialAdLoadCallback {

    public final Splash_Ad_Code splashActivity;

    @Override
    public void onAdLoaded(InterstitialAd ad) {
        splashActivity.secondInterstitialAd = ad;
        // The full-screen callback is set before show, so a dismissal or a show failure leads to
        // the main activity.
        splashActivity.secondInterstitialAd.setFullScreenContentCallback(new SplashFullScreenCallback(this));
        splashActivity.hideLoadingIndicator();
        if (!Splash_Ad_Code.adShown)
            splashActivity.secondInterstitialAd.show(splashActivity);
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        // The failed ad reference is cleared before the backup request is made with the
        // admob_fullscreen_splash_backup unit.
        splashActivity.secondInterstitialAd = null;
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(splashActivity, splashActivity.getResources().getString(R.string.admob_fullscreen_splash_backup), adRequest, new SplashBackupInterstitialCallback(splashActivity));
    }

    public SplashInterstitialLoadCallback(Splash_Ad_Code splashActivity) {
        this.splashActivity = splashActivity;
    }
}
