/*
 * Records native-ad clicks, impressions and loads for the ringtone screen. Each callback writes a
 * fixed key into the activity's shared analytics bundle and logs one event name per callback; load
 * failures are ignored.
 */
package app.ads2;

import com.Pelvalix.Recorder.Audio.Video.Recorder.MNR.Ringtone_Maker_Activity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public class RingtoneAdEventListener extends AdListener {

    public final Ringtone_Maker_Activity activity;

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        activity.analyticsBundle.putString("Ringtone_Maker", "Ringtone_Maker");
        activity.analytics.logEvent("mnr_nat_clk", activity.analyticsBundle);
    }

    /**
     * A failed load is swallowed: nothing is logged and no further ad unit is tried, so the screen
     * keeps whatever it showed before.
     */
    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {}

    @Override
    public void onAdImpression() {
        super.onAdImpression();
        activity.analyticsBundle.putString("Ringtone_Maker", "Ringtone_Maker");
        activity.analytics.logEvent("mnr_nat_imp", activity.analyticsBundle);
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        activity.analyticsBundle.putString("Ringtone_Maker", "Ringtone_Maker");
        activity.analytics.logEvent("mnr_nat_load", activity.analyticsBundle);
    }

    public RingtoneAdEventListener(Ringtone_Maker_Activity activity) {
        this.activity = activity;
    }
}
