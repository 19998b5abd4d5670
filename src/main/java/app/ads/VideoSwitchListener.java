/*
 * Copies a compound button's checked state into MainActivity's useDefaultSettings field on every
 * toggle; the listener stores only the activity reference.
 */
package app.ads;

import android.widget.CompoundButton;

import com.Pelvalix.Recorder.Audio.Video.Recorder.MainActivity;

public class VideoSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final MainActivity activity;

    public VideoSwitchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.useDefaultSettings = isChecked;
    }
}
