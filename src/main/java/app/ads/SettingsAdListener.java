/*
 * Logs banner ad events on SettingsActivity to Firebase Analytics. Load, impression and click each
 * tag the activity's extras bundle with a marker key and log setting_ban_load, setting_ban_imp or
 * setting_ban_clk. The extras and analytics fields belong to SettingsActivity and must be set
 * before the banner reports anything.
 */
package app.ads;

import com.Pelvalix.Recorder.Audio.Video.Recorder.SettingsActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public class SettingsAdListener extends AdListener {
    public final SettingsActivity settingsActivity;

    public SettingsAdListener(SettingsActivity settingsActivity) {
        super();
        this.settingsActivity = settingsActivity;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        settingsActivity.extras.putString("SettingsActivity", "SettingsActivity");
        settingsActivity.analytics.logEvent("setting_ban_load", settingsActivity.extras);
    }


    @Override
    public void onAdImpression() {
        super.onAdImpression();
        settingsActivity.extras.putString("SettingsActivity", "SettingsActivity");
        settingsActivity.analytics.logEvent("setting_ban_imp", settingsActivity.extras);
    }


    @Override
    public void onAdClicked() {
        super.onAdClicked();
        settingsActivity.extras.putString("SettingsActivity", "SettingsActivity");
        settingsActivity.analytics.logEvent("setting_ban_clk", settingsActivity.extras);
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // Failures are only forwarded to the base class, and nothing is logged.
        super.onAdFailedToLoad(loadAdError);
    }
}
