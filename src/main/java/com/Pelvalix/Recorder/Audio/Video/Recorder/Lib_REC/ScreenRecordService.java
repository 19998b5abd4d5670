/*
 * Records the screen from a foreground service. onStartCommand copies the recorder settings from
 * the start intent into fields, puts up the foreground notification, fixes the output path in the
 * static recordingPath, shows the countdown overlay when drawing over apps is permitted, and
 * schedules captureStarter on the main handler after COUNTDOWN_MILLIS. startCapture then gets the
 * MediaProjection, configures MediaRecorder and mirrors the screen into the recorder's surface
 * through a VirtualDisplay. onDestroy cancels a capture still pending and releases the recorder,
 * the display and the projection in that order, while the static running flag follows the
 * service's lifetime.
 */
package com.Pelvalix.Recorder.Audio.Video.Recorder.Lib_REC;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ResultReceiver;
import android.provider.Settings;
import android.util.Log;

import com.Pelvalix.Recorder.Audio.Video.Recorder.Counting_View_Service;
import com.Pelvalix.Recorder.Audio.Video.Recorder.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Foreground service that records the screen through MediaProjection and MediaRecorder with the
 * settings ScreenRecorder hands it. A 3-2-1 countdown is shown first and the capture starts when
 * it ends. Stopping the service stops and releases the recorder, which closes the file.
 */
public class ScreenRecordService extends Service {
    /**
     * These are the extra keys the starting intent must use; onStartCommand reads each one, with
     * its own default when an extra is absent.
     */
    public static final String EXTRA_RESULT_CODE = "code";
    public static final String EXTRA_DATA = "data";
    public static final String EXTRA_OUTPUT_PATH = "outputPath";
    public static final String EXTRA_AUDIO_ENABLED = "audio";
    public static final String EXTRA_AUDIO_SOURCE = "audioSource";
    public static final String EXTRA_AUDIO_BITRATE = "audioBitrate";
    public static final String EXTRA_AUDIO_SAMPLING_RATE = "audioSamplingRate";
    public static final String EXTRA_VIDEO_ENCODER = "encoder";
    public static final String EXTRA_WIDTH = "width";
    public static final String EXTRA_HEIGHT = "height";
    public static final String EXTRA_FRAME_RATE = "fps";
    public static final String EXTRA_VIDEO_BITRATE = "bitrate";
    public static final String EXTRA_OUTPUT_FORMAT = "format";
    public static final String EXTRA_ICON = "notificationSmallIcon";
    public static final String EXTRA_LISTENER = "listener";

    /**
     * The countdown shows 3, 2 and 1, one second each.
     */
    public static final long COUNTDOWN_MILLIS = 3000;

    /**
     * Path of the file being recorded, or of the last one. The preview screens read it.
     */
    public static String recordingPath;
    /**
     * True from the service's creation to its destruction.
     */
    public static boolean running;

    /**
     * Main-thread handler: both the delayed capture start and the projection's stop callback run
     * on it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * There is one fixed Runnable instance, so onDestroy can cancel exactly the start that
     * onStartCommand posted.
     */
    public final Runnable captureStarter = this::startCapture;
    /**
     * data and resultCode are the screen-capture grant that is passed on to getMediaProjection.
     */
    public Intent data;
    public int resultCode;
    public ResultReceiver resultReceiver;
    public boolean audioEnabled;
    public String audioSource;
    public int audioBitrate;
    public int audioSamplingRate;
    public String videoEncoder;
    public int width;
    public int height;
    public int frameRate;
    public int videoBitrate;
    public String outputFormat;
    public MediaProjection mediaProjection;
    public MediaRecorder mediaRecorder;
    public VirtualDisplay virtualDisplay;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without the extra the code is RESULT_CANCELED, for which getMediaProjection returns
        // null, and startCapture then reports the failure.
        resultCode = intent.getIntExtra(EXTRA_RESULT_CODE, Activity.RESULT_CANCELED);
        data = intent.getParcelableExtra(EXTRA_DATA);
        resultReceiver = intent.getParcelableExtra(EXTRA_LISTENER);
        // Audio is recorded unless the sender passes false. The numeric defaults are 128 kbps
        // audio at 44.1 kHz, 30 fps and 8 Mbps video.
        audioEnabled = intent.getBooleanExtra(EXTRA_AUDIO_ENABLED, true);
        audioSource = intent.getStringExtra(EXTRA_AUDIO_SOURCE);
        audioBitrate = intent.getIntExtra(EXTRA_AUDIO_BITRATE, 128000);
        audioSamplingRate = intent.getIntExtra(EXTRA_AUDIO_SAMPLING_RATE, 44100);
        videoEncoder = intent.getStringExtra(EXTRA_VIDEO_ENCODER);
        width = intent.getIntExtra(EXTRA_WIDTH, 0);
        height = intent.getIntExtra(EXTRA_HEIGHT, 0);
        frameRate = intent.getIntExtra(EXTRA_FRAME_RATE, 30);
        videoBitrate = intent.getIntExtra(EXTRA_VIDEO_BITRATE, 8000000);
        outputFormat = intent.getStringExtra(EXTRA_OUTPUT_FORMAT);

        // The service enters the foreground before the capture is scheduled, because recent
        // Android versions require a foreground media-projection service before getMediaProjection
        // succeeds.
        startForegroundNotification(intent.getIntExtra(EXTRA_ICON, 0));

        // For example, ".../Onex_Recorder/Recording_20240131_120000.mp4".
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        // recordingPath is set now, before the countdown, and its extension comes from the same
        // format string that outputFormatFor maps to the container.
        recordingPath = intent.getStringExtra(EXTRA_OUTPUT_PATH) + "/Recording_" + timeStamp + fileExtension(outputFormat);

        // The countdown draws over other apps, which needs the overlay permission.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this)) {
            startService(new Intent(this, Counting_View_Service.class));
        }
        handler.postDelayed(captureStarter, COUNTDOWN_MILLIS);
        // With START_NOT_STICKY the system does not recreate the service after killing it, so
        // onStartCommand never runs again without the settings and the grant.
        return START_NOT_STICKY;
    }

    /**
     * Channel "001" and id 101, which MainActivity.cancelNotification clears. Its action stops
     * the recording through NotificationReceiver.
     */
    public void startForegroundNotification(int icon) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // createNotificationChannel with an existing id does not add a second channel, so this
            // can run on every start; low importance keeps the notification silent.
            manager.createNotificationChannel(new NotificationChannel("001", "Recording", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, "001");
        } else {
            builder = new Notification.Builder(this);
        }
        // Tapping Stop sends a broadcast to NotificationReceiver; on Android 12 and later a
        // PendingIntent must declare its mutability, here FLAG_IMMUTABLE.
        PendingIntent stopIntent = PendingIntent.getBroadcast(this, 0,
                new Intent(this, NotificationReceiver.class), PendingIntent.FLAG_IMMUTABLE);
        // An icon of 0, meaning the sender passed none, falls back to the app icon.
        Notification notification = builder
                .setSmallIcon(icon != 0 ? icon : R.drawable.icon)
                .setContentTitle("Screen Recorder")
                .setContentText("Recording the screen. Press stop to stop recording.")
                .setOngoing(true)
                .addAction(R.drawable.stop, "Stop", stopIntent)
                .build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Q the foreground start declares the media-projection type, which the platform
            // checks when a projection is used.
            startForeground(101, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        } else {
            startForeground(101, notification);
        }
    }

    /**
     * Any failure is sent to the recorder's receiver as result -1 with its "errorReason".
     */
    public void startCapture() {
        try {
            MediaProjectionManager projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            // getMediaProjection returns null when the grant is not a successful result; that case
            // becomes an exception, so the single catch reports it.
            mediaProjection = projectionManager.getMediaProjection(resultCode, data);
            if (mediaProjection == null) {
                throw new IllegalStateException("Screen capture was not allowed");
            }
            // Android 14 and later refuse a capture whose callback is registered after it starts.
            mediaProjection.registerCallback(new MediaProjection.Callback() {
                @Override
                public void onStop() {
                    // When the projection ends from outside, for example when the user revokes
                    // capture, the service stops itself and onDestroy releases everything.
                    stopSelf();
                }
            }, handler);

            mediaRecorder = new MediaRecorder();
            // MediaRecorder needs its sources set before setOutputFormat, and the format set
            // before the file, size, encoders and rates; reordering these calls makes the recorder
            // throw.
            if (audioEnabled) {
                mediaRecorder.setAudioSource(audioSourceFor(audioSource));
            }
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            mediaRecorder.setOutputFormat(outputFormatFor(outputFormat));
            mediaRecorder.setOutputFile(recordingPath);
            // width and height also size the VirtualDisplay below, so the mirrored screen fills
            // the encoded frame.
            mediaRecorder.setVideoSize(width, height);
            mediaRecorder.setVideoEncoder(videoEncoderFor(videoEncoder));
            if (audioEnabled) {
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                mediaRecorder.setAudioEncodingBitRate(audioBitrate);
                mediaRecorder.setAudioSamplingRate(audioSamplingRate);
            }
            mediaRecorder.setVideoEncodingBitRate(videoBitrate);
            mediaRecorder.setVideoFrameRate(frameRate);
            // prepare must come before getSurface, which only returns the input surface of a
            // prepared recorder.
            mediaRecorder.prepare();

            // The virtual display draws the screen at the device's density onto the recorder's
            // surface; AUTO_MIRROR makes it copy the default display.
            virtualDisplay = mediaProjection.createVirtualDisplay("ScreenRecordService", width, height,
                    getResources().getDisplayMetrics().densityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mediaRecorder.getSurface(), null, null);
            // start comes last, once frames have a surface to flow into.
            mediaRecorder.start();
        } catch (Exception e) {
            Log.e("ScreenRecordService", "Recording could not start", e);
            if (resultReceiver != null) {
                Bundle bundle = new Bundle();
                // String.valueOf turns a null message into the text "null", so errorReason always
                // holds a string.
                bundle.putString("errorReason", String.valueOf(e.getMessage()));
                resultReceiver.send(-1, bundle);
            }
        }
    }

    @Override
    public void onDestroy() {
        // The pending start is removed first, so stopping during the countdown never creates a
        // recorder.
        handler.removeCallbacks(captureStarter);
        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                // Nothing was recorded yet, so there is nothing to close.
                Log.w("ScreenRecordService", "Recorder stopped before any frame", e);
            }
            // release runs whether or not stop succeeded; it frees the encoder and closes the
            // output.
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (mediaProjection != null) {
            // Stopping the projection ends the screen-capture grant this service holds.
            mediaProjection.stop();
            mediaProjection = null;
        }
        // running drops to false only after all three resources are gone.
        running = false;
        super.onDestroy();
    }

    public static int audioSourceFor(String name) {
        // Comparing from the literal sends a null name to DEFAULT; only "CAMCODER", spelled this
        // way, and "MIC" are recognised.
        if ("CAMCODER".equals(name)) {
            return MediaRecorder.AudioSource.CAMCORDER;
        }
        if ("MIC".equals(name)) {
            return MediaRecorder.AudioSource.MIC;
        }
        return MediaRecorder.AudioSource.DEFAULT;
    }

    public static int videoEncoderFor(String name) {
        // The null check is needed because a switch on a null String throws NullPointerException;
        // unknown names also map to DEFAULT.
        if (name == null) {
            return MediaRecorder.VideoEncoder.DEFAULT;
        }
        switch (name) {
            case "H264":
                return MediaRecorder.VideoEncoder.H264;
            case "H263":
                return MediaRecorder.VideoEncoder.H263;
            case "HEVC":
                return MediaRecorder.VideoEncoder.HEVC;
            case "MPEG_4_SP":
                return MediaRecorder.VideoEncoder.MPEG_4_SP;
            case "VP8":
                return MediaRecorder.VideoEncoder.VP8;
            default:
                return MediaRecorder.VideoEncoder.DEFAULT;
        }
    }

    public static int outputFormatFor(String name) {
        // Unknown or null names give OutputFormat.DEFAULT, while fileExtension still names such a
        // file ".mp4".
        if ("MPEG_4".equals(name)) {
            return MediaRecorder.OutputFormat.MPEG_4;
        }
        if ("THREE_GPP".equals(name)) {
            return MediaRecorder.OutputFormat.THREE_GPP;
        }
        if ("WEBM".equals(name)) {
            return MediaRecorder.OutputFormat.WEBM;
        }
        return MediaRecorder.OutputFormat.DEFAULT;
    }

    /**
     * The extension follows the container: ".webm", ".3gp", else ".mp4".
     */
    public static String fileExtension(String format) {
        if ("WEBM".equals(format)) {
            return ".webm";
        }
        if ("THREE_GPP".equals(format)) {
            return ".3gp";
        }
        return ".mp4";
    }
}
