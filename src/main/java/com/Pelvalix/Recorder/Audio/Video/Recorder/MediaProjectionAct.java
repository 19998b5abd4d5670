/*
 * Asks the user for screen-capture consent, configures a ScreenRecorder from saved preferences,
 * and starts recording once the needed runtime permissions are held. onCreate maps each
 * preference's string index onto a recorder setting, then, if nothing is recording, opens the
 * system consent screen with request code 1. onActivityResult stores the granted intent and result
 * code in fields, because a permission prompt can defer the start to onRequestPermissionsResult,
 * which reads them back. Every start path makes the output folder, checks isBusyRecording, starts
 * the recorder, stops FloatingViewService, clears a notification and finishes the activity.
 */
package com.Pelvalix.Recorder.Audio.Video.Recorder;

import com.Pelvalix.Recorder.Audio.Video.Recorder.recorder.ScreenRecorder;
import app.screen.recorder.RecordListener;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;

public class MediaProjectionAct extends Activity implements RecordListener {

    /**
     * Built in onCreate with this activity as both its context and its RecordListener; every start
     * path goes through it.
     */
    public ScreenRecorder recorder;
    /**
     * Directory the recorder writes to; createOutputFolder makes it before each start.
     */
    public String outputPath;
    /**
     * Consent data from the capture screen, saved in onActivityResult so a start delayed by a
     * permission prompt can reuse it in onRequestPermissionsResult.
     */
    public Intent projectionIntent;
    /**
     * The activity result code, not a request code; the onActivityResult parameter of the same
     * name shadows it, so the assignment there is qualified with MediaProjectionAct.this.
     */
    public int resultCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
        // From Android 10 (Q) recordings go under the app-specific external files directory, which
        // needs no storage permission; older versions use the shared external storage root. In
        // both cases the subfolder is Onex_Recorder.
        outputPath = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ?
                getExternalFilesDir(null).toString() + "/Onex_Recorder" :
                Environment.getExternalStorageDirectory().toString() + "/Onex_Recorder";
        // The recorder reports back through this activity's onFinished and onError.
        recorder = new ScreenRecorder(this, this);
        recorder.outputPath = outputPath;
        // Audio uses a fixed bit rate of 128000 and a sampling rate of 44100; only the audio
        // on/off switch comes from preferences.
        recorder.audioBitrate = 128000;
        recorder.audioSamplingRate = 44100;
        recorder.customSettingsEnabled = true;
        recorder.setNotificationSmallIcon(R.drawable.icon);

        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);

        // Audio recording is on when the preference has never been saved.
        final boolean recordAudio = pref.getBoolean("key_record_audio", true);
        recorder.audioEnabled = recordAudio;

        // Each preference below is stored as a string index. A null value, or an index with no
        // matching case, leaves the recorder's own value in place. Source, encoder and format
        // choices are passed to the recorder as names.
        final String audioSource = pref.getString("key_audio_source", null);
        if (audioSource != null) {
            switch (audioSource) {
                case "0": {
                    recorder.audioSource = "DEFAULT";
                    break;
                }

                case "1": {
                    recorder.audioSource = "CAMCODER";
                    break;
                }

                case "2": {
                    recorder.audioSource = "MIC";
                    break;
                }
            }
        }

        final String videoEncoder = pref.getString("key_video_encoder", null);

        // On devices whose manufacturer reports LGE, H264 is always used and the saved encoder
        // preference is never read.
        if (Build.MANUFACTURER.equalsIgnoreCase("LGE")) {
            recorder.videoEncoder = "H264";

        } else {

            if (videoEncoder != null) {
                switch (videoEncoder) {
                    case "0": {
                        recorder.videoEncoder = "DEFAULT";
                        break;
                    }

                    case "1": {
                        recorder.videoEncoder = "H264";
                        break;
                    }

                    case "2": {
                        recorder.videoEncoder = "H263";
                        break;
                    }

                    case "3": {
                        recorder.videoEncoder = "HEVC";
                        break;
                    }

                    case "4": {
                        recorder.videoEncoder = "MPEG_4_SP";
                        break;
                    }

                    case "5": {
                        recorder.videoEncoder = "VP8";
                        break;
                    }
                }
            }
        }

        // Example: index "3" gives 1280 x 720. The five sizes are all close to 16:9, with heights
        // from 240 to 1080.
        final String videoSize = pref.getString("key_video_resolution", null);
        if (videoSize != null) {
            switch (videoSize) {
                case "0": {
                    recorder.videoWidth = 426;
                    recorder.videoHeight = 240;
                    break;
                }

                case "1": {
                    recorder.videoWidth = 640;
                    recorder.videoHeight = 360;
                    break;
                }

                case "2": {
                    recorder.videoWidth = 854;
                    recorder.videoHeight = 480;
                    break;
                }

                case "3": {
                    recorder.videoWidth = 1280;
                    recorder.videoHeight = 720;
                    break;
                }

                case "4": {
                    recorder.videoWidth = 1920;
                    recorder.videoHeight = 1080;
                    break;
                }
            }
        }

        // Indices run from the highest rate down: "0" is 60 frames and "5" is 24.
        final String videoFps = pref.getString("key_video_fps", null);
        if (videoFps != null) {
            switch (videoFps) {
                case "0": {
                    recorder.videoFrameRate = 60;
                    break;
                }

                case "1": {
                    recorder.videoFrameRate = 50;
                    break;
                }

                case "2": {
                    recorder.videoFrameRate = 48;
                    break;
                }

                case "3": {
                    recorder.videoFrameRate = 30;
                    break;
                }

                case "4": {
                    recorder.videoFrameRate = 25;
                    break;
                }

                case "5": {
                    recorder.videoFrameRate = 24;
                    break;
                }
            }
        }

        // Index "1" is the highest rate, 12000000, falling to 1000000 at "8". There is no case for
        // "0", so that index keeps the recorder's default.
        final String videoBitRate = pref.getString("key_video_bitrate", null);

        if (videoBitRate != null) {
            switch (videoBitRate) {

                case "1": {
                    recorder.videoBitrate = 12000000;
                    break;
                }

                case "2": {
                    recorder.videoBitrate = 8000000;
                    break;
                }

                case "3": {
                    recorder.videoBitrate = 7500000;
                    break;
                }

                case "4": {
                    recorder.videoBitrate = 5000000;
                    break;
                }

                case "5": {
                    recorder.videoBitrate = 4000000;
                    break;
                }

                case "6": {
                    recorder.videoBitrate = 2500000;
                    break;
                }

                case "7": {
                    recorder.videoBitrate = 1500000;
                    break;
                }

                case "8": {
                    recorder.videoBitrate = 1000000;
                    break;
                }
            }
        }

        // Index "1" gives MPEG_4 and "3" gives WEBM.
        final String outputFormat = pref.getString("key_output_format", null);
        if (outputFormat != null) {
            switch (outputFormat) {
                case "0": {
                    recorder.outputFormat = "DEFAULT";
                    break;
                }

                case "1": {
                    recorder.outputFormat = "MPEG_4";
                    break;
                }

                case "2": {
                    recorder.outputFormat = "THREE_GPP";
                    break;
                }

                case "3": {
                    recorder.outputFormat = "WEBM";
                    break;
                }
            }
        }
        pref.getBoolean("key_show_notification", false);

        // Consent is requested only while nothing is recording; otherwise onCreate ends without
        // launching anything.
        if (!recorder.isBusyRecording()) {
            // The static ad flag is cleared before control passes to the system consent screen.
            AppOpenManager.shouldShowAd = false;
            final MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Activity.MEDIA_PROJECTION_SERVICE);
            final Intent intent = manager != null ? manager.createScreenCaptureIntent() : null;
            // Request code 1 is the value onActivityResult looks for.
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Other request codes are ignored. A code-1 result other than RESULT_OK reaches only the
        // finish() at the end.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // From Android 6 (M) permissions are granted at run time, so the consent result is
                // kept in fields before any prompt can interrupt the start.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    projectionIntent = data;
                    MediaProjectionAct.this.resultCode = resultCode;
                    // From API 33 only RECORD_AUDIO is checked. Below 33 it is RECORD_AUDIO, then
                    // WRITE_EXTERNAL_STORAGE. RECORD_AUDIO is asked for only while audio is
                    // recorded. A false return leaves the activity open, and
                    // onRequestPermissionsResult carries on.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (recorder.audioEnabled && !requestPermissionIfNeeded(Manifest.permission.RECORD_AUDIO, 22)) {
                            return;
                        }
                        // The start steps are the same on every path: guard against a running
                        // recording, make the folder, start with the consent data, stop
                        // FloatingViewService, clear the notification, then finish.
                        if (recorder.isBusyRecording()) return;
                        createOutputFolder();
                        recorder.startScreenRecording(data, resultCode, MediaProjectionAct.this);
                        final Intent floatingViewIntent = new Intent(MediaProjectionAct.this, FloatingViewService.class);
                        stopService(floatingViewIntent);
                        cancelNotification();
                        finish();
                        return;
                    } else {
                        if (recorder.audioEnabled && !requestPermissionIfNeeded(Manifest.permission.RECORD_AUDIO, 22)) {
                            return;
                        }
                        // Reached only when audio is off or already granted. A storage prompt ends
                        // this call, and the code-23 result resumes the start.
                        if (!requestPermissionIfNeeded(Manifest.permission.WRITE_EXTERNAL_STORAGE, 23)) {
                            return;
                        }
                        if (recorder.isBusyRecording()) return;
                        createOutputFolder();
                        recorder.startScreenRecording(data, resultCode, MediaProjectionAct.this);
                        final Intent floatingViewIntent = new Intent(MediaProjectionAct.this, FloatingViewService.class);
                        stopService(floatingViewIntent);
                        cancelNotification();
                        finish();
                        return;
                    }
                }
                // Below Android 6 permissions are granted at install time, so recording starts at
                // once and the shared finish() below closes the activity.
                if (recorder.isBusyRecording()) return;
                createOutputFolder();
                recorder.startScreenRecording(data, resultCode, MediaProjectionAct.this);
                final Intent floatingViewIntent = new Intent(MediaProjectionAct.this, FloatingViewService.class);
                stopService(floatingViewIntent);
                cancelNotification();
            }
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 22 is the audio request and 23 the storage request, as passed to
        // requestPermissionIfNeeded. An empty result array, as when the prompt is interrupted,
        // leaves the activity open.
        if (requestCode == 22) {
            if (grantResults.length <= 0) {
                return;
            }
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // The output folder is made before every start, here as in onActivityResult.
                    createOutputFolder();
                    if (recorder.isBusyRecording()) return;
                    recorder.startScreenRecording(projectionIntent, resultCode, MediaProjectionAct.this);
                    final Intent floatingViewIntent = new Intent(MediaProjectionAct.this, FloatingViewService.class);
                    stopService(floatingViewIntent);
                    cancelNotification();
                    finish();
                } else if (requestPermissionIfNeeded(Manifest.permission.WRITE_EXTERNAL_STORAGE, 23)) {
                    // Storage was granted earlier, so recording starts as on its own grant.
                    onRequestPermissionsResult(23, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
                }

            } else {
                // A denial shows a toast and leaves the activity open without recording.
                Toast.makeText(getApplicationContext(), "No permission for " + Manifest.permission.RECORD_AUDIO, Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 23) {

            if (grantResults.length <= 0) {
                return;
            }
            // Below Android 13 the storage grant is the last check, so recording starts here with
            // the saved consent data.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                createOutputFolder();
                if (recorder.isBusyRecording()) return;
                recorder.startScreenRecording(projectionIntent, resultCode, MediaProjectionAct.this);
                final Intent floatingViewIntent = new Intent(MediaProjectionAct.this, FloatingViewService.class);
                stopService(floatingViewIntent);
                cancelNotification();
                finish();
            } else {
                Toast.makeText(getApplicationContext(), "No permission for " + Manifest.permission.WRITE_EXTERNAL_STORAGE, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The recorder's finish and error callbacks do nothing in this activity.
     */
    @Override
    public void onFinished() {
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
    }

    /**
     * On Android 8 (O) and later the whole channel "002" is deleted, which also removes the
     * notifications posted on it. Earlier versions cancel notification id 1010.
     */
    public void cancelNotification() {
        final NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.deleteNotificationChannel("002");
        } else {
            manager.cancel(1010);
        }
    }


    /**
     * Returns true when the permission is already held. Otherwise it opens the system prompt and
     * returns false, and the answer arrives later in onRequestPermissionsResult under the given
     * request code.
     */
    public final boolean requestPermissionIfNeeded(final String permission, final int requestCode) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(MediaProjectionAct.this, new String[]{permission}, requestCode);
            return false;
        }
        return true;
    }

    /**
     * mkdirs also creates any missing parent folders. An existing folder is left as it is, and a
     * failed creation is not reported.
     */
    public final void createOutputFolder() {
        final File directory = new File(outputPath);
        if (!directory.exists()) {
            if (directory.mkdirs()) {
                Log.i("Folder ", "created");
            }
        }
    }
}
