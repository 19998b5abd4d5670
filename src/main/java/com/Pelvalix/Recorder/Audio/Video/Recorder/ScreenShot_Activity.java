/*
 * Lets the user grant screen-capture consent and passes the result to ScreenshotService. onCreate
 * opens the system consent screen with request code 59706. onActivityResult passes an accepted
 * result code and intent to the service as extras, and the activity finishes whether or not
 * consent was given.
 */
package com.Pelvalix.Recorder.Audio.Video.Recorder;

import android.app.Activity;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;

public class ScreenShot_Activity extends Activity {
    public MediaProjectionManager projectionManager;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        if (requestCode == 59706 && resultCode == Activity.RESULT_OK) {
            AppOpenManager.shouldShowAd = false;
            startService(new Intent(this, ScreenshotService.class)
                    .putExtra("resultCode", resultCode)
                    .putExtra("resultIntent", resultIntent));
        }

        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        projectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        startActivityForResult(projectionManager.createScreenCaptureIntent(), 59706);
    }
}
