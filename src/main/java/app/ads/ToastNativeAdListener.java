/*
 * Logs Firebase Analytics events for the native ad on Toast_diaplay_Activity, one each on load,
 * impression and click, all sent with the activity's shared eventBundle.
 */
package app.ads;

import com.Pelvalix.Recorder.Audio.Video.Recorder.Toast_diaplay_Activity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public class ToastNativeAdListener extends AdListener {

    public final Toast_diaplay_Activity activity;

    /**
     * Empty, so a failed load sends no event and triggers no retry.
     */
    @Override
    public void onAdFailedToLoad(LoadAdError adError) {


    }

    public ToastNativeAdListener(Toast_diaplay_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        // The same key and value are written into the activity's bundle before each event, so
        // repeated calls only overwrite that one entry.
        activity.eventBundle.putString("Toas_display_Activity", "Toas_display_Activity");
        activity.firebaseAnalytics.logEvent("toast_nat_clk", activity.eventBundle);
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
        activity.eventBundle.putString("Toas_display_Activity", "Toas_display_Activity");
        activity.firebaseAnalytics.logEvent("toast_nat_imp", activity.eventBundle);
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        activity.eventBundle.putString("Toas_display_Activity", "Toas_display_Activity");
        activity.firebaseAnalytics.logEvent("toast_nat_load", activity.eventBundle);
    }
}
