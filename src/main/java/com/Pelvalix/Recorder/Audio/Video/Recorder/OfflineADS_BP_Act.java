package com.Pelvalix.Recorder.Audio.Video.Recorder;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

/**
 * Opened by back on MainActivity: asks whether to leave. Yes closes the app, No returns to the
 * main screen.
 */
public class OfflineADS_BP_Act extends Activity {
    public Button exitButton;
    public Button stayButton;
    public ImageView offlineImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_bp);
        offlineImage = findViewById(R.id.offline_image);
        exitButton = findViewById(R.id.exit_yes);
        stayButton = findViewById(R.id.exit_no);

        // finishAffinity also closes MainActivity below this screen.
        exitButton.setOnClickListener(v -> finishAffinity());
        stayButton.setOnClickListener(v -> finish());
    }
}
