package com.Pelvalix.Recorder.Audio.Video.Recorder;

import app.util.AdHelper;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.Pelvalix.Recorder.Audio.Video.Recorder.Lib_REC.ScreenRecordService;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Iterator;
import java.util.concurrent.TimeUnit;

public class FloatingViewService extends Service {
    /**
     * Inflated widget root, created in onCreate only; it stays null on API 23+ without overlay
     * permission, which is why isCollapsed and onDestroy both test it for null.
     */
    public View floatingView;
    /**
     * Assigned in the same branch as floatingView and used to add, move and remove that one
     * window.
     */
    public WindowManager windowManager;
    /**
     * Static, so the value is shared by every instance; the record button resets both to 0 when it
     * starts a recording.
     */
    public static int pendingRecordX;
    public static int pendingRecordY;

    /**
     * The widget's root_container view: its measured size feeds offsetX/offsetY, and it carries
     * the drag touch listener.
     */
    public RelativeLayout rootContainer;
    /**
     * Holds the current x during a drag and the pre-snap x on release; the close-target checks
     * test this value rather than params.x.
     */
    public int lastX = 0;
    public int lastY = 0;
    /**
     * Screen size minus the widget's measured size, filled in once after the first layout, so
     * offsetX is the x at which the widget's right edge meets the screen's right edge. Until then
     * both are 0, midX is 0 and every release snaps to x = 0.
     */
    public int offsetX;
    public int offsetY;
    /**
     * Record button and its label, switched between the stop and start looks by the record click
     * and by the tap that expands the widget.
     */
    public ImageView recordIcon;
    public TextView stopText;
    public TextView counterText;

    /**
     * Static, so the last built notification and its manager are shared across instances;
     * onStartCommand replaces them on each start, and the builder is set only on the pre-O path.
     */
    public static NotificationManager notificationManager;
    public static Notification notification;
    public static NotificationCompat.Builder notificationBuilder;
    /**
     * Set only in the overlay branches of onCreate, before the click listeners that log events are
     * attached.
     */
    public FirebaseAnalytics analytics;

    /**
     * Scans the running services reported by ActivityManager and returns true on the first whose
     * component class name equals cls's fully qualified name, or false once the list is exhausted,
     * including when it is empty. The first argument only supplies the Context; since Android O
     * the platform limits this list to the caller's own services.
     */
    public static boolean isServiceRunning(FloatingViewService floatingViewService, Class<?> cls) {
        // Integer.MAX_VALUE asks for every entry instead of a capped count, so a match is not
        // missed by truncation.
        Iterator runningServices = ((ActivityManager) floatingViewService.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE).iterator();
        while (runningServices.hasNext()) {
            if (cls.getName().equals(((ActivityManager.RunningServiceInfo) runningServices.next()).service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true for a missing widget instead of throwing; otherwise the collapsed view's
     * visibility alone decides, so the expanded container's state is never consulted.
     */
    public static boolean isCollapsed(FloatingViewService floatingViewService) {
        return floatingViewService.floatingView == null || floatingViewService.floatingView.findViewById(R.id.collapse_view).getVisibility() == View.VISIBLE;
    }

    /**
     * Runs on every start request and rebuilds the notification each time; reusing id 1010
     * replaces the previous one instead of adding another. The result comes from Service's
     * default, which asks the system to recreate the service after it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String channel;
        // Android O and later need a channel before posting and use startForeground; older
        // versions take the compat builder path below, which only posts the notification and
        // leaves the service in the background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channel = "002";
            String channelName = "RecordChannelclose";
            // IMPORTANCE_NONE is the lowest level; creating channel "002" again on later starts
            // leaves an existing channel's importance as the system already holds it.
            NotificationChannel notificationChannel = new NotificationChannel(channel, channelName, NotificationManager.IMPORTANCE_NONE);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // If the manager can't be obtained, no notification is built and startForeground is
            // never called for this start.
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);

                // Title and text are built first, then contentView is swapped for
                // custom_notification, so what the user sees and taps comes from that layout.
                notification = new Notification.Builder(getApplicationContext(), channel)
                        .setOngoing(true)
                        .setSmallIcon(R.drawable.icon)
                        .setContentTitle("Screen Recorder")
                        .setContentText("Expand notification and press stop to stop Application.")
                        .build();
                RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.custom_notification);
                notification.contentView = remoteViews;
                Intent mainIntent = new Intent(this, MainActivity.class);
                PendingIntent pendingIntent;
                // Android S requires each PendingIntent to state its mutability; S and later pass
                // FLAG_MUTABLE here and older versions FLAG_IMMUTABLE, and the same choice is
                // repeated for all five intents.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    pendingIntent = PendingIntent.getActivity(this, 0, mainIntent, PendingIntent.FLAG_MUTABLE);

                } else {
                    pendingIntent = PendingIntent.getActivity(this, 0, mainIntent, PendingIntent.FLAG_IMMUTABLE);

                }
                // contentIntent is overwritten after each PendingIntent is made; only the
                // assignment just before the button wiring stays in effect.
                notification.contentIntent = pendingIntent;
                Intent settingsIntent = new Intent(this, SettingsActivity.class);
                PendingIntent settingsPendingIntent;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    settingsPendingIntent = PendingIntent.getActivity(this, 0, settingsIntent, PendingIntent.FLAG_MUTABLE);

                } else {
                    settingsPendingIntent = PendingIntent.getActivity(this, 0, settingsIntent, PendingIntent.FLAG_IMMUTABLE);

                }
                notification.contentIntent = settingsPendingIntent;
                // All five PendingIntents use request code 0, yet they stay distinct because each
                // Intent names a different component, and activity and broadcast PendingIntents
                // are kept apart by type.
                Intent startIntent = new Intent(this, StartRecReceiver.class);
                PendingIntent startPendingIntent;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    startPendingIntent = PendingIntent.getBroadcast(this, 0, startIntent, PendingIntent.FLAG_MUTABLE);

                } else {
                    startPendingIntent = PendingIntent.getBroadcast(this, 0, startIntent, PendingIntent.FLAG_IMMUTABLE);

                }
                notification.contentIntent = startPendingIntent;
                Intent screenshotIntent = new Intent(this, ScreenShotReceiver.class);
                PendingIntent screenshotPendingIntent;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    screenshotPendingIntent = PendingIntent.getBroadcast(this, 0, screenshotIntent, PendingIntent.FLAG_MUTABLE);

                } else {
                    screenshotPendingIntent = PendingIntent.getBroadcast(this, 0, screenshotIntent, PendingIntent.FLAG_IMMUTABLE);

                }
                notification.contentIntent = screenshotPendingIntent;
                Intent stopIntent = new Intent(this, StopAppReceiver.class);
                PendingIntent stopPendingIntent;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    stopPendingIntent = PendingIntent.getBroadcast(this, 0, stopIntent, PendingIntent.FLAG_MUTABLE);

                } else {
                    stopPendingIntent = PendingIntent.getBroadcast(this, 0, stopIntent, PendingIntent.FLAG_IMMUTABLE);

                }
                // A tap on the notification's body opens the main screen.
                notification.contentIntent = pendingIntent;
                // Each button id in custom_notification gets one PendingIntent: the start and stop
                // receivers, the main and settings screens, and the screenshot receiver.
                remoteViews.setOnClickPendingIntent(R.id.start_noti, startPendingIntent);
                remoteViews.setOnClickPendingIntent(R.id.stop_noti, stopPendingIntent);
                remoteViews.setOnClickPendingIntent(R.id.home_noti, pendingIntent);
                remoteViews.setOnClickPendingIntent(R.id.settings_noti, settingsPendingIntent);
                remoteViews.setOnClickPendingIntent(R.id.screen_noti, screenshotPendingIntent);
                // FLAG_NO_CLEAR keeps the notification through a clear-all; it is OR-ed in, so the
                // ongoing flag set by the builder is kept.
                notification.flags |= Notification.FLAG_NO_CLEAR;
                notification.defaults |= Notification.DEFAULT_ALL;
                // Id 1010 matches the pre-O notify below, so both paths use the same notification
                // slot.
                startForeground(1010, notification);
            }
        } else {
            // Pre-O branch: shows the same custom layout without making the service foreground;
            // the null channel id is ignored on these versions.
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), (String) null);

            RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.custom_notification);
            // These use FLAG_IMMUTABLE on every version this branch runs on.
            PendingIntent mainPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), PendingIntent.FLAG_IMMUTABLE);
            PendingIntent settingsPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, SettingsActivity.class), PendingIntent.FLAG_IMMUTABLE);
            PendingIntent screenshotPendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, ScreenShotReceiver.class), PendingIntent.FLAG_IMMUTABLE);
            PendingIntent startPendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, StartRecReceiver.class), PendingIntent.FLAG_IMMUTABLE);
            PendingIntent stopPendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, StopAppReceiver.class), PendingIntent.FLAG_IMMUTABLE);

            remoteViews.setOnClickPendingIntent(R.id.start_noti, startPendingIntent);
            remoteViews.setOnClickPendingIntent(R.id.stop_noti, stopPendingIntent);
            remoteViews.setOnClickPendingIntent(R.id.home_noti, mainPendingIntent);
            remoteViews.setOnClickPendingIntent(R.id.settings_noti, settingsPendingIntent);
            remoteViews.setOnClickPendingIntent(R.id.screen_noti, screenshotPendingIntent);
            notificationBuilder.setSmallIcon(R.drawable.icon);
            notificationBuilder.setAutoCancel(false);
            notificationBuilder.setOngoing(true);
            // PRIORITY_HIGH ranks the notification on versions that order by priority instead of
            // channel importance.
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            notificationBuilder.build().flags = -1;
            notificationBuilder.setContent(remoteViews);
            // The posted notification comes from this build, made after setContent, so it carries
            // the custom layout and the ongoing setting.
            notification = notificationBuilder.build();
            notificationManager.notify(1010, notification);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Binding is not supported; returning null means callers can only start and stop the service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Static last resting position, written on each release and read when onCreate builds the
     * window params, so a new instance in the same process reopens where the last one was left.
     * Both start at 0, which with CENTER_VERTICAL|LEFT gravity puts the widget on the left edge at
     * mid-height.
     */
    public static int savedX, savedY;

    /**
     * Builds and attaches the overlay once per instance through one of two branches: API 23+ with
     * overlay permission, or API 22 and lower. On 23+ without permission no view is created and
     * every field set here stays at its default.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate() {
        super.onCreate();
        // Below M this test passes but the inner version check fails, so nothing runs here; those
        // versions are handled by the LOLLIPOP_MR1 block after this one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this)) {
            int overlayType;
            // TYPE_APPLICATION_OVERLAY is the type overlays must use from Android O; M and N fall
            // back to TYPE_PHONE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    overlayType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    overlayType = WindowManager.LayoutParams.TYPE_PHONE;
                }
                analytics = FirebaseAnalytics.getInstance(this);
                floatingView = LayoutInflater.from(this).inflate(R.layout.layout_floating_widget, null);
                // WRAP_CONTENT sizes the window to the widget, FLAG_NOT_FOCUSABLE lets key input
                // reach whatever is underneath, and TRANSLUCENT allows the widget's transparent
                // areas.
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        overlayType,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT);

                // With CENTER_VERTICAL|LEFT gravity, x counts from the left edge and y is an
                // offset from the vertical centre; the snap and close-target numbers below are in
                // this frame.
                params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                params.x = savedX;
                params.y = savedY;
                windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                // On Xiaomi devices, and on Samsung devices running R or later, the window is not
                // added, but the views and listeners below are still wired to the detached widget;
                // onDestroy skips removal for the same makers.
                if (!Build.MANUFACTURER.equalsIgnoreCase("xiaomi") && !(Build.MANUFACTURER.equalsIgnoreCase("Samsung") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)) {
                    windowManager.addView(floatingView, params);
                }
                /** floatingView-collapse-expanded*/

                View collapsed = floatingView.findViewById(R.id.collapse_view);
                View expanded = floatingView.findViewById(R.id.expanded_container);

                // close_btn stops the service; onDestroy then removes the window.
                ImageView closeFlBtn = floatingView.findViewById(R.id.close_btn);
                closeFlBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        FloatingViewService.this.stopSelf();
                    }
                });
                counterText = floatingView.findViewById(R.id.textCounter);
                recordIcon = floatingView.findViewById(R.id.record);
                stopText = floatingView.findViewById(R.id.text_str_stp);
                // Treats a running ScreenRecordService as "recording". If it is running, the click
                // stops it, shows a toast and sets the stop icon with STOP. If not, it logs the
                // tap and launches MediaProjectionAct in a new task, which a Service needs because
                // it has no task of its own, then sets the start icon with START. Either way the
                // widget collapses.
                recordIcon.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (isServiceRunning(FloatingViewService.this, ScreenRecordService.class)) {
                            Toast.makeText(FloatingViewService.this, "Saved Successfully.", Toast.LENGTH_LONG).show();
                            Intent rec = new Intent(FloatingViewService.this, ScreenRecordService.class);
                            stopService(rec);
                            recordIcon.setImageResource(R.drawable.stop);
                            stopText.setText("STOP");

                        } else {
                            // The bundle comes from AdHelper; the event name Widget_REC_BTN marks
                            // a record tap from the widget.
                            Bundle params = AdHelper.createBundle("FloatingService", "FloatingService");
                            analytics.logEvent("Widget_REC_BTN", params);
                            Intent recordIntent = new Intent(FloatingViewService.this, MediaProjectionAct.class);
                            recordIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(recordIntent);
                            recordIcon.setImageResource(R.drawable.start);
                            stopText.setText("START");
                            pendingRecordX = 0;
                            pendingRecordY = 0;
                        }

                        collapsed.setVisibility(View.VISIBLE);
                        expanded.setVisibility(View.GONE);
                    }
                });
                // The stop image and close_button below only collapse the widget; neither stops
                // the service or a recording.
                ImageView closeButtonTop = floatingView.findViewById(R.id.stop);
                closeButtonTop.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        collapsed.setVisibility(View.VISIBLE);
                        expanded.setVisibility(View.GONE);
                    }
                });

                ImageView closeButtonClose = floatingView.findViewById(R.id.close_button);
                closeButtonClose.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        collapsed.setVisibility(View.VISIBLE);
                        expanded.setVisibility(View.GONE);
                    }
                });
                ImageView settingsButton = floatingView.findViewById(R.id.settings);
                settingsButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Clears AppOpenManager.shouldShowAd before the settings screen opens; the
                        // API 22 branch launches settings without this step.
                        AppOpenManager.shouldShowAd = false;
                        Intent startIntent = new Intent(FloatingViewService.this, SettingsActivity.class);
                        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(startIntent);
                        Bundle params = new Bundle();
                        params.putString("FloatingService", "FloatingService");
                        analytics.logEvent("Widget_SETTING_BTN", params);
                        collapsed.setVisibility(View.VISIBLE);
                        expanded.setVisibility(View.GONE);
                    }
                });
                // Display size is read once here, and getSize gives the area available to apps, so
                // the offsets come from this size and are not refreshed if the screen rotates.
                Display display = windowManager.getDefaultDisplay();
                final Point size = new Point();
                display.getSize(size);
                rootContainer = floatingView.findViewById(R.id.root_container);
                ViewTreeObserver vto = rootContainer.getViewTreeObserver();
                // Runs on the first layout pass and then unregisters itself, so later size changes
                // such as expanding do not recompute the offsets. Example: a 1080 px wide display
                // and a 200 px wide widget give offsetX = 880.
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        rootContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        int width = rootContainer.getMeasuredWidth();
                        int height = rootContainer.getMeasuredHeight();
                        FloatingViewService.this.offsetX = size.x - width;
                        FloatingViewService.this.offsetY = size.y - height;
                    }
                });


                // One listener handles drag, snap and tap. DOWN records the starting window and
                // finger positions, MOVE shifts the window by the finger's raw travel, and UP
                // snaps to a side edge, treats small travel as a tap and checks the close target.
                // Returning true for DOWN keeps the rest of the gesture coming here.
                rootContainer.setOnTouchListener(new View.OnTouchListener() {
                    // Per-gesture start state, overwritten on each ACTION_DOWN; raw coordinates
                    // are screen-based, so moving the window under the finger does not change
                    // them.
                    private float touchDownRawX;
                    private float touchDownRawY;
                    private int initialWindowX;
                    private int initialWindowY;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                initialWindowX = params.x;
                                initialWindowY = params.y;
                                touchDownRawX = event.getRawX();
                                touchDownRawY = event.getRawY();
                                return true;
                            case MotionEvent.ACTION_UP:
                                // Total finger travel for the gesture; under 10 px on both axes
                                // counts as a tap.
                                int rawXDiff = (int) (event.getRawX() - touchDownRawX);
                                int rawYDiff = (int) (event.getRawY() - touchDownRawY);
                                // Snap: the left half goes to x = 0 and the right half to offsetX.
                                // Example with offsetX 880: midX is 440, a release at x 500 snaps
                                // to 880, and one at x 300 snaps to 0.
                                int midX = FloatingViewService.this.offsetX / 2;
                                float finalX;
                                if (params.x >= midX)
                                    finalX = FloatingViewService.this.offsetX;
                                else
                                    finalX = 0;
                                
                                // The pre-snap x is kept because the close target is tested
                                // against where the finger let go, not the edge it snapped to.
                                FloatingViewService.this.lastX = params.x;
                                params.x = (int) finalX;
                                // Expands only from the collapsed state; a tap while expanded only
                                // gets the snap. If recording is running, the record button is
                                // switched to its stop look before the expanded view shows.
                                if (Math.abs(rawXDiff) < 10 && Math.abs(rawYDiff) < 10 && isCollapsed(FloatingViewService.this)) {
                                    collapsed.setVisibility(View.GONE);
                                    expanded.setVisibility(View.VISIBLE);
                                    if (isServiceRunning(FloatingViewService.this, ScreenRecordService.class)) {
                                        recordIcon.setImageResource(R.drawable.stop);
                                        stopText.setText("STOP");
                                    }

                                    // Collapses the widget again after 3500 ms (3 s + 500 ms)
                                    // unless the user has already collapsed it; each tap schedules
                                    // its own runnable on the main thread.
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                                        public void run() {
                                            if (!isCollapsed(FloatingViewService.this)) {
                                                collapsed.setVisibility(View.VISIBLE);
                                                expanded.setVisibility(View.GONE);

                                            }
                                        }
                                    }, TimeUnit.SECONDS.toMillis(3) + 500);
                                }
                                // Applies the snapped x; savedX/savedY then keep it for the next
                                // instance.
                                windowManager.updateViewLayout(floatingView, params);
                                savedX = params.x;
                                savedY = params.y;
                                // Dropped on the close target: stop the widget
                                if (FloatingViewService.this.lastX >= midX - 20 && FloatingViewService.this.lastX <= midX + 20 && params.y >= 330 && params.y <= 365) {
                                    // stopSelf leads to onDestroy, which removes the window; both
                                    // views are hidden now so nothing shows until then.
                                    stopSelf();
                                    collapsed.setVisibility(View.GONE);
                                    expanded.setVisibility(View.GONE);
                                }
                                // Dismisses the close-target service on every release, tap or
                                // drag, because MOVE may have started it.
                                Intent intent = new Intent(FloatingViewService.this, CloseFloatingViewService.class);
                                stopService(intent);

                                return true;
                            case MotionEvent.ACTION_MOVE:
                                // New position = start position + raw finger travel, so the window
                                // tracks the finger without accumulating error. Example: from x 0,
                                // a finger moved 120 px right puts the window at x 120.
                                params.x = initialWindowX + (int) (event.getRawX() - touchDownRawX);

                               params.y = initialWindowY + (int) (event.getRawY() - touchDownRawY);
                                // Started on every MOVE event; later startService calls reach the
                                // running service's onStartCommand instead of creating more
                                // instances.
                                Intent closeTargetIntent = new Intent(FloatingViewService.this, CloseFloatingViewService.class);
                                startService(closeTargetIntent);
                                int centerX = FloatingViewService.this.offsetX / 2;
                                FloatingViewService.this.lastX = params.x;
                                FloatingViewService.this.lastY = params.y;
                                // Dragged over the close target: vibrate
                                if (FloatingViewService.this.lastX >= centerX - 20 && FloatingViewService.this.lastX <= centerX + 20 && params.y >= 335 && params.y <= 360) {
                                    Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                                    } else {
                                        vibrator.vibrate(500);
                                    }
                                }
                                // Follows the finger; x is only brought back on screen by the snap
                                // on release, and y keeps whatever the drag left.
                                windowManager.updateViewLayout(floatingView, params);
                                return true;
                        }
                        // Other actions, such as CANCEL, are not consumed; a cancelled drag leaves
                        // the window where it was and does not stop the close-target service.
                        return false;
                    }
                });
            }

        }
        // API 22 and below attach the overlay as TYPE_PHONE, with no permission check and no maker
        // exclusion. Any exception while attaching or wiring the view is swallowed, leaving the
        // service without a widget.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            analytics = FirebaseAnalytics.getInstance(this);
            floatingView = LayoutInflater.from(this).inflate(R.layout.layout_floating_widget, null);
            // TYPE_PHONE needs no runtime overlay grant on these versions; the other window
            // parameters match the branch above.
            final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);

            params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;

            // Same restore from the static savedX/savedY as in the branch above.
            params.x = savedX;
            params.y = savedY;
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            try {
                // The window is attached first, inside the try, so a failing addView skips all the
                // wiring below while floatingView stays set.
                windowManager.addView(floatingView, params);

                final View collapsed = floatingView.findViewById(R.id.collapse_view);
                final View expanded = floatingView.findViewById(R.id.expanded_container);

                ImageView closeFlBtn = floatingView.findViewById(R.id.close_btn);
                closeFlBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        FloatingViewService.this.stopSelf();
                    }
                });
                counterText = floatingView.findViewById(R.id.textCounter);
                recordIcon = floatingView.findViewById(R.id.record);
                stopText = floatingView.findViewById(R.id.text_str_stp);
                recordIcon.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (isServiceRunning(FloatingViewService.this, ScreenRecordService.class)) {
                            Toast.makeText(FloatingViewService.this, "Saved Successfully.", Toast.LENGTH_LONG).show();
                            Intent rec = new Intent(FloatingViewService.this, ScreenRecordService.class);
                            stopService(rec);
                            recordIcon.setImageResource(R.drawable.stop);
                            stopText.setText("STOP");

                        } else {
                            Bundle params = AdHelper.createBundle("FloatingService", "FloatingService");
                            analytics.logEvent("Widget_REC_BTN", params);
                            // Here recording starts with a broadcast to StartRecReceiver instead
                            // of launching MediaProjectionAct.
                            Intent recordIntent = new Intent(FloatingViewService.this, StartRecReceiver.class);
                            sendBroadcast(recordIntent);
                            recordIcon.setImageResource(R.drawable.start);
                            stopText.setText("START");
                            pendingRecordX = 0;
                            pendingRecordY = 0;
                        }

                        collapsed.setVisibility(View.VISIBLE);
                        expanded.setVisibility(View.GONE);
                    }
                });
                ImageView closeButtonTop = floatingView.findViewById(R.id.stop);
                closeButtonTop.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        collapsed.setVisibility(View.VISIBLE);
                        expanded.setVisibility(View.GONE);
                    }
                });

                ImageView closeButtonClose = floatingView.findViewById(R.id.close_button);
                closeButtonClose.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        collapsed.setVisibility(View.VISIBLE);
                        expanded.setVisibility(View.GONE);
                    }
                });
                ImageView settingsButton = floatingView.findViewById(R.id.settings);
                // Unlike the branch above, opening settings here leaves
                // AppOpenManager.shouldShowAd unchanged.
                settingsButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent startIntent = new Intent(FloatingViewService.this, SettingsActivity.class);
                        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(startIntent);
                        Bundle params = new Bundle();
                        params.putString("FloatingService", "FloatingService");
                        analytics.logEvent("Widget_SETTING_BTN", params);
                        collapsed.setVisibility(View.VISIBLE);
                        expanded.setVisibility(View.GONE);
                    }
                });
                Display display = windowManager.getDefaultDisplay();
                final Point size = new Point();
                display.getSize(size);
                rootContainer = floatingView.findViewById(R.id.root_container);
                ViewTreeObserver vto = rootContainer.getViewTreeObserver();
                // Same one-shot measurement of offsetX/offsetY as above, based on the display size
                // read just before.
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        rootContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        int width = rootContainer.getMeasuredWidth();
                        int height = rootContainer.getMeasuredHeight();
                        FloatingViewService.this.offsetX = size.x - width;
                        FloatingViewService.this.offsetY = size.y - height;
                    }
                });


                // Touch handling matches the listener above: the same 10 px tap limit, edge snap,
                // 3500 ms auto-collapse, close-target bands and vibration over the target.
                rootContainer.setOnTouchListener(new View.OnTouchListener() {
                    private float touchDownRawX;
                    private float touchDownRawY;
                    private int initialWindowX;
                    private int initialWindowY;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                initialWindowX = params.x;
                                initialWindowY = params.y;
                                touchDownRawX = event.getRawX();
                                touchDownRawY = event.getRawY();
                                return true;
                            case MotionEvent.ACTION_UP:
                                int rawXDiff = (int) (event.getRawX() - touchDownRawX);
                                int rawYDiff = (int) (event.getRawY() - touchDownRawY);
                                int midX = FloatingViewService.this.offsetX / 2;
                                float finalX;
                                if (params.x >= midX)
                                    finalX = FloatingViewService.this.offsetX;
                                else
                                    finalX = 0;

                                FloatingViewService.this.lastX = params.x;
                                params.x = (int) finalX;
                                if (Math.abs(rawXDiff) < 10 && Math.abs(rawYDiff) < 10 && isCollapsed(FloatingViewService.this)) {
                                    collapsed.setVisibility(View.GONE);
                                    expanded.setVisibility(View.VISIBLE);
                                    if (isServiceRunning(FloatingViewService.this, ScreenRecordService.class)) {
                                        recordIcon.setImageResource(R.drawable.stop);
                                        stopText.setText("STOP");
                                    }

                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                                        public void run() {
                                            if (!isCollapsed(FloatingViewService.this)) {
                                                collapsed.setVisibility(View.VISIBLE);
                                                expanded.setVisibility(View.GONE);

                                            }
                                        }
                                    }, TimeUnit.SECONDS.toMillis(3) + 500);
                                }
                                windowManager.updateViewLayout(floatingView, params);
                                savedX = params.x;
                                savedY = params.y;
                                // Dropped on the close target: stop the widget
                                if (FloatingViewService.this.lastX >= midX - 20 && FloatingViewService.this.lastX <= midX + 20 && params.y >= 330 && params.y <= 365) {
                                    stopSelf();
                                    collapsed.setVisibility(View.GONE);
                                    expanded.setVisibility(View.GONE);
                                }
                                Intent intent = new Intent(FloatingViewService.this, CloseFloatingViewService.class);
                                stopService(intent);

                                return true;
                            case MotionEvent.ACTION_MOVE:
                                params.x = initialWindowX + (int) (event.getRawX() - touchDownRawX);
                                params.y = initialWindowY + (int) (event.getRawY() - touchDownRawY);
                                Intent closeTargetIntent = new Intent(FloatingViewService.this, CloseFloatingViewService.class);
                                startService(closeTargetIntent);
                                int centerX = FloatingViewService.this.offsetX / 2;
                                FloatingViewService.this.lastX = params.x;
                                FloatingViewService.this.lastY = params.y;
                                // Dragged over the close target: vibrate
                                if (FloatingViewService.this.lastX >= centerX - 20 && FloatingViewService.this.lastX <= centerX + 20 && params.y >= 335 && params.y <= 360) {
                                    Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                                    // This branch runs only at API 22 or lower, so the O check
                                    // here is always false and the vibrate(long) overload is used.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                                    } else {
                                        vibrator.vibrate(500);
                                    }
                                }
                                windowManager.updateViewLayout(floatingView, params);
                                return true;
                        }
                        return false;
                    }
                });
            } catch (Exception e) {}
        }
    }

    /**
     * Removes the overlay when onCreate would have attached it: on API 23+ only with permission
     * and not on a Xiaomi device or a Samsung device running R or later. On 23+ without
     * permission, floatingView is null and nothing happens.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this)) && !Build.MANUFACTURER.equalsIgnoreCase("xiaomi") && (!Build.MANUFACTURER.equalsIgnoreCase("Samsung") || Build.VERSION.SDK_INT < Build.VERSION_CODES.R)) {
            if (floatingView != null) {
                windowManager.removeView(floatingView);
            }
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (floatingView != null) {
                windowManager.removeView(floatingView);
            }
        }
    }
}
