/*
 * Runs as a foreground service whose notification lets the user start a screen capture from the
 * notification shade. onStartCommand registers startReceiver for the app-private "startReceiver"
 * broadcast and wraps that broadcast in a PendingIntent. It then attaches the PendingIntent to
 * both the notification tap and its "start" action before calling startForeground. When the
 * broadcast arrives, the receiver opens MediaProjectionAct. onDestroy unregisters the receiver, so
 * it relies on onStartCommand having registered it first.
 */
package com.Pelvalix.Recorder.Audio.Video.Recorder;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.IBinder;

public class ForeGroundService_Home extends Service {



    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so clients can only start this service, not bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(startReceiver);
    }


    // Opens the screen capture activity when the notification's "start" action is tapped
    public final BroadcastReceiver startReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {

            // ACTION_CLOSE_SYSTEM_DIALOGS collapses the notification shade, but apps may not send
            // it from Android 12 (S) onward, so it is only sent on older versions.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {

                sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            }

            Intent i = new Intent(ForeGroundService_Home.this, MediaProjectionAct.class);
            // NEW_TASK is required because this activity is started from a service context rather
            // than an activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);

        }
    };


    @TargetApi(Build.VERSION_CODES.O)
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        intent.getStringExtra("inputExtra");




        // Register the receiver and the broadcast it listens for
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13, receivers registered at runtime must declare their export state;
            // NOT_EXPORTED means only this app's broadcasts reach it.
            registerReceiver(startReceiver, new IntentFilter("startReceiver"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(startReceiver, new IntentFilter("startReceiver"));
        }
        // setPackage makes the broadcast explicit to this app, so the not-exported receiver still
        // gets it.
        Intent startIntent = new Intent("startReceiver").setPackage(getPackageName());
        // FLAG_IMMUTABLE stops the holder of the PendingIntent from altering the wrapped intent.
        PendingIntent pendingIntentStart = PendingIntent.getBroadcast(this, 0, startIntent, PendingIntent.FLAG_IMMUTABLE);

        // Action
        Notification.Action actionStart = new Notification.Action.Builder(Icon.createWithResource(this, android.R.drawable.presence_video_online), "start", pendingIntentStart).build();



        Notification notification = new Notification.Builder(this, "exampleServiceChannel").setContentTitle("Screen Recorder").setContentText("Drag down to start recording").setSmallIcon(R.mipmap.ic_launcher).setContentIntent(pendingIntentStart).addAction(actionStart).setAutoCancel(true).build();


        // A foreground notification id must be nonzero.
        startForeground(1, notification);

        return START_NOT_STICKY;
    }
}
