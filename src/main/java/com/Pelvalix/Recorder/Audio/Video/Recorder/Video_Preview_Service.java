/*
 * Runs as a started service that draws the preview widget layout over other apps as an overlay
 * window. The overlay offers thumbnail, play, share, delete and close actions on
 * ScreenRecordService.recordingPath. onCreate adds the overlay and registers popupReceiver for the
 * "popupReceiver" action. onDestroy unregisters the receiver and, except on xiaomi devices,
 * removes the overlay. Close calls stopSelf, which ends the service through onDestroy. onBind
 * returns null, so clients cannot bind to it.
 */
package com.Pelvalix.Recorder.Audio.Video.Recorder;


import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.Pelvalix.Recorder.Audio.Video.Recorder.Lib_REC.ScreenRecordService;
import com.bumptech.glide.Glide;

import java.io.File;

public class Video_Preview_Service extends Service {

    public View mOverlayView;
    public WindowManager mWindowManager;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate() {
        super.onCreate();
        int LAYOUT_FLAG;
        // TYPE_APPLICATION_OVERLAY is the overlay window type from API 26. Older versions use
        // TYPE_PHONE. Either way, the app must hold the draw-over-other-apps permission before
        // this service starts, or addView below fails.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            //noinspection deprecation
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
        }

        // The receiver registered here is the one onDestroy unregisters, so the two calls must
        // stay paired.
        IntentFilter intentFilter = new IntentFilter("popupReceiver");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 14 a receiver of the app's own action must be registered as not
            // exported, or registering it throws.
            registerReceiver(popupReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(popupReceiver, intentFilter);
        }

        //Overlay view for Bubble
        mOverlayView = LayoutInflater.from(this).inflate(R.layout.video_preview_layout_widget, null);;

        // The window wraps its content and is not focusable, so key events such as back keep going
        // to the app underneath. TRANSLUCENT lets the layout's transparent areas show through.
        WindowManager.LayoutParams mOverlayViewParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);


        // With CENTER gravity, x and y are pixel offsets from the screen centre: 1 to the right
        // and 16 down.
        mOverlayViewParams.gravity = Gravity.CENTER;
        mOverlayViewParams.x = 1;
        mOverlayViewParams.y = 16;

        //Adding view to window
        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        mWindowManager.addView(mOverlayView, mOverlayViewParams);


        final ImageView pop_close = mOverlayView.findViewById(R.id.close_widget);
        final ImageView video_thumbnail = mOverlayView.findViewById(R.id.video_thumbnail);
        ImageView share_app = mOverlayView.findViewById(R.id.share_widget);
        final ImageView delete_video = mOverlayView.findViewById(R.id.delete_widget);

        pop_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the popup activity, the overlay does not remove itself. It is taken down
                // in onDestroy once stopSelf ends the service.
                stopSelf();
            }
        });

        Glide
                .with(this)
                .load(ScreenRecordService.recordingPath)
                .into(video_thumbnail);

        video_thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One tap starts FullScreen_Activity once, with the video under "video_URL".
                Intent intent = new Intent(Video_Preview_Service.this, FullScreen_Activity.class);
                intent.putExtra("video_URL", ScreenRecordService.recordingPath);
                // A Service is not an Activity context, so starting an activity from it needs
                // FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
                startActivity(intent);
            }
        });

        share_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("video/*");
                    share.putExtra(Intent.EXTRA_SUBJECT, "Screen Recorder");
                    share.putExtra(Intent.EXTRA_TEXT, "Find your best Screen Recorder App.\n Download from Play Store : " + "https://play.google.com/store/apps/details?id=" + getPackageName());

                    File videoFile = new File(ScreenRecordService.recordingPath);

                    // The same ".provider" authority rule applies as in the popup activity. A
                    // mismatch throws and shows the "Error in Sharing" toast.
                    Uri uri = FileProvider.getUriForFile(Video_Preview_Service.this, getApplicationContext().getPackageName() + ".provider", videoFile);
                    share.putExtra(Intent.EXTRA_STREAM, uri);

                    // The overlay stays on screen after the chooser opens, since nothing here
                    // stops the service.
                    startActivity(Intent.createChooser(share, "Share Image via"));


                } catch (Exception e) {
                    Toast.makeText(Video_Preview_Service.this, "Error in Sharing", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // No confirmation is asked here. The file is removed at once if it exists, and the overlay
        // remains open.
        delete_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File videoFile = new File(ScreenRecordService.recordingPath);

                if (videoFile.exists()) {
                    videoFile.delete();
                }

                Toast.makeText(Video_Preview_Service.this, "Deleted Successfully", Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * Opens FullScreen_Activity with ACTION_MAIN and CATEGORY_LAUNCHER but without the "video_URL"
     * extra that the thumbnail tap sends. It starts from the application context, hence NEW_TASK.
     */
    public BroadcastReceiver popupReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Intent playerIntent = new Intent(context, FullScreen_Activity.class);
            playerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            playerIntent.setAction(Intent.ACTION_MAIN);
            playerIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            getApplication().startActivity(playerIntent);


        }
    };


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * The receiver is unregistered first. The overlay is then removed only when Build.MANUFACTURER
     * is not "xiaomi" (compared ignoring case) and the view exists.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(popupReceiver);
        if (!Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
            if (mOverlayView != null)
                mWindowManager.removeView(mOverlayView);
        }
    }

}
