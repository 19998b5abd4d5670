/*
 * Cancel handler for the trim editor's progress dialog. It stops decoding by clearing keepGoing,
 * which the progress callback returns, and sets canceled so the load thread finishes the activity.
 */
package app.ads2;

import android.content.DialogInterface;

import com.Pelvalix.Recorder.Audio.Video.Recorder.MNR.RingdroidEditActivity;

public class TrimCancelListener implements DialogInterface.OnCancelListener {
    public final RingdroidEditActivity activity;

    public TrimCancelListener(RingdroidEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.keepGoing = false;
        activity.canceled = true;
    }
}
