/*
 * The second fallback tier. When the backup request fails, this listener requests the low ad unit,
 * hands any loaded ad to LowNativeAdPlacer, and attaches a LowAdEventListener, which starts no
 * further request. Load, click and impression events are logged through the activity's shared
 * analytics Bundle and Firebase instance.
 */
package app.ads2;

import com.Pelvalix.Recorder.Audio.Video.Recorder.MNR.RingdroidEditActivity;
import com.Pelvalix.Recorder.Audio.Video.Recorder.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import app.util.AdHelper;

public class LowAdLoadListener extends AdListener {
    public final RingdroidEditActivity activity;

    public LowAdLoadListener(RingdroidEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // The ad unit id comes from the admob_native_low string resource. The activity is the
        // Context for the loader.
        AdLoader.Builder builder = new AdLoader.Builder(activity, activity.getResources().getString(R.string.admob_native_low));
        builder.forNativeAd(new LowNativeAdPlacer(activity));
		// Video creatives start with sound because setStartMuted(false) is set.
		VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();
			NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
			builder.withNativeAdOptions(adOptions);
        // LowAdEventListener only logs events and ignores failure, so this is the last request in
        // the chain.
        AdHelper.loadAd(builder.withAdListener(new LowAdEventListener(activity)).build());
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
		// Putting the same key again overwrites the Bundle entry, so the Bundle does not grow with
		// each event.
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
