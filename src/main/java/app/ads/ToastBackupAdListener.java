/*
 * Reports Toast_diaplay_Activity's native ad events to Firebase Analytics. When the ad it listens
 * to fails to load, it sends a new request to the backup native ad unit. That request gets
 * ToastNativeAdLoadedListener2 to place the ad and a ToastLowAdListener for its events, which
 * repeats the same step one unit lower. Every event writes a fixed key into the activity's shared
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

public class ToastBackupAdListener extends AdListener {
    public final Toast_diaplay_Activity activity;

    public ToastBackupAdListener(Toast_diaplay_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        // The key is overwritten in place, so the shared bundle keeps a single entry for it
        // however many events fire.
        activity.eventBundle.putString("Toas_display_Activity", "Toas_display_Activity");
        activity.firebaseAnalytics.logEvent("toast_nat_clk", activity.eventBundle);
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        // Falls back to the backup native ad unit
        AdLoader.Builder builder = new AdLoader.Builder(activity, activity.getResources().getString(R.string.admob_native_backup));
        // Once the backup ad arrives, this listener swaps it into the activity's ad slot.
        builder.forNativeAd(new ToastNativeAdLoadedListener2(activity));
        // Video in the native ad starts with sound on.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(false)
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        builder.withNativeAdOptions(adOptions);
        // If the backup unit also fails, ToastLowAdListener receives the error and moves on to the
        // low-priority unit, so failures go down one unit at a time.
        AdHelper.loadAd(builder.withAdListener(new ToastLowAdListener(activity)).build());
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
        activity.eventBundle.putString("Toas_display_Activity", "Toas_display_Activity");
        // The event names match those of the other toast native listeners, so events from every
        // unit are counted together.
        activity.firebaseAnalytics.logEvent("toast_nat_imp", activity.eventBundle);
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        activity.eventBundle.putString("Toas_display_Activity", "Toas_display_Activity");
        activity.firebaseAnalytics.logEvent("toast_nat_load", activity.eventBundle);
    }
}
