/*
 * Exercises screen recording under Robolectric from three entry points: the main screen's fab, the
 * floating bubble run by FloatingViewService, and the broadcasts and pending intents behind that
 * bubble's notification. A flow goes from a click, to a consent request for result, to a
 * ScreenRecordService built by hand from the recorded start intent. It ends at a MediaRecorder
 * whose shadow exposes the settings it was given. The static ScreenRecordService.running flag and
 * the bubble's saved position outlive a test, so setUp resets them. Audio, storage and overlay
 * permissions are granted before any test runs.
 */
package com.Pelvalix.Recorder.Audio.Video.Recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.FileObserver;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.Pelvalix.Recorder.Audio.Video.Recorder.Lib_REC.ScreenRecordService;
import com.Pelvalix.Recorder.Audio.Video.Recorder.recorder.ScreenRecorder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;

/**
 * Screen recording from the main screen, the floating bubble and its notification.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordingTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Makes the overlay check report yes, so the services that add windows over other apps go
        // ahead.
        ShadowSettings.setCanDrawOverlays(true);
        // These statics live on the service classes and would otherwise carry one test's recording
        // or bubble position into the next.
        ScreenRecordService.running = false;
        FloatingViewService.savedX = 0;
        FloatingViewService.savedY = 0;
    }

    @Test
    public void fabRecordsTheScreenAndTheNextTapSavesIt() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.sd_button).performClick();
        // One click on the audio box leaves audio off here, as the audio source of 0 asserted
        // below shows.
        main.findViewById(R.id.audio_check_box).performClick();
        ServiceController<ScreenRecordService> service = recordFrom(main);
        assertTrue(main.isFinishing());
        // Starting a recording finishes the main screen and stops FloatingViewService.
        assertEquals(FloatingViewService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // SD without audio: the low bitrate, at the screen's own size.
        ShadowMediaRecorder recorder = Shadow.extract(service.get().mediaRecorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals(2500000, recorder.getVideoEncodingBitRate());
        assertEquals(0, recorder.getAudioSource());
        // Recordings go to an Onex_Recorder folder inside the app's external files folder, and the
        // output file's parent must match that folder exactly.
        String folder = app.getExternalFilesDir(null) + "/Onex_Recorder";
        assertEquals(folder, new File(recorder.getOutputPath()).getParent());
        // The recording's notification (channel "001", id 101) stops it through NotificationReceiver.
        assertEquals(101, shadowOf(service.get()).getLastForegroundNotificationId());
        assertNotNull(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel("001"));
        // The notification's first action is sent, and idle() then lets its receiver run; after
        // that ScreenRecordService appears among the stopped services.
        shadowOf(service.get()).getLastForegroundNotification().actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TestUi.stoppedServices().contains(ScreenRecordService.class.getName()));

        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        next.findViewById(R.id.fab).performClick();
        // While the service is still created, a tap on a new main screen's fab stops
        // ScreenRecordService instead of asking for consent again.
        assertEquals(ScreenRecordService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Destroying the service releases its MediaRecorder and clears the busy state that the
        // first screen's ScreenRecorder reads.
        service.destroy();
        assertFalse(main.screenRecorder.isBusyRecording());
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());

        // Stopping closes the file, which the recorder's observer reports as finished.
        new FileOutputStream(ScreenRecordService.recordingPath).close();
        // CLOSE_WRITE with the file's name is delivered directly to the first watched directory's
        // observer.
        main.screenRecorder.fileObserver.directories.get(0).onEvent(FileObserver.CLOSE_WRITE, new File(ScreenRecordService.recordingPath).getName());
        shadowOf(Looper.getMainLooper()).idle();
        // Once the finish is reported, the button reads start again and the observer's directory
        // list is dropped. The bubble is also started again, and the second screen opens
        // Toast_diaplay_Activity.
        assertEquals(main.getString(R.string.start_recording), main.startButton.getText().toString());
        assertNull(main.screenRecorder.fileObserver.directories);
        assertTrue(TestUi.startedServices().contains(FloatingViewService.class.getName()));
        assertEquals(Toast_diaplay_Activity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void customSettingsRecordWithTheSavedPreferences() {
        // Values are stored as strings, the way list preferences save them. The assertions below
        // read these indices as 1280 by 720, 25 fps, 5000000 bit/s, H264, MIC and WEBM.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("key_video_resolution", "3").putString("key_video_fps", "4")
                .putString("key_video_bitrate", "4").putString("key_video_encoder", "1")
                .putString("key_audio_source", "2").putString("key_output_format", "3")
                .putBoolean("key_record_audio", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((android.widget.Switch) main.findViewById(R.id.custom_settings_switch)).setChecked(true);
        // With the switch on, the recording is expected to use the stored preferences rather than
        // a quality button.
        ServiceController<ScreenRecordService> service = recordFrom(main);

        ShadowMediaRecorder recorder = Shadow.extract(service.get().mediaRecorder);
        assertEquals(1280, recorder.getVideoWidth());
        assertEquals(720, recorder.getVideoHeight());
        assertEquals(25, recorder.getVideoFrameRate());
        assertEquals(5000000, recorder.getVideoEncodingBitRate());
        assertEquals(MediaRecorder.VideoEncoder.H264, recorder.getVideoEncoder());
        assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
        assertEquals(MediaRecorder.OutputFormat.WEBM, recorder.getOutputFormat());
        // WEBM output also gives the file a .webm extension.
        assertTrue(recorder.getOutputPath().endsWith(".webm"));
        service.destroy();
    }

    @Test
    public void theBubbleExpandsRecordsAndStopsTheRecording() {
        // startCommand(0, 1) passes no flags and start id 1, as for a first start.
        ServiceController<FloatingViewService> bubble = Robolectric.buildService(FloatingViewService.class).create().startCommand(0, 1);
        FloatingViewService service = bubble.get();
        View body = service.floatingView.findViewById(R.id.collapse_view);
        // A drag from the bubble moves it; a tap on it expands it.
        WindowManager.LayoutParams window = (WindowManager.LayoutParams) service.floatingView.getLayoutParams();
        // Only the window's y is checked: the drag of 40 across and 30 down moves it from startY
        // to startY + 30, and the bubble stays collapsed.
        int startY = window.y;
        TestUi.drag(body, 40, 30);
        assertEquals(startY + 30, window.y);
        assertTrue(FloatingViewService.isCollapsed(service));
        TestUi.tap(body);
        assertEquals(View.VISIBLE, service.floatingView.findViewById(R.id.expanded_container).getVisibility());

        // The record icon on the expanded bubble starts MediaProjectionAct and collapses the
        // bubble again.
        service.recordIcon.performClick();
        Intent projection = shadowOf(app).getNextStartedActivity();
        assertEquals(MediaProjectionAct.class.getName(), projection.getComponent().getClassName());
        assertTrue(FloatingViewService.isCollapsed(service));

        MediaProjectionAct act = Robolectric.buildActivity(MediaProjectionAct.class, projection).setup().get();
        ShadowActivity.IntentForResult consent = shadowOf(act).getNextStartedActivityForResult();
        // MediaProjectionAct asks for consent with request code 1. On an allowed result it
        // finishes, creates its output folder and starts ScreenRecordService.
        assertEquals(1, consent.requestCode);
        shadowOf(act).receiveResult(consent.intent, Activity.RESULT_OK, ConsentResult.allowed());
        assertTrue(act.isFinishing());
        assertTrue(new File(act.outputPath).isDirectory());
        assertNotNull(TestUi.startedService(ScreenRecordService.class));

        // The system lists the running recorder; the bubble's record button now stops it.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, ScreenRecordService.class);
        // setServices replaces the whole list, so this one entry is the only running service
        // reported.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        // The bubble collapsed after the first record tap, so it is tapped open again before the
        // record icon is used.
        TestUi.tap(body);
        service.recordIcon.performClick();
        assertTrue(TestUi.stoppedServices().contains(ScreenRecordService.class.getName()));

        service.floatingView.findViewById(R.id.settings).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // After settings has opened SettingsActivity, a tap on close_btn makes the bubble service
        // stop itself.
        TestUi.tap(service.floatingView.findViewById(R.id.close_btn));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void droppingTheBubbleOnTheCloseTargetClosesIt() {
        FloatingViewService service = Robolectric.buildService(FloatingViewService.class).create().startCommand(0, 1).get();
        // Half of offsetX gives a mid-width x, and together with a y of 350 that is the point
        // where the test expects the close target to be.
        int midX = service.offsetX / 2;
        long now = SystemClock.uptimeMillis();
        // Events go through rootContainer's dispatchTouchEvent, so its touch handling sees a down,
        // move, up sequence as from a finger; all three share one timestamp.
        service.rootContainer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        service.rootContainer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, midX, 350, 0));
        // The first move already starts CloseFloatingViewService.
        assertEquals(CloseFloatingViewService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        service.rootContainer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, midX, 350, 0));
        // Releasing over the target makes the bubble stop itself and also stops the close target
        // service.
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(CloseFloatingViewService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // The close target itself is shown while the bubble is dragged.
        CloseFloatingViewService target = Robolectric.buildService(CloseFloatingViewService.class).create().get();
        // The close service adds its view to its WindowManager as soon as it is created.
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(target.windowManager)).getViews().contains(target.floatingView));
    }

    @Test
    public void theBubbleNotificationStartsStopsAndTakesScreenshots() throws Exception {
        FloatingViewService service = Robolectric.buildService(FloatingViewService.class).create().startCommand(0, 1).get();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel("002"));
        // The bubble runs in the foreground with notification id 1010, and channel 002 exists once
        // the service has started.
        assertEquals(1010, shadowOf(service).getLastForegroundNotificationId());
        // A tap on the notification's body opens the main screen.
        assertEquals(MainActivity.class.getName(), shadowOf(shadowOf(service).getLastForegroundNotification().contentIntent)
                .getSavedIntent().getComponent().getClassName());

        // Each broadcast is sent through the pending intent that the notification created. A
        // receiver without one fails the assertNotNull in notificationAction.
        broadcast(StartRecReceiver.class);
        assertEquals(MediaProjectionAct.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        broadcast(ScreenShotReceiver.class);
        assertEquals(ScreenShot_Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        broadcast(StopAppReceiver.class);
        // StopAppReceiver stops the recording service first and then the bubble service, in that
        // order.
        assertEquals(ScreenRecordService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(FloatingViewService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Activity pending intents from the notification are looked up the same way, by target
        // class and request code 0.
        notificationAction(PendingIntent.getActivity(app, 0, new Intent(app, MainActivity.class), FROM_NOTIFICATION));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        notificationAction(PendingIntent.getActivity(app, 0, new Intent(app, SettingsActivity.class), FROM_NOTIFICATION));
        assertEquals(SettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backOnTheMainScreenAsksWhetherToLeave() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Back on the main screen opens OfflineADS_BP_Act instead of leaving.
        main.onBackPressed();
        Intent offline = shadowOf(main).getNextStartedActivity();
        assertEquals(OfflineADS_BP_Act.class.getName(), offline.getComponent().getClassName());

        OfflineADS_BP_Act ask = Robolectric.buildActivity(OfflineADS_BP_Act.class, offline).setup().get();
        ask.stayButton.performClick();
        assertTrue(ask.isFinishing());
        // Each button finishes the activity, so stay and exit are each tried on their own instance
        // built from the same intent.
        OfflineADS_BP_Act leave = Robolectric.buildActivity(OfflineADS_BP_Act.class, offline).setup().get();
        leave.exitButton.performClick();
        assertTrue(leave.isFinishing());
    }

    @Test
    public void aCountdownRunsBeforeTheCapture() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without a quality button chosen, the created service holds no MediaRecorder yet and
        // starts Counting_View_Service instead.
        main.findViewById(R.id.fab).performClick();
        ShadowActivity.IntentForResult consent = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(consent.intent, Activity.RESULT_OK, ConsentResult.allowed());
        ServiceController<ScreenRecordService> service = Robolectric.buildService(ScreenRecordService.class,
                TestUi.startedService(ScreenRecordService.class)).create().startCommand(0, 1);
        assertNull(service.get().mediaRecorder);
        assertNotNull(TestUi.startedService(Counting_View_Service.class));

        Counting_View_Service countdown = Robolectric.buildService(Counting_View_Service.class).create().get();
        TextView counter = countdown.floatingView.findViewById(R.id.text_counter);
        // The first idle shows 3 and two more seconds show 1, so the count drops by one each
        // second. One further second ends it: the countdown stops itself, and only then does
        // ScreenRecordService have a MediaRecorder.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3", counter.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("1", counter.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shadowOf(countdown).isStoppedBySelf());
        assertNotNull(service.get().mediaRecorder);
        service.destroy();
    }

    @Test
    public void aRecordingThatCannotStartIsReportedToTheMainScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.fab).performClick();
        // The button switches to stop as soon as the fab is tapped, before consent is given.
        assertEquals(main.getString(R.string.stop_recording), main.startButton.getText().toString());
        ShadowActivity.IntentForResult consent = shadowOf(main).getNextStartedActivityForResult();
        // A consent result without the system's projection token cannot start a capture.
        shadowOf(main).receiveResult(consent.intent, Activity.RESULT_OK, new Intent());
        ServiceController<ScreenRecordService> service = Robolectric.buildService(ScreenRecordService.class,
                TestUi.startedService(ScreenRecordService.class)).create().startCommand(0, 1);
        // Four seconds runs past the three-second countdown seen in the countdown test, so
        // whatever the service does after it has already happened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        // The failed start puts the button back to start, drops the watched directories and stops
        // the service.
        assertEquals(main.getString(R.string.start_recording), main.startButton.getText().toString());
        assertNull(main.screenRecorder.fileObserver.directories);
        assertTrue(TestUi.stoppedServices().contains(ScreenRecordService.class.getName()));
        service.destroy();
    }

    @Test
    public void mediaProjectionActReadsEverySavedSetting() {
        // In the assertions below, resolution 0 becomes 426 by 240, fps 0 becomes 60, bitrate 8
        // becomes 1000000, encoder 5 becomes VP8, source 1 becomes CAMCODER and format 2 becomes
        // THREE_GPP.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("key_video_resolution", "0").putString("key_video_fps", "0")
                .putString("key_video_bitrate", "8").putString("key_video_encoder", "5")
                .putString("key_audio_source", "1").putString("key_output_format", "2")
                .putBoolean("key_record_audio", false).commit();
        ScreenRecorder recorder = Robolectric.buildActivity(MediaProjectionAct.class).setup().get().recorder;
        assertEquals(426, recorder.videoWidth);
        assertEquals(240, recorder.videoHeight);
        assertEquals(60, recorder.videoFrameRate);
        assertEquals(1000000, recorder.videoBitrate);
        assertEquals("VP8", recorder.videoEncoder);
        assertEquals("CAMCODER", recorder.audioSource);
        assertEquals("THREE_GPP", recorder.outputFormat);
        assertFalse(recorder.audioEnabled);
        // customSettingsEnabled is expected true here, although no switch is touched on this
        // screen.
        assertTrue(recorder.customSettingsEnabled);
    }

    @Test
    public void isBusyRecordingFollowsTheRecordingService() {
        // ScreenRecorder is built with null as its second argument, and only isBusyRecording is
        // called on it.
        ScreenRecorder recorder = new ScreenRecorder(app, null);
        assertFalse(recorder.isBusyRecording());
        // Creating the service alone, without startCommand, already makes isBusyRecording true,
        // and destroying it makes it false again.
        ServiceController<ScreenRecordService> service = Robolectric.buildService(ScreenRecordService.class).create();
        assertTrue(recorder.isBusyRecording());
        service.destroy();
        assertFalse(recorder.isBusyRecording());
    }

    /**
     * Shared start of a fab recording. It taps the fab, expects consent to be asked with request
     * code 777, and answers it as allowed. It then builds ScreenRecordService from the intent the
     * activity started and idles four seconds, so recording has begun before the caller inspects
     * the MediaRecorder.
     */
    private ServiceController<ScreenRecordService> recordFrom(MainActivity main) {
        main.findViewById(R.id.fab).performClick();
        ShadowActivity.IntentForResult consent = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(777, consent.requestCode);
        shadowOf(main).receiveResult(consent.intent, Activity.RESULT_OK, ConsentResult.allowed());
        ServiceController<ScreenRecordService> service = Robolectric.buildService(ScreenRecordService.class,
                TestUi.startedService(ScreenRecordService.class)).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return service;
    }

    /**
     * Finds the notification's own pending intent, which exists only once the notification made it.
     */
    private static final int FROM_NOTIFICATION = PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE;

    private void broadcast(Class<?> receiver) throws Exception {
        // Looks up the notification's broadcast pending intent for the receiver class with request
        // code 0 and sends it.
        notificationAction(PendingIntent.getBroadcast(app, 0, new Intent(app, receiver), FROM_NOTIFICATION));
    }

    private static void notificationAction(PendingIntent action) throws Exception {
        // Fails when the lookup found no pending intent. Otherwise it sends the intent and runs
        // the main looper, so the receiver's effects or the started activity are recorded before
        // the caller checks.
        assertNotNull(action);
        action.send();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
