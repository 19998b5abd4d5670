/*
 * Receives a loaded native ad for Image_display_Activity and places it in the activity's ad
 * placeholder. It replaces any previous ad and hides the offline image that stood in its place.
 */
package app.ads;

import android.view.View;
import android.widget.FrameLayout;

import com.Pelvalix.Recorder.Audio.Video.Recorder.Image_display_Activity;
import com.Pelvalix.Recorder.Audio.Video.Recorder.R;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

public class ImageDisplayNativeAdListener implements NativeAd.OnNativeAdLoadedListener {
    public final Image_display_Activity activity;

    public ImageDisplayNativeAdListener(Image_display_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
        // If the activity is going away, the ad is destroyed at once instead of being attached to
        // views that will not be shown.
        if (activity.isDestroyed() || activity.isFinishing() || activity.isChangingConfigurations()) {
            unifiedNativeAd.destroy();
        } else {
            // The activity keeps one native ad at a time, so the old one is destroyed to release
            // its resources before the field is overwritten.
            if (activity.nativeAd != null) {
                activity.nativeAd.destroy();
            }
            activity.nativeAd = unifiedNativeAd;
            FrameLayout frameLayout =
                    activity.findViewById(R.id.fl_adplaceholder);
            NativeAdView adView = (NativeAdView) activity.getLayoutInflater()
                    .inflate(R.layout.ad_app_install_cust1, null);
            Image_display_Activity.populateNativeAdView(activity, unifiedNativeAd, adView);
            // Clearing the frame first leaves exactly one ad view in the placeholder.
            frameLayout.removeAllViews();
            frameLayout.addView(adView);
            activity.offlineImage.setVisibility(View.GONE);
            frameLayout.setVisibility(View.VISIBLE);
        }
    }
}
