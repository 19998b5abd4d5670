/*
 * Final listener in the native ad fallback chain. A load failure starts no further request. Load,
 * click and impression events are logged under the same event names that the earlier tiers use.
 */
package app.ads2;

import com.Pelvalix.Recorder.Audio.Video.Recorder.MNR.RingdroidEditActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public class LowAdEventListener extends AdListener {
    public final RingdroidEditActivity activity;

    public LowAdEventListener(RingdroidEditActivity activity) {
        this.activity = activity;
    }

    /**
     * The empty body ends the fallback chain, and no view is changed here, so the placeholder
     * keeps whatever it showed before.
     */
    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
		// The event name matches the other tiers, so the logged event does not tell which ad unit
		// produced it.
		activity.analyticsBundle.putString("Trim_Edit",  "Trim_Edit");
				activity.firebaseAnalytics.logEvent("trim_edit_nat_load", activity.analyticsBundle);
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
		activity.analyticsBundle.putString("Trim_Edit",  "Trim_Edit");
				activity.firebaseAnalytics.logEvent("trim_edit_nat_clk", activity.analyticsBundle);
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
		activity.analyticsBundle.putString("Trim_Edit",  "Trim_Edit");
				activity.firebaseAnalytics.logEvent("trim_edit_nat_imp", activity.analyticsBundle);
    }
}
