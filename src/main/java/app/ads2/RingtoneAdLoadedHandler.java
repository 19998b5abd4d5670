/*
 * Shows a freshly loaded native ad in the ringtone screen's placeholder frame, in place of the
 * offline image. The activity's nativeAd field takes ownership of the new ad, and the one it held
 * before is destroyed.
 */
package app.ads2;

import android.view.View;
import android.widget.FrameLayout;

import com.Pelvalix.Recorder.Audio.Video.Recorder.MNR.Ringtone_Maker_Activity;
import com.Pelvalix.Recorder.Audio.Video.Recorder.R;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

public class RingtoneAdLoadedHandler implements NativeAd.OnNativeAdLoadedListener {
    public final Ringtone_Maker_Activity activity;

    public RingtoneAdLoadedHandler(Ringtone_Maker_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
        // If the screen is going away, the new ad is destroyed at once so it is not kept after its
        // activity.
        if (activity.isDestroyed()
                || activity.isFinishing()
                || activity.isChangingConfigurations()) {
            unifiedNativeAd.destroy();
            return;
        }
        // The previously held ad is destroyed before it is replaced, so the activity holds one
        // native ad at a time.
        if (activity.nativeAd != null) {
            activity.nativeAd.destroy();
        }
        activity.nativeAd = unifiedNativeAd;
        FrameLayout frameLayout = activity.findViewById(R.id.fl_adplaceholder);
        NativeAdView adView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.ad_app_install_nomedia, null);
        Ringtone_Maker_Activity.populateNativeAdView(activity, unifiedNativeAd, adView);
        frameLayout.removeAllViews();
        frameLayout.addView(adView);

        activity.offlineImage.setVisibility(View.GONE);
        frameLayout.setVisibility(View.VISIBLE);
    }
}
