/*
 * Reports the MainActivity banner ad's click, impression and load events to Firebase Analytics.
 * Each event first writes a fixed key into the activity's shared extrasBundle and then logs under
 * its own event name.
 */
package app.ads;

import com.Pelvalix.Recorder.Audio.Video.Recorder.MainActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public class MainBannerAdListener extends AdListener {
    public final MainActivity activity;

    public MainBannerAdListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        // putString replaces the value under the same key each time, so repeated events do not
        // grow the shared bundle.
        activity.extrasBundle.putString("MainActivity", "MainActivity");
        activity.firebaseAnalytics.logEvent("main_ban_clk", activity.extrasBundle);
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
        activity.extrasBundle.putString("MainActivity", "MainActivity");
        activity.firebaseAnalytics.logEvent("main_ban_imp", activity.extrasBundle);
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        activity.extrasBundle.putString("MainActivity", "MainActivity");
        activity.firebaseAnalytics.logEvent("main_ban_load", activity.extrasBundle);
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        // A failed load only passes to the superclass; nothing is logged and no fallback request
        // is made.
        super.onAdFailedToLoad(adError);
    }
}
