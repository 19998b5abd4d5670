/*
 * Copies a compound button's checked state into the MainActivity's audioEnabled field on every
 * toggle; the listener keeps nothing else but the activity reference.
 */
package app.ads;

import android.widget.CompoundButton;

import com.Pelvalix.Recorder.Audio.Video.Recorder.MainActivity;

public class AudioSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final MainActivity activity;

    public AudioSwitchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.audioEnabled = isChecked;
    }
}
