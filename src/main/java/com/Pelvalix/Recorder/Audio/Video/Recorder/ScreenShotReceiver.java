package com.Pelvalix.Recorder.Audio.Video.Recorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * The bubble notification's screenshot action: collapses the shade and opens ScreenShot_Activity,
 * which asks for capture consent and takes the screenshot.
 */
public class ScreenShotReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Apps may send ACTION_CLOSE_SYSTEM_DIALOGS only below Android 12.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
        Intent screenshot = new Intent(context, ScreenShot_Activity.class);
        screenshot.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(screenshot);
    }
}
