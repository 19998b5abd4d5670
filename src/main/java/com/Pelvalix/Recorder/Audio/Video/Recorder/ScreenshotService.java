/*
 * Foreground service that captures the screen into a ScreenshotReader through a virtual display.
 * onCreate gets the system services and starts a background HandlerThread. onStartCommand reads
 * the consent extras, schedules the capture set-up one second later on the main thread, and posts
 * the ongoing notification. The set-up gets the MediaProjection, registers a
 * ProjectionStopCallback on the background handler, and points a virtual display at the reader's
 * surface. stopScreenshot opens Image_display_Activity, cancels notification 4567, stops the
 * projection and stops the service; onDestroy drops any pending set-up and then calls it.
 */
package com.Pelvalix.Recorder.Audio.Video.Recorder;

import app.ads.ProjectionStopCallback;
import app.ads.ScreenshotReader;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import java.io.File;
import java.util.Random;

public class ScreenshotService extends Service {
    /**
     * Static fields; notificationManager is set on each onStartCommand and used again by
     * stopScreenshot to cancel id 4567.
     */
    public static Notification notification;
    public static NotificationManager notificationManager;
    public static NotificationCompat.Builder notificationBuilder;
    public static String lastScreenshotPath = "";
    /**
     * Background thread for projection stop callbacks, started in onCreate and quit in onDestroy.
     */
    public final HandlerThread handlerThread = new HandlerThread(
            ScreenshotService.class.getSimpleName(),
            android.os.Process.THREAD_PRIORITY_BACKGROUND);
    public MediaProjectionManager projectionManager;
    public WindowManager windowManager;
    public ScreenshotReader imageReader;
    public MediaProjection mediaProjection;
    public VirtualDisplay virtualDisplay;
    /**
     * Bound to handlerThread's looper in onCreate.
     */
    public Handler handler;
    /**
     * Runs the capture set-up a second after consent; a set-up still waiting is dropped when the
     * service is destroyed.
     */
    public final Handler startHandler = new Handler(Looper.getMainLooper());
    public String fileName;
    public File outputFile;
    public int resultCode;
    public Intent resultIntent;
    /**
     * Set on each start with a consent intent to a value from 1 to 9999, since nextInt(9999)
     * returns 0 to 9998.
     */
    public int randomId = 0;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only an intent without an action carries consent extras, and a missing result code reads
        // as 1337. An intent with an action keeps the values from an earlier start.
        if (intent.getAction() == null) {
            resultCode = intent.getIntExtra("resultCode", 1337);
            resultIntent = intent.getParcelableExtra("resultIntent");
        }
        // Without a consent intent no capture is scheduled, but the notification below is still
        // posted.
        if (resultIntent != null) {


            Random rand = new Random();
            randomId = rand.nextInt(9999) + 1;

            // This Handler uses the main looper. The runnable therefore runs after this method
            // returns, once startForeground below has been called. Recent platform versions
            // require a foreground service before getMediaProjection.
            startHandler.postDelayed(
                    new Runnable() {
                        public void run() {
                            mediaProjection = projectionManager
                                    .getMediaProjection(resultCode, resultIntent);
                            imageReader = new ScreenshotReader(ScreenshotService.this);
                            ProjectionStopCallback callback = new ProjectionStopCallback(ScreenshotService.this);
                            // Stop callbacks arrive on the background handler thread. Android 14
                            // and later refuse a capture whose callback is registered after it
                            // starts.
                            mediaProjection.registerCallback(callback, handler);
                            // The display uses the reader's width and height at the screen's
                            // density and renders into the reader's surface, so frames arrive in
                            // the ScreenshotReader.
                            virtualDisplay = mediaProjection.createVirtualDisplay("screen", imageReader.width,
                                    imageReader.height,
                                    ScreenshotService.this.getResources().getDisplayMetrics().densityDpi,
                                    DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC |
                                            DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY,
                                    imageReader.imageReader.getSurface(),
                                    null, null);
                        }
                    }, 1000);
        }
        // From Android 8 (O) the notification needs a channel. Channel "1234" uses
        // IMPORTANCE_NONE, and startForeground uses id 4567, the same id stopScreenshot cancels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("1234", "screenshot", NotificationManager.IMPORTANCE_NONE);
            channel.setLightColor(Color.BLUE);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
                notification = new Notification.Builder(getApplicationContext(), "1234")
                        .setOngoing(true)
                        .setSmallIcon(R.drawable.icon)
                        .setContentTitle("Screen Recorder")
                        .setContentText("Expand notification and press stop to stop Application.")
                        .build();
                // The built notification's content view is replaced with the
                // screenshot_notification layout after build.
                RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.screenshot_notification);
                notification.contentView = contentView;
                notification.flags |= Notification.FLAG_NO_CLEAR;
                notification.defaults |= Notification.DEFAULT_ALL;
                startForeground(4567, notification);
            }
        } else {
            // Below Android 8 the notification is only posted with notify under id 4567, and
            // startForeground is not called on this path.
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), (String) null);
            RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.custom_notification);

            notificationBuilder.setSmallIcon(R.drawable.icon);
            notificationBuilder.setAutoCancel(false);
            notificationBuilder.setOngoing(true);
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            notificationBuilder.build().flags = -1;
            notificationBuilder.setContent(contentView);
            notification = notificationBuilder.build();
            notificationManager.notify(4567, notification);
        }
        // With START_NOT_STICKY the system does not recreate the service after killing it unless
        // new start intents are pending.
        return (START_NOT_STICKY);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service. CLEAR_TOP with
     * SINGLE_TOP reuses an instance of Image_display_Activity that is already in the task.
     */
    public final void stopScreenshot() {
        Intent popupIntent = new Intent(this, Image_display_Activity.class);
        popupIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        popupIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(popupIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            notificationManager.cancel(4567);
        } else {
            notificationManager.cancel(4567);
        }
        // The display is released only while a projection is live. Setting mediaProjection to null
        // makes a later call skip this block.
        if (mediaProjection != null) {
            mediaProjection.stop();
            virtualDisplay.release();
            mediaProjection = null;
        }
        // When this runs outside onDestroy, stopping the service leads to onDestroy, which calls
        // stopScreenshot once more. The null check above keeps that second pass away from the
        // projection.
        stopService(new Intent(this, ScreenshotService.class));
    }


    /**
     * Every bind attempt throws; the service is driven only by start intents.
     */
    public IBinder onBind(Intent paramIntent) {
        throw new IllegalStateException("Binding not supported. Go away.");
    }

    public void onCreate() {
        super.onCreate();
        projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The thread must be started before getLooper is called, because getLooper returns null
        // for a thread that has not started.
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    public void onDestroy() {
        startHandler.removeCallbacksAndMessages(null);
        stopScreenshot();
        // quitSafely lets messages already due on the background thread run before its looper
        // ends.
        handlerThread.quitSafely();
        super.onDestroy();
    }
}
