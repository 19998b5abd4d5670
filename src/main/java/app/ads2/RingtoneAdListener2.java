/*
 * Listens to the first native-ad request on the ringtone screen and logs the same click,
 * impression and load events as RingtoneAdEventListener. On failure it builds a second request
 * against the low-priority ad unit. That second request uses RingtoneAdLoadedHandler to show the
 * ad and RingtoneAdEventListener, which does not retry, so the chain stops after two attempts.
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

public class RingtoneAdListener2 extends AdListener {
    public final Ringtone_Maker_Activity activity;

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        activity.analyticsBundle.putString("Ringtone_Maker", "Ringtone_Maker");
        activity.analytics.logEvent("mnr_nat_clk", activity.analyticsBundle);
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // Retry with the low-priority native ad unit
        AdLoader.Builder builder = new AdLoader.Builder(activity, activity.getResources().getString(R.string.admob_native_low));
        // Ads loaded from the fallback unit go through the same placeholder-filling handler as the
        // primary path.
        builder.forNativeAd(new RingtoneAdLoadedHandler(activity));

        // Video creatives start with sound on instead of muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(false)
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new RingtoneAdEventListener(activity)).build();
        // The outcome of the request arrives later through the handler and listener attached
        // above.
        AdHelper.loadAd(adLoader);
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

    public RingtoneAdListener2(Ringtone_Maker_Activity activity) {
        this.activity = activity;
    }
}
