/*
 * Shows a popup for the recording at the static ScreenRecordService.recordingPath, with a
 * thumbnail that opens the player, plus share, delete and close actions. When AdPolicy allows it,
 * onCreate also requests a native ad. ToastNativeAdLoadedListener receives the loaded ad, and
 * ToastBackupAdListener receives the other ad events. populateNativeAdView is a static helper that
 * binds a loaded ad to a NativeAdView and hands the activity to the video callback. The back key
 * and the close button log the same analytics event before finishing. Each action reads
 * recordingPath when it runs, so all of them act on whatever file that field names at that moment.
 */
package com.Pelvalix.Recorder.Audio.Video.Recorder;

import app.ads.AdPolicy;
import app.ads.ToastBackupAdListener;
import app.ads.ToastNativeAdLoadedListener;
import app.ads.ToastVideoCallback;
import app.util.AdHelper;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import androidx.appcompat.app.AppCompatActivity;

import com.Pelvalix.Recorder.Audio.Video.Recorder.Lib_REC.ScreenRecordService;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;

public class Toast_diaplay_Activity extends AppCompatActivity {

    public ImageView offlineImage;
    /**
     * Not assigned anywhere in this class, but public, so outside code can set it. onDestroy
     * releases it only when it is non-null.
     */
    public NativeAd nativeAd;

    public FirebaseAnalytics firebaseAnalytics;
    public Bundle eventBundle;


    /**
     * super is not called, so back always leaves through finish() after logging the event. That
     * keeps it in step with the close button, which logs the same name and bundle.
     */
    @Override
    public void onBackPressed() {
        Bundle bundle = AdHelper.createBundle("VideoPOPupACT", "VideoPOPupACT");
        firebaseAnalytics.logEvent("popup_close_BTN", bundle);
        finish();

    }

    @Override
    public void onDestroy() {
        // The ad shown in the popup is released with it.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_preview_layout_widget);

        // Only below API 26 is the popup locked to portrait. From API 26 up, no orientation is
        // requested here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        eventBundle = new Bundle();


        ImageView pop_close = findViewById(R.id.close_widget);
        ImageView video_thumbnail = findViewById(R.id.video_thumbnail);
        ImageView share_app = findViewById(R.id.share_widget);
        ImageView delete_video = findViewById(R.id.delete_widget);
        offlineImage = findViewById(R.id.offline_image);

        // With ads disallowed, no loader is built and the popup shows only its own views.
        if (AdPolicy.isAdAllowed(Toast_diaplay_Activity.this)) {
            AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.admob_native_main));
            builder.forNativeAd(
                    new ToastNativeAdLoadedListener(this));

            // setStartMuted(false) makes a video native ad play with sound from the start.
            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(false)
                    .build();
            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();

            builder.withNativeAdOptions(adOptions);


            // The AdListener gets the other ad events, such as a failed load. AdHelper.loadAd
            // issues the request built here.
            AdHelper.loadAd(builder.withAdListener(new ToastBackupAdListener(this))
                    .build());
        }





        pop_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = AdHelper.createBundle("VideoPOPupACT", "VideoPOPupACT");
                firebaseAnalytics.logEvent("popup_close_BTN", bundle);
                finish();


            }
        });

        // This uses the same ScreenRecordService.recordingPath value as the play, share and delete handlers
        // below.
        Glide
                .with(Toast_diaplay_Activity.this)
                .load(ScreenRecordService.recordingPath)
                .into(video_thumbnail);

        // The play path sets AdPolicy.returnToMain. View_Files_Activity.onBackPressed reads that
        // flag, clears it, and opens MainActivity instead of just finishing.
        video_thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdPolicy.returnToMain = true;

                Bundle bundle = AdHelper.createBundle("VideoPOPupACT", "VideoPOPupACT");
                firebaseAnalytics.logEvent("POPUP_PLAY_BTN", bundle);
                Intent intent = new Intent(Toast_diaplay_Activity.this, FullScreen_Activity.class);
                intent.putExtra("video_URL", ScreenRecordService.recordingPath);
                // After starting the player, finish() closes the popup so it does not stay behind
                // the player.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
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

                    // The authority must equal a FileProvider declared as packageName +
                    // ".provider", and the file must lie under that provider's configured paths.
                    // Otherwise getUriForFile throws IllegalArgumentException, which the catch
                    // turns into the "Error in Sharing" toast.
                    Uri uri = FileProvider.getUriForFile(Toast_diaplay_Activity.this, getApplicationContext().getPackageName() + ".provider", videoFile);
                    share.putExtra(Intent.EXTRA_STREAM, uri);

                    startActivity(Intent.createChooser(share, "Share Image via"));

                    // finish() is reached only after the chooser has started. If any step above
                    // throws, the popup stays open.
                    finish();
                } catch (Exception e) {
                    Toast.makeText(Toast_diaplay_Activity.this, "Error in Sharing", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Deletion waits for a YES in a confirmation dialog. videoFile is built at click time, so
        // the dialog acts on the path as it was when the button was tapped.
        delete_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final File videoFile = new File(ScreenRecordService.recordingPath);

                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Toast_diaplay_Activity.this);
                    builder.setTitle("Delete Image");
                    builder.setMessage("Do you want to Delete permanently");
                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only a file that is deleted closes the popup. A missing file, or one
                            // that cannot be deleted, leaves the popup open with a retry message.
                            if (videoFile.exists() && videoFile.delete()) {
                                Toast.makeText(Toast_diaplay_Activity.this, "Deleted Successfully", Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(Toast_diaplay_Activity.this, "Unable to delete image, Try again.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // NO only dismisses the dialog, leaving both the file and the popup as
                            // they were.
                            dialog.cancel();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                } catch (Exception e) {

                }
            }
        });

    }

    /**
     * The asset views are looked up and registered first, then filled from the ad. A missing body
     * or call to action becomes INVISIBLE, which keeps its space in the layout. A missing icon
     * becomes GONE, which collapses it.
     */
    public static void populateNativeAdView(Toast_diaplay_Activity activity, NativeAd nativeAd, NativeAdView unifiedNativeAdView) {

        unifiedNativeAdView.setMediaView(unifiedNativeAdView.findViewById(R.id.ad_media));

        // Set other ad assets.
        unifiedNativeAdView.setHeadlineView(unifiedNativeAdView.findViewById(R.id.ad_headline));
        unifiedNativeAdView.setBodyView(unifiedNativeAdView.findViewById(R.id.ad_body));
        unifiedNativeAdView.setCallToActionView(unifiedNativeAdView.findViewById(R.id.ad_call_to_action));
        unifiedNativeAdView.setIconView(unifiedNativeAdView.findViewById(R.id.ad_app_icon));

        ((TextView) unifiedNativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());
        //Ad Media View
        unifiedNativeAdView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        // Hide the optional assets the ad does not provide.
        if (nativeAd.getBody() == null) {
            unifiedNativeAdView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            unifiedNativeAdView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) unifiedNativeAdView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            unifiedNativeAdView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            unifiedNativeAdView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) unifiedNativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            unifiedNativeAdView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) unifiedNativeAdView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            unifiedNativeAdView.getIconView().setVisibility(View.VISIBLE);
        }


        // setNativeAd comes after every asset view is registered and filled, so the ad's click and
        // impression handling covers those views.
        unifiedNativeAdView.setNativeAd(nativeAd);

        // Get the video controller for the ad.
        VideoController videoController = nativeAd.getMediaContent().getVideoController();

        // Lifecycle callbacks are attached only when the media holds video. An image-only ad gets
        // none.
        if (videoController.hasVideoContent()) {
            videoController.setVideoLifecycleCallbacks(new ToastVideoCallback(activity));
        }
    }
}
