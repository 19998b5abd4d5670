/*
 * Reports the save screen's banner ad events to Firebase Analytics. Clicks, impressions and loads
 * each log their own event name with the activity's shared bundle, while a failed load only calls
 * the base listener and logs nothing.
 */
package app.sticker;

import com.Pelvalix.Recorder.Audio.Video.Recorder.PhotoEditor.SaveActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public class SaveActivityAdListener extends AdListener {

    public final SaveActivity activity;

    public SaveActivityAdListener(SaveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        // Putting the same key each time overwrites that one entry, so the bundle does not grow
        // between events.
        activity.adBundle.putString("SaveActivity", "SaveActivity");
        activity.firebaseAnalytics.logEvent("photo_saved_ban_clk", activity.adBundle);
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
        activity.adBundle.putString("SaveActivity", "SaveActivity");
        activity.firebaseAnalytics.logEvent("photo_saved_ban_imp", activity.adBundle);
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        activity.adBundle.putString("SaveActivity", "SaveActivity");
        activity.firebaseAnalytics.logEvent("photo_saved_ban_load", activity.adBundle);
    }
}
