/*
 * Places a native ad loaded from the backup unit into Toast_diaplay_Activity's ad slot. The ad
 * replaces the one the activity held and hides the offline placeholder image. While the activity
 * is going away, the new ad is destroyed instead of shown.
 */
package app.ads;

import android.view.View;
import android.widget.FrameLayout;

import com.Pelvalix.Recorder.Audio.Video.Recorder.R;
import com.Pelvalix.Recorder.Audio.Video.Recorder.Toast_diaplay_Activity;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

public class ToastNativeAdLoadedListener2 implements NativeAd.OnNativeAdLoadedListener {

    public final Toast_diaplay_Activity activity;

    public ToastNativeAdLoadedListener2(Toast_diaplay_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onNativeAdLoaded(NativeAd adToast) {

        // A destroyed, finishing or recreating activity cannot show the ad, so it is released
        // right away.
        if (activity.isDestroyed() || activity.isFinishing() || activity.isChangingConfigurations()) {
            adToast.destroy();
            return;
        }

        // Destroying the old ad before reassigning the field leaves only one live native ad per
        // activity.
        if (activity.nativeAd != null) {
            activity.nativeAd.destroy();
        }
        activity.nativeAd = adToast;
        FrameLayout frameLayout = activity.findViewById(R.id.fl_adplaceholder);
        // The layout is inflated without a parent and added to the placeholder frame further down.
        NativeAdView adView = (NativeAdView) activity.getLayoutInflater()
                .inflate(R.layout.ad_app_install_nomedia_1, null);
        Toast_diaplay_Activity.populateNativeAdView(activity, adToast, adView);
        // Clearing the frame first means each load leaves exactly one ad view in it.
        frameLayout.removeAllViews();
        frameLayout.addView(adView);
        activity.offlineImage.setVisibility(View.GONE);
        frameLayout.setVisibility(View.VISIBLE);
    }
}
