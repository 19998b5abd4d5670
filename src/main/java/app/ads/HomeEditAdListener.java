package app.ads;

import android.os.Bundle;

import com.Pelvalix.Recorder.Audio.Video.Recorder.Home_Edit_Activity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Banner listener for Home_Edit_Activity that logs load, impression and click events with the
 * activity's analyticsBundle.
 */
public class HomeEditAdListener extends AdListener {
    public final Home_Edit_Activity homeEditActivity;

    public HomeEditAdListener(Home_Edit_Activity activity) {
        super();
        this.homeEditActivity = activity;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // Each event re-puts the same key; putString overwrites, so the bundle holds one entry for
        // it.
        this.homeEditActivity.analyticsBundle.putString("Home_Edit_Activity", "Home_Edit_Activity");
        FirebaseAnalytics analytics = this.homeEditActivity.firebaseAnalytics;
        Bundle bundle = this.homeEditActivity.analyticsBundle;
        analytics.logEvent("home_edit_ban_load", bundle);
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
        this.homeEditActivity.analyticsBundle.putString("Home_Edit_Activity", "Home_Edit_Activity");
        FirebaseAnalytics analytics = this.homeEditActivity.firebaseAnalytics;
        Bundle bundle = this.homeEditActivity.analyticsBundle;
        analytics.logEvent("home_edit_ban_imp", bundle);
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        this.homeEditActivity.analyticsBundle.putString("Home_Edit_Activity", "Home_Edit_Activity");
        FirebaseAnalytics analytics = this.homeEditActivity.firebaseAnalytics;
        Bundle bundle = this.homeEditActivity.analyticsBundle;
        analytics.logEvent("home_edit_ban_clk", bundle);
    }

    /**
     * Load failures are not logged.
     */
    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
    }
}
