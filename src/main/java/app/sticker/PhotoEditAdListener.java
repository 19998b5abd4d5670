/*
 * Reports the photo editor's banner ad events to Firebase Analytics. Clicks, impressions and loads
 * each log their own event name with the activity's shared bundle, while a failed load is only
 * passed to the base listener and logs nothing.
 */
package app.sticker;

import com.Pelvalix.Recorder.Audio.Video.Recorder.PhotoEditor.Photo_Edit_Activity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public class PhotoEditAdListener extends AdListener {

    public final Photo_Edit_Activity activity;

    public PhotoEditAdListener(Photo_Edit_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        // The same key is written each time, so the shared bundle keeps one entry rather than
        // growing with every event.
        activity.adBundle.putString("Photo_Edit", "Photo_Edit");
        activity.firebaseAnalytics.logEvent("photo_edit_ban_clk", activity.adBundle);
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
        activity.adBundle.putString("Photo_Edit", "Photo_Edit");
        activity.firebaseAnalytics.logEvent("photo_edit_ban_imp", activity.adBundle);
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        activity.adBundle.putString("Photo_Edit", "Photo_Edit");
        activity.firebaseAnalytics.logEvent("photo_edit_ban_load", activity.adBundle);
    }
}
