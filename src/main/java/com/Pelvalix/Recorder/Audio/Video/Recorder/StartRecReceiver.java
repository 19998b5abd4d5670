package com.Pelvalix.Recorder.Audio.Video.Recorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * The bubble notification's start action: collapses the shade and opens MediaProjectionAct, which
 * asks for capture consent and starts the recording.
 */
public class StartRecReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Apps may send ACTION_CLOSE_SYSTEM_DIALOGS only below Android 12.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
        Intent start = new Intent(context, MediaProjectionAct.class);
        start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(start);
    }
}
