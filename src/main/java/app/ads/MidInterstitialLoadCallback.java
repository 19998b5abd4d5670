/*
 * Middle step of the interstitial fallback chain, reached when the main unit fails to load. A
 * loaded ad is kept in the static midAd slot with MidInterstitialCallback attached, which later
 * opens the next screen.
 */
package app.ads;

import android.util.Log;

import com.Pelvalix.Recorder.Audio.Video.Recorder.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class MidInterstitialLoadCallback extends InterstitialAdLoadCallback {
    public final InterstitialAdManager manager;

    public MidInterstitialLoadCallback(InterstitialAdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        System.gc();
        InterstitialAdManager.midAd = interstitialAd;

        Log.i("Admob", "onAdLoaded");
        interstitialAd.setFullScreenContentCallback(new MidInterstitialCallback(this));
    }


    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // On failure the slot is cleared and the low unit is requested with the same manager, so a
        // later success lands in lowAd instead.
        InterstitialAdManager.midAd = null;
        InterstitialAdManager owner = this.manager;
        AdRequest adRequest= new AdRequest.Builder().build();
        InterstitialAd.load(owner.context, owner.context.getString(R.string.admob_fullscreen_main_low) ,
                adRequest, new LowInterstitialLoadCallback(owner));
    }
}
