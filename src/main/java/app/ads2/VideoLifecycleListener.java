/*
 * Receives video lifecycle callbacks for the activity. onVideoEnd only defers to the base class,
 * so the end of an ad video triggers no app action.
 */
package app.ads2;

import com.Pelvalix.Recorder.Audio.Video.Recorder.MNR.RingdroidEditActivity;
import com.google.android.gms.ads.VideoController;

public class VideoLifecycleListener extends VideoController.VideoLifecycleCallbacks {
    public final RingdroidEditActivity activity;

    public VideoLifecycleListener(RingdroidEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVideoEnd() {
        super.onVideoEnd();
    }
}
