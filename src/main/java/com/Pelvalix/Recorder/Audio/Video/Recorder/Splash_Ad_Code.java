/*
 * Holds the user on a loading screen while a full-screen splash ad loads, then moves on to
 * MainActivity. The load result goes to SplashAdLoadCallback, and SplashDelayTask is posted to run
 * 12.8 s later. openMainActivity is the exit here: it sets adShown and clears every pending
 * handler message, so the delayed task cannot fire after leaving.
 */
package com.Pelvalix.Recorder.Audio.Video.Recorder;

import app.ads.SplashAdLoadCallback;
import app.ads.SplashDelayTask;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.wang.avi.AVLoadingIndicatorView;

public class Splash_Ad_Code extends Activity {

    public InterstitialAd firstInterstitialAd;
    public InterstitialAd secondInterstitialAd;
    public InterstitialAd thirdInterstitialAd;

    public static boolean adShown = false;
    public Handler handler;
    public AVLoadingIndicatorView loadingIndicator;

    @Override
    public void onBackPressed() {

    }

    public void hideLoadingIndicator() {
        // Hide now, or later if the indicator has been visible for less than 500 ms
        loadingIndicator.hide();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashcodelay);
        handler = new Handler();

        loadingIndicator = findViewById(R.id.avi_ad);

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getResources().getString(R.string.admob_fullscreen_splash_application),
                adRequest,new SplashAdLoadCallback(this));
        loadingIndicator.setVisibility(0);
        // Cancel any pending hide and show the indicator after a 500 ms delay
        loadingIndicator.show();

        handler.postDelayed(new SplashDelayTask(this), 12800);
        AppOpenManager.shouldShowAd = false;

    }

    public void openMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        adShown = true;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the first non-null ad field, checked in order, is cleared.
        if (firstInterstitialAd != null) {
            firstInterstitialAd = null;
        } else if (secondInterstitialAd != null) {
            secondInterstitialAd = null;
        } else if (thirdInterstitialAd != null) {
            thirdInterstitialAd = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        AppOpenManager.shouldShowAd = false;
        // Pausing also sets adShown, for example when a full-screen ad activity covers this
        // screen.
        adShown = true;
    }


    @Override
    public void onRestart() {
        super.onRestart();

        // Coming back to this screen after it was stopped goes straight to MainActivity instead of
        // waiting again.
        openMainActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
