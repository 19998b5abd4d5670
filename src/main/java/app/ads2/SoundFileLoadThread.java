/*
 * Background thread that decodes the trim editor's input file with SoundFileDecoder, reports
 * progress through the given callback, and then builds a WaveformBuilder from the result. Failures
 * dismiss the progress dialog and post an error to the activity's handler. On success, if loading
 * was not cancelled, it posts a UI task that binds the sound to the waveform view and resets
 * selection, scroll and fling state.
 */
package app.ads2;

import com.Pelvalix.Recorder.Audio.Video.Recorder.MNR.RingdroidEditActivity;
import com.Pelvalix.Recorder.Audio.Video.Recorder.R;

public class SoundFileLoadThread extends Thread {
    public final RingdroidEditActivity activity;
    public final SoundFileDecoder.ProgressCallback progressListener;

    public SoundFileLoadThread(RingdroidEditActivity activity, SoundFileDecoder.ProgressCallback progressListener) {
        this.activity = activity;
        this.progressListener = progressListener;
    }

    @Override
    public void run() {
        try {
            activity.soundFile = SoundFileDecoder.decode(activity.inputFile.getAbsolutePath(), progressListener);
            // A null result means the decoder did not handle the file, so the message names the
            // extension. For "song.MP3" the lowercased split gives ["song","mp3"] and the message
            // ends in "mp3"; "song" alone gives one component and the no-extension message.
            if (activity.soundFile == null) {
                activity.progressDialog.dismiss();
                String[] components = activity.inputFile.getName().toLowerCase().split("\\.");
                final String errorString;
                if (components.length < 2) {
                    errorString = activity.getResources().getString(R.string.no_extension_error);
                } else {
                    errorString = activity.getResources().getString(R.string.bad_extension_error) + " " + components[components.length - 1];
                }
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() { RingdroidEditActivity.showError(activity, new Exception(), errorString); }
                };
                activity.handler.post(runnable);
                return;
            }
            activity.waveformBuilder = new WaveformBuilder(activity.soundFile);
        } catch (final Exception e) {
            activity.progressDialog.dismiss();
            e.printStackTrace();
            activity.errorMessage = e.toString();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() { activity.statusText.setText(activity.errorMessage); }
            });
            Runnable runnable = new Runnable() {
                @Override
                public void run() { RingdroidEditActivity.showError(activity, e, activity.getResources().getText(R.string.read_error)); }
            };
            activity.handler.post(runnable);
            return;
        }
        activity.progressDialog.dismiss();

        // keepGoing goes false when the dialog is cancelled, and TrimCancelListener also sets
        // canceled, so a cancelled load finishes the activity instead of drawing the waveform.
        if (activity.keepGoing) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    activity.waveformView.setSoundFile(activity.soundFile);
                    activity.waveformView.setListener(activity.listener);
                    activity.maxPos = activity.waveformView.getMaxPos();
                    // Start and end are reset to -1 before updateDisplay. The cursor is then
                    // clamped to maxPos so it cannot sit past the end of a shorter file.
                    activity.startPos = -1;
                    activity.endPos = -1;
                    activity.modified = false;
                    activity.offset = 0;
                    activity.offsetGoal = 0;
                    activity.flingVelocity = 0;
                    activity.updateDisplay();
                    if (activity.cursorPos > activity.maxPos) activity.cursorPos = activity.maxPos;
                    activity.infoText = activity.soundFile.filetype + ", " + activity.soundFile.sampleRate + " Hz, " + activity.soundFile.bitrate + " kbps, " + activity.formatTime(activity.maxPos) + " " + activity.getResources().getString(R.string.time_seconds);
                    activity.statusText.setText(activity.infoText);
                    activity.refresh();
                }
            };
            activity.handler.post(runnable);
        } else if (activity.canceled) {
            activity.finish();
        }
    }
}
