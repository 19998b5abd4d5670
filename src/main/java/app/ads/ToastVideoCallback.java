/*
 * Video lifecycle callbacks for ad video on Toast_diaplay_Activity; the end of playback only runs
 * the base behavior and changes nothing on screen.
 */
package app.ads;

import com.Pelvalix.Recorder.Audio.Video.Recorder.Toast_diaplay_Activity;
import com.google.android.gms.ads.VideoController;

public class ToastVideoCallback extends VideoController.VideoLifecycleCallbacks {

    public final Toast_diaplay_Activity activity;

    public ToastVideoCallback(Toast_diaplay_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onVideoEnd() {
        super.onVideoEnd();
    }
}
