package com.Pelvalix.Recorder.Audio.Video.Recorder.recorder;

import app.screen.recorder.RecordHost;
import app.screen.recorder.RecordListener;
import app.screen.recorder.RecordResultReceiver;
import app.screen.recorder.RecursiveFileObserver;
import app.screen.recorder.ScreenSizeCalculator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.Pelvalix.Recorder.Audio.Video.Recorder.Lib_REC.ScreenRecordService;

import java.io.File;

/**
 * Records the screen into outputPath: it hands the capture consent and every setting to
 * ScreenRecordService, which does the recording, and watches the folder so that recordListener
 * hears when the file is closed. Errors from the service come back through RecordResultReceiver.
 */
public class ScreenRecorder implements RecordHost {
    /**
     * The application context, so that callers can stop the service after the activity that
     * started the recording has finished.
     */
    public final Context context;
    public final RecordListener recordListener;
    public RecursiveFileObserver fileObserver;

    public String outputPath;
    public int audioBitrate;
    public int audioSamplingRate;
    /**
     * With custom settings every value below is used as set; without, the HD flag picks the
     * bitrate.
     */
    public boolean customSettingsEnabled;
    public boolean audioEnabled = true;
    /**
     * "DEFAULT", "CAMCODER" or "MIC".
     */
    public String audioSource = "DEFAULT";
    /**
     * "DEFAULT", "H264", "H263", "HEVC", "MPEG_4_SP" or "VP8".
     */
    public String videoEncoder = "DEFAULT";
    /**
     * A width or height of 0 takes the size from ScreenSizeCalculator.
     */
    public int videoWidth;
    public int videoHeight;
    public int videoFrameRate = 30;
    public int videoBitrate = 8000000;
    /**
     * "DEFAULT", "MPEG_4", "THREE_GPP" or "WEBM".
     */
    public String outputFormat = "DEFAULT";
    /**
     * The HD flag: HD records at 8 Mbit/s, SD at 2.5 Mbit/s, unless custom settings are on.
     */
    public boolean hdQuality = true;
    public int notificationSmallIcon;

    public ScreenRecorder(Context context, RecordListener recordListener) {
        this.context = context.getApplicationContext();
        this.recordListener = recordListener;
    }

    public void setNotificationSmallIcon(int drawable) {
        notificationSmallIcon = drawable;
    }

    /**
     * True while ScreenRecordService runs, whichever screen started it.
     */
    public boolean isBusyRecording() {
        return ScreenRecordService.running;
    }

    /**
     * Starts the recording with the consent result. The activity is only used to report the
     * finished file on its UI thread.
     */
    public void startScreenRecording(Intent data, int resultCode, Activity activity) {
        new File(outputPath).mkdirs();
        if (videoWidth == 0 || videoHeight == 0) {
            ScreenSizeCalculator calculator = new ScreenSizeCalculator();
            calculator.context = context;
            ScreenSizeCalculator.VideoSize size = calculator.getVideoSize();
            videoWidth = size.width;
            videoHeight = size.height;
        }
        if (!customSettingsEnabled) {
            videoBitrate = hdQuality ? 8000000 : 2500000;
        }

        fileObserver = new RecursiveFileObserver(outputPath, activity, this);
        fileObserver.startWatching();

        Intent service = new Intent(context, ScreenRecordService.class);
        service.putExtra(ScreenRecordService.EXTRA_RESULT_CODE, resultCode);
        service.putExtra(ScreenRecordService.EXTRA_DATA, data);
        service.putExtra(ScreenRecordService.EXTRA_OUTPUT_PATH, outputPath);
        service.putExtra(ScreenRecordService.EXTRA_AUDIO_ENABLED, audioEnabled);
        service.putExtra(ScreenRecordService.EXTRA_AUDIO_SOURCE, audioSource);
        service.putExtra(ScreenRecordService.EXTRA_AUDIO_BITRATE, audioBitrate);
        service.putExtra(ScreenRecordService.EXTRA_AUDIO_SAMPLING_RATE, audioSamplingRate);
        service.putExtra(ScreenRecordService.EXTRA_VIDEO_ENCODER, videoEncoder);
        service.putExtra(ScreenRecordService.EXTRA_WIDTH, videoWidth);
        service.putExtra(ScreenRecordService.EXTRA_HEIGHT, videoHeight);
        service.putExtra(ScreenRecordService.EXTRA_FRAME_RATE, videoFrameRate);
        service.putExtra(ScreenRecordService.EXTRA_VIDEO_BITRATE, videoBitrate);
        service.putExtra(ScreenRecordService.EXTRA_OUTPUT_FORMAT, outputFormat);
        service.putExtra(ScreenRecordService.EXTRA_ICON, notificationSmallIcon);
        service.putExtra(ScreenRecordService.EXTRA_LISTENER, new RecordResultReceiver(this, new Handler(Looper.getMainLooper())));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(service);
        } else {
            context.startService(service);
        }
    }
}
