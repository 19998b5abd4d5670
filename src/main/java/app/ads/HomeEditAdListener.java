/*
 * Reports banner ad events on Home_Edit_Activity to Firebase Analytics. Load, impression and click
 * each put a marker key into the activity's shared analyticsBundle and log an event named
 * home_edit_ban_load, home_edit_ban_imp or home_edit_ban_clk with it. The bundle and the analytics
 * instance belong to the activity, so both must be set there before any ad event arrives.
 */
package app.ads;

import com.Pelvalix.Recorder.Audio.Video.Recorder.Home_Edit_Activity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public class HomeEditAdListener extends AdListener {
    public final Home_Edit_Activity homeEditActivity;

    public HomeEditAdListener(Home_Edit_Activity activity) {
        super();
        this.homeEditActivity = activity;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        this.homeEditActivity.analyticsBundle.putString("Home_Edit_Activity", "Home_Edit_Activity");
        this.homeEditActivity.firebaseAnalytics.logEvent("home_edit_ban_load", this.homeEditActivity.analyticsBundle);
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
        this.homeEditActivity.analyticsBundle.putString("Home_Edit_Activity", "Home_Edit_Activity");
        this.homeEditActivity.firebaseAnalytics.logEvent("home_edit_ban_imp", this.homeEditActivity.analyticsBundle);
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        this.homeEditActivity.analyticsBundle.putString("Home_Edit_Activity", "Home_Edit_Activity");
        this.homeEditActivity.firebaseAnalytics.logEvent("home_edit_ban_clk", this.homeEditActivity.analyticsBundle);
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // Load failures are only passed to the base class, and no analytics event is logged.
        super.onAdFailedToLoad(loadAdError);
    }
}
