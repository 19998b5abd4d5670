/*
 * Shows a loaded native ad in the activity's fl_adplaceholder frame, taking the place of any
 * earlier ad, so that currentNativeAd always refers to the visible ad.
 */
package app.ads2;

import android.view.View;
import android.widget.FrameLayout;

import com.Pelvalix.Recorder.Audio.Video.Recorder.MNR.RingdroidEditActivity;
import com.Pelvalix.Recorder.Audio.Video.Recorder.R;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

public class FallbackNativeAdPlacer implements NativeAd.OnNativeAdLoadedListener {
    public final RingdroidEditActivity activity;

    public FallbackNativeAdPlacer(RingdroidEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        // An ad that arrives while the activity is finishing, destroyed or changing configuration
        // is destroyed instead of shown.
        if (activity.isDestroyed() || activity.isFinishing() || activity.isChangingConfigurations()) {
            nativeAd.destroy();
            return;
        }
        // The old ad is destroyed before the field is reassigned, so no earlier ad is left
        // unreleased.
        if (activity.currentNativeAd != null) {
            activity.currentNativeAd.destroy();
        }
        activity.currentNativeAd = nativeAd;
        FrameLayout frameLayout = activity.findViewById(R.id.fl_adplaceholder);
        // The view is inflated without a parent; the frame supplies layout params in addView.
        NativeAdView adView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.ad_app_install_nomedia, null);
        RingdroidEditActivity.populateNativeAdView(activity, nativeAd, adView);
        // The frame is emptied first so only the new ad view remains.
        frameLayout.removeAllViews();
        frameLayout.addView(adView);
        frameLayout.setVisibility(View.VISIBLE);
    }
}
