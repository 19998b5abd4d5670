/*
 * Reacts to native ad events on the ringtone maker screen by logging analytics events, and on a
 * failed load starts a second native ad request with the backup ad unit id. Each logging callback
 * puts the same key into the activity's shared bundle before logging, so any other entries in that
 * bundle go out with it.
 */
package app.ads2;

import com.Pelvalix.Recorder.Audio.Video.Recorder.MNR.Ringtone_Maker_Activity;
import com.Pelvalix.Recorder.Audio.Video.Recorder.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import app.util.AdHelper;

public class RingtoneAdListener extends AdListener {
    public final Ringtone_Maker_Activity activity;

    public RingtoneAdListener(Ringtone_Maker_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        activity.analyticsBundle.putString("Ringtone_Maker", "Ringtone_Maker");
        activity.analytics.logEvent("mnr_nat_clk", activity.analyticsBundle);
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // The backup request gets its own loaded and event listeners, and its video starts
        // unmuted.
        AdLoader.Builder builder = new AdLoader.Builder(activity, activity.getResources().getString(R.string.admob_native_backup));
        builder.forNativeAd(new RingtoneAdLoadedListener(activity));
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();

        builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions).build());
        // AdHelper receives the built loader; this listener is not attached to the backup request,
        // so a second failure goes to RingtoneAdListener2.
        AdHelper.loadAd(builder.withAdListener(new RingtoneAdListener2(activity)).build());
    }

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
}
