package com.Pelvalix.Recorder.Audio.Video.Recorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.Pelvalix.Recorder.Audio.Video.Recorder.Lib_REC.ScreenRecordService;

/**
 * The bubble notification's stop action: stops a running recording, which saves it, and the
 * bubble service with its notification.
 */
public class StopAppReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.stopService(new Intent(context, ScreenRecordService.class));
        context.stopService(new Intent(context, FloatingViewService.class));
    }
}
