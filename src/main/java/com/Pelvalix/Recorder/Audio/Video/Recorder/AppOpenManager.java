package com.Pelvalix.Recorder.Audio.Video.Recorder;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.ads.AppOpenAdCallback;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

// Manages App Open Ads using AdMob and lifecycle handling

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    public AppOpenAd.AppOpenAdLoadCallback loadCallback; // Callback for ad loading results
    public final Application_Sample application; // Application context
    public AppOpenAd appOpenAd = null; // Holds the loaded AppOpen ad
    public long loadTime = 0; // Timestamp of ad load
    public Activity currentActivity; // Current top activity
    /**
     * Static, so the flag is shared by every instance. A false value suppresses one show and is
     * then reset in onStart.
     */
    public static boolean shouldShowAd = true;
    public static boolean isShowingAd = false;

    /**
     * No load starts here. The first ON_START finds no ad available and calls loadAd.
     */
    public AppOpenManager(Application_Sample myApplication) {
        // Store the application instance
        this.application = myApplication;

        // Register activity lifecycle callbacks to track current activity
        this.application.registerActivityLifecycleCallbacks(this);

        // Register this class as a lifecycle observer
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    public void loadAd() {
        // Don't load a new ad if one is already available
        if (isAdAvailable()) {
            return;
        }

        // Define callback when ad load succeeds or fails
        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                super.onAdLoaded(ad);
                appOpenAd = ad;
                loadTime = new Date().getTime(); // Record load time
            }

            // On failure appOpenAd keeps its previous value, so with no ad the next ON_START tries
            // another load.
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
            }
        };

        // Build ad request and load the ad
        AdRequest request = new AdRequest.Builder().build();
        AppOpenAd.load(application, application.getString(R.string.admob_AppopenAd),
                request, 1, loadCallback);
    }

    /**
     * Four hours is 1000 * 3600 * 4 = 14,400,000 ms, which still fits in an int.
     */
    public boolean isAdAvailable() {
        // Check if ad is loaded and within 4 hours
        return appOpenAd != null && ((new Date()).getTime() - this.loadTime) < (1000 * 3600 * 4);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // While an ad is on screen or none is fresh, this start only requests a new ad and shows
        // nothing.
        if (isShowingAd || !isAdAvailable()) {
            loadAd();
            return;
        }

        // Define callback for full screen ad content
        AppOpenAdCallback fullScreenContentCallback = new AppOpenAdCallback(this);

        // Skip the ad on the toast, image display and splash activities
        if (shouldShowAd &&
                !currentActivity.getComponentName().getClassName().equals("com.Pelvalix.Recorder.Audio.Video.Recorder.Toast_diaplay_Activity") &&
                !currentActivity.getComponentName().getClassName().equals("com.Pelvalix.Recorder.Audio.Video.Recorder.Image_display_Activity") &&
                !currentActivity.getComponentName().getClassName().equals("com.Pelvalix.Recorder.Audio.Video.Recorder.Splash")) {
            // Show the ad if allowed
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            appOpenAd.show(currentActivity);
        } else {
            // The skip lasts for a single start. The flag is restored so the next ON_START may
            // show the ad.
            shouldShowAd = true;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clear activity reference when destroyed
        currentActivity = null;
    }

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivityResumed(Activity activity) {
        // Track current visible activity
        currentActivity = activity;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityStarted(Activity activity) {
        // Track current started activity
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {}
}
