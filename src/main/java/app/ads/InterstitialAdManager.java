/*
 * Loads interstitial ads through a three-tier fallback and opens the next screen after one closes.
 * loadMainAd requests the main unit; a failure there requests the mid unit, and a failure of that
 * requests the low unit. Loaded ads land in static fields shared by all instances, and the show
 * callbacks pass the static nextScreen to launchActivity.
 */
package app.ads;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.Pelvalix.Recorder.Audio.Video.Recorder.Home_Edit_Activity;
import com.Pelvalix.Recorder.Audio.Video.Recorder.MNR.Ringtone_Maker_Activity;
import com.Pelvalix.Recorder.Audio.Video.Recorder.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;

public class InterstitialAdManager {
    /**
     * Each slot is set when its load succeeds and cleared on load failure, dismissal or show
     * failure, so null means that tier has no ad ready.
     */
    public static InterstitialAd mainAd;
    public static InterstitialAd midAd;
    public static InterstitialAd lowAd;
    public static String eventPrefix;
    /**
     * Read by the show callbacks after an ad closes or fails to show. 0 opens
     * Ringtone_Maker_Activity, 1 opens Home_Edit_Activity, and any other value opens nothing.
     */
    public static int nextScreen;
    public Context context;
    /**
     * analytics and params, together with eventPrefix, feed the show callbacks' impression and
     * click events, so they must be set before an ad shows.
     */
    public FirebaseAnalytics analytics;
    public Bundle params;

    public InterstitialAdManager(Context context) {
        this.context = context;
    }

    // Load callback for the main interstitial; falls back to the mid one on failure
    public static class MainInterstitialLoadCallback extends InterstitialAdLoadCallback {
        public final InterstitialAdManager manager;

        public MainInterstitialLoadCallback(InterstitialAdManager manager) {
            this.manager = manager;
        }

        @Override
        public void onAdLoaded(InterstitialAd interstitialAd) {
            System.gc();
            mainAd = interstitialAd;

            Log.i("Admob", "onAdLoaded");
            interstitialAd.setFullScreenContentCallback(new MainInterstitialCallback(this));
        }


        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            mainAd = null;
            InterstitialAdManager owner = manager;
            AdRequest adRequest= new AdRequest.Builder().build();
            InterstitialAd.load(owner.context, owner.context.getString(R.string.admob_fullscreen_main_mid) ,
                    adRequest, new MidInterstitialLoadCallback(owner));
        }
    }

    public void loadMainAd() {
        AdRequest adRequest= new AdRequest.Builder().build();
        InterstitialAd.load(context, context.getString(R.string.admob_fullscreen_main) ,
                adRequest, new MainInterstitialLoadCallback(this));

    }

    public void launchActivity(int nextScreen) {
        switch (nextScreen) {
            case 0:
                Intent intent=new Intent(context, Ringtone_Maker_Activity.class);
                context.startActivity(intent);
                break;
            case 1:
                Intent editorIntent=new Intent(context, Home_Edit_Activity.class);
                context.startActivity(editorIntent);
        }
    }
}
