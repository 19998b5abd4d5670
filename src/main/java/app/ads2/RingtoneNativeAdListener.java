/*
 * Shows a freshly loaded native ad in the activity's placeholder, or destroys it when the activity
 * is going away or being recreated.
 */
package app.ads2;

import android.view.View;
import android.widget.FrameLayout;

import com.Pelvalix.Recorder.Audio.Video.Recorder.MNR.Ringtone_Maker_Activity;
import com.Pelvalix.Recorder.Audio.Video.Recorder.R;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

public class RingtoneNativeAdListener implements NativeAd.OnNativeAdLoadedListener {
    public final Ringtone_Maker_Activity activity;

    public RingtoneNativeAdListener(Ringtone_Maker_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        if (!activity.isDestroyed() && !activity.isFinishing() && !activity.isChangingConfigurations()) {
            // The previous ad is destroyed before the reference is replaced, so the activity holds
            // only one ad.
            if (activity.nativeAd != null) {
                activity.nativeAd.destroy();
            }
            activity.nativeAd = nativeAd;
            FrameLayout frameLayout = activity.findViewById(R.id.fl_adplaceholder);
            NativeAdView nativeAdView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.ad_app_install_nomedia, null);
            Ringtone_Maker_Activity.populateNativeAdView(activity, nativeAd, nativeAdView);
            // Clearing first keeps a single ad view in the placeholder; the offline image is then
            // hidden in favour of the ad.
            frameLayout.removeAllViews();
            frameLayout.addView(nativeAdView);
            activity.offlineImage.setVisibility(View.GONE);
            frameLayout.setVisibility(View.VISIBLE);
            return;
        }
        // An ad that arrives too late is destroyed here because the activity never receives it.
        nativeAd.destroy();
    }
}
