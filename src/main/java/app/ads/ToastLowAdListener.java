/*
 * Reports Toast_diaplay_Activity's native ad events to Firebase Analytics, using the same event
 * names as the backup listener. When its ad fails to load, it sends a request to the low-priority
 * native ad unit. That request places its ad through ToastLowNativeAdLoadedListener and passes its
 * events to ToastNativeAdListener. Each event writes a fixed key into the activity's shared
 * eventBundle before logging.
 */
package app.ads;

import app.util.AdHelper;

import com.Pelvalix.Recorder.Audio.Video.Recorder.R;
import com.Pelvalix.Recorder.Audio.Video.Recorder.Toast_diaplay_Activity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class ToastLowAdListener extends AdListener {
    public final Toast_diaplay_Activity activity;

    public ToastLowAdListener(Toast_diaplay_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        // putString overwrites the same key, so the bundle that is reused across events does not
        // grow.
        activity.eventBundle.putString("Toas_display_Activity", "Toas_display_Activity");
        activity.firebaseAnalytics.logEvent("toast_nat_clk", activity.eventBundle);
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        // Falls back to the low-priority native ad unit
        AdLoader.Builder builder = new AdLoader.Builder(activity, activity.getResources().getString(R.string.admob_native_low));
        // The loaded listener destroys any ad the activity already holds before it stores and
        // shows the new one.
        builder.forNativeAd(new ToastLowNativeAdLoadedListener(activity));
        // Video in the native ad starts unmuted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(false)
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        builder.withNativeAdOptions(adOptions);
        // A failure of the low unit is passed to ToastNativeAdListener.
        AdHelper.loadAd(builder.withAdListener(new ToastNativeAdListener(activity)).build());
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
        activity.eventBundle.putString("Toas_display_Activity", "Toas_display_Activity");
        // Impressions from this unit are logged under the same name as the backup unit's, so the
        // counts are combined.
        activity.firebaseAnalytics.logEvent("toast_nat_imp", activity.eventBundle);
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        activity.eventBundle.putString("Toas_display_Activity", "Toas_display_Activity");
        activity.firebaseAnalytics.logEvent("toast_nat_load", activity.eventBundle);
    }
}
