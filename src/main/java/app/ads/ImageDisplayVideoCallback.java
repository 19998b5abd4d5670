/*
 * Video lifecycle callbacks for ad video on Image_display_Activity; the end of playback only runs
 * the base behavior, so nothing on the screen reacts to it.
 */
package app.ads;

import com.Pelvalix.Recorder.Audio.Video.Recorder.Image_display_Activity;
import com.google.android.gms.ads.VideoController;

public class ImageDisplayVideoCallback extends VideoController.VideoLifecycleCallbacks{

    public final Image_display_Activity activity;

    public ImageDisplayVideoCallback(Image_display_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onVideoEnd() {
        super.onVideoEnd();
    }
}
