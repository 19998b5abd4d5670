/*
 * Video lifecycle callback for the ringtone screen that only forwards the end-of-video event to
 * the base class; the stored activity is never read.
 */
package app.ads2;

import com.Pelvalix.Recorder.Audio.Video.Recorder.MNR.Ringtone_Maker_Activity;
import com.google.android.gms.ads.VideoController;

public class RingtoneVideoLifecycleListener extends VideoController.VideoLifecycleCallbacks {
    public final Ringtone_Maker_Activity activity;

    public RingtoneVideoLifecycleListener(Ringtone_Maker_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onVideoEnd() {
        super.onVideoEnd();
    }
}
