/*
 * AdMob ad listener tied to an Image_FullScreen_Activity; its load and load-failure callbacks only
 * run the base AdListener behavior, so neither outcome changes the screen.
 */
package app.ads;

import com.Pelvalix.Recorder.Audio.Video.Recorder.Image_FullScreen_Activity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public class FullscreenImageAdListener extends AdListener {
    public final Image_FullScreen_Activity activity;

    public FullscreenImageAdListener(Image_FullScreen_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
    }
}
