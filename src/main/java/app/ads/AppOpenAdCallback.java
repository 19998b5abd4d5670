package app.ads;

import com.Pelvalix.Recorder.Audio.Video.Recorder.AppOpenManager;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Keeps AppOpenManager.isShowingAd in step with the ad on screen and loads the next ad after
 * dismissal.
 */
public class AppOpenAdCallback extends FullScreenContentCallback
{
    public final AppOpenManager appOpenManager;

    public AppOpenAdCallback(AppOpenManager appOpenManager) {
        super();
        this.appOpenManager = appOpenManager;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Drop the shown ad and load the next one
        this.appOpenManager.appOpenAd = null;
        AppOpenManager.isShowingAd = false;
        this.appOpenManager.loadAd();
    }

    /**
     * On show failure, isShowingAd is left unchanged and no new ad is loaded.
     */
    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // Set the flag to true to indicate that we're showing an ad.
        AppOpenManager.isShowingAd = true;
    }
}
