/*
 * Backup path for Image_display_Activity's native ad: when the first load fails, it builds and
 * starts a second AdLoader for the admob_native_backup unit.
 */
package app.ads;

import app.util.AdHelper;

import com.Pelvalix.Recorder.Audio.Video.Recorder.Image_display_Activity;
import com.Pelvalix.Recorder.Audio.Video.Recorder.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class NativeAdLoaderListener extends AdListener {

    public final Image_display_Activity activity;

    public NativeAdLoaderListener(Image_display_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        // A loaded backup ad goes to ImageDisplayNativeAdLoadedListener, and its video starts with
        // sound on. Failures go to ImageDisplayAdListener, whose empty handler ends the chain
        // there.
        AdLoader.Builder builder =
                new AdLoader.Builder(activity, activity.getResources().getString(R.string.admob_native_backup));
        builder.forNativeAd(new ImageDisplayNativeAdLoadedListener(activity));
        VideoOptions videoOptions =
                new VideoOptions.Builder().setStartMuted(false).build();
        NativeAdOptions adOptions =
                new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new ImageDisplayAdListener(activity)).build();
        AdHelper.loadAd(adLoader);
    }
}
