/*
 * Places a native ad loaded by the backup AdLoader into Image_display_Activity's fl_adplaceholder,
 * inflated from the ad_app_install_cust1 layout. It then hides offlineImage and shows the frame.
 */
package app.ads;

import android.view.View;
import android.widget.FrameLayout;

import com.Pelvalix.Recorder.Audio.Video.Recorder.Image_display_Activity;
import com.Pelvalix.Recorder.Audio.Video.Recorder.R;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

public class ImageDisplayNativeAdLoadedListener implements NativeAd.OnNativeAdLoadedListener {
    public final Image_display_Activity activity;

    public ImageDisplayNativeAdLoadedListener(Image_display_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
        // A destroyed, finishing or reconfiguring activity gets no view; the new ad is destroyed
        // right away so it does not hold resources.
        if (activity.isDestroyed() || activity.isFinishing() || activity.isChangingConfigurations()) {
            unifiedNativeAd.destroy();
        } else {
            // Only one ad is kept on the activity, so the previous one is destroyed before
            // nativeAd is replaced.
            if (activity.nativeAd != null) {
                activity.nativeAd.destroy();
            }
            activity.nativeAd = unifiedNativeAd;
            FrameLayout frameLayout =
                    activity.findViewById(R.id.fl_adplaceholder);
            NativeAdView adView = (NativeAdView) activity.getLayoutInflater()
                    .inflate(R.layout.ad_app_install_cust1, null);
            Image_display_Activity.populateNativeAdView(activity, unifiedNativeAd, adView);
            // removeAllViews before addView keeps a single ad view in the placeholder when ads
            // arrive more than once.
            frameLayout.removeAllViews();
            frameLayout.addView(adView);
            activity.offlineImage.setVisibility(View.GONE);
            frameLayout.setVisibility(View.VISIBLE);
        }
    }
}
