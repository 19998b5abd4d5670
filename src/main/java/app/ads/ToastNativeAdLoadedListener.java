/*
 * Places a loaded native ad on Toast_diaplay_Activity by inflating the ad_app_install_nomedia_1
 * layout, filling it through populateNativeAdView and putting it in fl_adplaceholder in place of
 * offlineImage.
 */
package app.ads;

import android.view.View;
import android.widget.FrameLayout;

import com.Pelvalix.Recorder.Audio.Video.Recorder.R;
import com.Pelvalix.Recorder.Audio.Video.Recorder.Toast_diaplay_Activity;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

public class ToastNativeAdLoadedListener implements NativeAd.OnNativeAdLoadedListener {

    public final Toast_diaplay_Activity activity;

    public ToastNativeAdLoadedListener(Toast_diaplay_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
        // The ad is attached only while the activity is live and not being recreated; otherwise
        // the else branch destroys it.
        if (!activity.isDestroyed() && !activity.isFinishing() && !activity.isChangingConfigurations()) {
            // The activity keeps one native ad, so the old one is destroyed before nativeAd points
            // at the new one.
            if (activity.nativeAd != null) {
                activity.nativeAd.destroy();
            }
            activity.nativeAd = unifiedNativeAd;
            FrameLayout frameLayout =
                    activity.findViewById(R.id.fl_adplaceholder);
            NativeAdView adView = (NativeAdView) activity.getLayoutInflater()
                    .inflate(R.layout.ad_app_install_nomedia_1, null);
            Toast_diaplay_Activity.populateNativeAdView(activity, unifiedNativeAd, adView);
            // Clearing the placeholder first leaves one ad view even when this runs more than
            // once.
            frameLayout.removeAllViews();
            frameLayout.addView(adView);
            activity.offlineImage.setVisibility(View.GONE);
            frameLayout.setVisibility(View.VISIBLE);
        } else {
            unifiedNativeAd.destroy();
        }
    }
}
