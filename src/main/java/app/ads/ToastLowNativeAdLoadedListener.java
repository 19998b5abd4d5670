/*
 * Places a freshly loaded native ad into Toast_diaplay_Activity's ad slot. The ad replaces the one
 * the activity held and hides the offline placeholder image. While the activity is going away, the
 * new ad is destroyed instead of shown.
 */
package app.ads;

import android.view.View;
import android.widget.FrameLayout;

import com.Pelvalix.Recorder.Audio.Video.Recorder.R;
import com.Pelvalix.Recorder.Audio.Video.Recorder.Toast_diaplay_Activity;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

public class ToastLowNativeAdLoadedListener implements NativeAd.OnNativeAdLoadedListener {

    public final Toast_diaplay_Activity activity;

    public ToastLowNativeAdLoadedListener(Toast_diaplay_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onNativeAdLoaded(NativeAd adToast) {

        // An activity that is destroyed, finishing or being recreated for a configuration change
        // cannot show the ad, so the ad is released at once.
        if (activity.isDestroyed() || activity.isFinishing() || activity.isChangingConfigurations()) {
            adToast.destroy();
            return;
        }

        // The previous ad is destroyed before its field is overwritten, so the activity holds one
        // live native ad at a time.
        if (activity.nativeAd != null) {
            activity.nativeAd.destroy();
        }
        activity.nativeAd = adToast;
        FrameLayout frameLayout = activity.findViewById(R.id.fl_adplaceholder);
        // The ad layout is inflated with no parent; it is attached to the placeholder frame below.
        NativeAdView adView = (NativeAdView) activity.getLayoutInflater()
                .inflate(R.layout.ad_app_install_nomedia_1, null);
        Toast_diaplay_Activity.populateNativeAdView(activity, adToast, adView);
        // Clearing the frame first leaves exactly one ad view in it after each load.
        frameLayout.removeAllViews();
        frameLayout.addView(adView);
        activity.offlineImage.setVisibility(View.GONE);
        frameLayout.setVisibility(View.VISIBLE);
    }
}
