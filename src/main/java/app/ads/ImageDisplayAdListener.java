/*
 * AdMob listener for Image_display_Activity whose load-failure callback is empty, so a failed load
 * here ends quietly with no retry and no screen change.
 */
package app.ads;

import com.Pelvalix.Recorder.Audio.Video.Recorder.Image_display_Activity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public class ImageDisplayAdListener extends AdListener {

    public final Image_display_Activity activity;

    public ImageDisplayAdListener(Image_display_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {


    }


}
