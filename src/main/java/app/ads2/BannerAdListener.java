/*
 * Sends the banner's ad events to analytics. A click, an impression and a load each write the same
 * fixed entry into the activity's shared bundle, then log an event named for that action with the
 * bundle. Anything else the bundle holds at that moment is logged with it. A failed load is only
 * passed to the parent.
 */
package app.ads2;

import com.Pelvalix.Recorder.Audio.Video.Recorder.MNR.TrimAudioActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/**
 * Logs click, impression and load events for the song list banner into TrimAudioActivity's shared
 * analyticsBundle. Load failures are not logged.
 */
public class BannerAdListener extends AdListener {
    public final TrimAudioActivity activity;

    public BannerAdListener(TrimAudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        // The bundle belongs to the activity and is reused across events, so this put overwrites
        // the same key each time rather than adding a new one.
        activity.analyticsBundle.putString("TrimAudio", "TrimAudio");
        activity.analytics.logEvent("trim_list_ban_clk", activity.analyticsBundle);
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
        activity.analyticsBundle.putString("TrimAudio", "TrimAudio");
        activity.analytics.logEvent("trim_list_ban_imp", activity.analyticsBundle);
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        activity.analyticsBundle.putString("TrimAudio", "TrimAudio");
        activity.analytics.logEvent("trim_list_ban_load", activity.analyticsBundle);
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
    }
}
