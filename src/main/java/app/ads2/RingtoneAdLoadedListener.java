/*
 * Places a loaded native ad into the ringtone screen. It inflates the no-media ad layout, lets the
 * activity populate it, replaces the placeholder's contents and hides the offline image; the code
 * matches RingtoneAdLoadedHandler line for line.
 */
package app.ads2;

import android.view.View;
import android.widget.FrameLayout;

import com.Pelvalix.Recorder.Audio.Video.Recorder.MNR.Ringtone_Maker_Activity;
import com.Pelvalix.Recorder.Audio.Video.Recorder.R;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

public class RingtoneAdLoadedListener implements NativeAd.OnNativeAdLoadedListener {
    public final Ringtone_Maker_Activity activity;

    public RingtoneAdLoadedListener(Ringtone_Maker_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        // A destroyed, finishing or recreating activity gets no ad, and destroying it here
        // releases its resources instead of leaving them held.
        if (activity.isDestroyed()
                || activity.isFinishing()
                || activity.isChangingConfigurations()) {
            nativeAd.destroy();
            return;
        }
        if (activity.nativeAd != null) {
            activity.nativeAd.destroy();
        }
        activity.nativeAd = nativeAd;
        FrameLayout frameLayout = activity.findViewById(R.id.fl_adplaceholder);
        NativeAdView adView = (NativeAdView) activity
                .getLayoutInflater()
                .inflate(R.layout.ad_app_install_nomedia, null);
        Ringtone_Maker_Activity.populateNativeAdView(activity, nativeAd, adView);
        // Clearing the frame first keeps a repeated load from stacking two ad views in the
        // placeholder.
        frameLayout.removeAllViews();
        frameLayout.addView(adView);

        activity.offlineImage.setVisibility(View.GONE);
        frameLayout.setVisibility(View.VISIBLE);
    }
}
