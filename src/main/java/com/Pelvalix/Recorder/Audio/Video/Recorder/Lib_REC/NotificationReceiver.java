/*
 * Handles a broadcast by stopping ScreenRecordService through the given context, then shows a
 * short toast saying the recording was saved.
 */
package com.Pelvalix.Recorder.Audio.Video.Recorder.Lib_REC;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent in=new Intent(context, ScreenRecordService.class);
        context.stopService(in);
        Toast.makeText(context, "Saved Successfully", Toast.LENGTH_SHORT).show();
    }
}
