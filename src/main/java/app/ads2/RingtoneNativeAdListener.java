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

    @Override // com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener
    public void onNativeAdLoaded(NativeAd nativeAd) {
        // If the activity is finishing, destroyed or being recreated, the new ad is destroyed at
        // the end instead of shown.
        if (!activity.isDestroyed() && !activity.isFinishing() && !activity.isChangingConfigurations()) {
            NativeAd nativeAd2 = activity.nativeAd;
            // The previously shown ad is destroyed before it is replaced, so the activity holds
            // only one.
            if (nativeAd2 != null) {
                nativeAd2.destroy();
            }
            activity.nativeAd = nativeAd;
            FrameLayout frameLayout = (FrameLayout) activity.findViewById(R.id.fl_adplaceholder);
            Ringtone_Maker_Activity ringtoneActivity = this.activity;
            NativeAdView nativeAdView = (NativeAdView) ringtoneActivity.getLayoutInflater().inflate(R.layout.ad_app_install_nomedia, null);
            Ringtone_Maker_Activity.populateNativeAdView(activity, nativeAd, nativeAdView);
            // The placeholder is cleared first so it never holds more than one ad view.
            frameLayout.removeAllViews();
            frameLayout.addView(nativeAdView);
            // The offline image is hidden only once a real ad is in place.
            activity.offlineImage.setVisibility(View.GONE);
            frameLayout.setVisibility(View.VISIBLE);
            return;
        }
        nativeAd.destroy();
    }
}
