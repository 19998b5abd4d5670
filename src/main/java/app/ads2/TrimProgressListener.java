/*
 * Progress callback for decoding in the trim editor; it throttles dialog updates and tells the
 * decoder whether to continue.
 */
package app.ads2;

import com.Pelvalix.Recorder.Audio.Video.Recorder.MNR.RingdroidEditActivity;

public class TrimProgressListener implements SoundFileDecoder.ProgressCallback {
    public final RingdroidEditActivity activity;

    public TrimProgressListener(RingdroidEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onProgress(double fractionComplete) {
        long now = RingdroidEditActivity.getTimeMillis(activity);
        // Update the dialog at most every 100 ms
        if (now - activity.lastProgressTime > 100) {
            // For example, with a dialog max of 100 and a fraction of 0.42, the bar is set to 42.
            activity.progressDialog.setProgress((int) (activity.progressDialog.getMax() * fractionComplete));
            activity.lastProgressTime = now;
        }
        return activity.keepGoing;
    }
}
