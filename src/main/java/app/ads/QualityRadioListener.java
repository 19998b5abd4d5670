package app.ads;

import android.widget.RadioGroup;

import com.Pelvalix.Recorder.Audio.Video.Recorder.MainActivity;
import com.Pelvalix.Recorder.Audio.Video.Recorder.R;

public class QualityRadioListener implements RadioGroup.OnCheckedChangeListener {
    public final MainActivity activity;

    public QualityRadioListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // HD turns hdQuality on and SD turns it off. Any other checked id leaves it
        // unchanged.
        if (checkedId == R.id.hd_button) {
            activity.hdQuality = true;
        } else if (checkedId == R.id.sd_button) {
            activity.hdQuality = false;
        }
    }
}
