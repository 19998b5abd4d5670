/*
 * Reports the View_Files_Activity banner ad's click, impression and load events to Firebase
 * Analytics. Each event first writes a fixed key into the activity's shared eventBundle and then
 * logs under its own event name.
 */
package app.ads;

import com.Pelvalix.Recorder.Audio.Video.Recorder.View_Files_Activity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public class ViewFilesBannerAdListener extends AdListener {
    public final View_Files_Activity activity;

    public ViewFilesBannerAdListener(View_Files_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        // putString replaces the value under the same key, so the reused bundle does not grow
        // across events.
        activity.eventBundle.putString("View_Files_Activity", "View_Files_Activity");
        activity.firebaseAnalytics.logEvent("view_files_ban_clk", activity.eventBundle);
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
        activity.eventBundle.putString("View_Files_Activity", "View_Files_Activity");
        activity.firebaseAnalytics.logEvent("view_files_ban_imp", activity.eventBundle);
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        activity.eventBundle.putString("View_Files_Activity", "View_Files_Activity");
        activity.firebaseAnalytics.logEvent("view_files_ban_load", activity.eventBundle);
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        // A load failure only reaches the superclass; nothing is logged and no other ad unit is
        // tried.
        super.onAdFailedToLoad(adError);
    }
}
