/*
 * Shows the screenshot whose path ScreenshotService.lastScreenshotPath holds, reading it again in
 * onCreate and in onNewIntent. When AdPolicy allows it, a native ad is requested with unmuted
 * video, and the loaded ad is bound through the static populateNativeAdView. Share closes the
 * popup once the chooser opens. Delete closes it only when the file was really removed.
 */
package com.Pelvalix.Recorder.Audio.Video.Recorder;

import app.ads.AdPolicy;
import app.ads.ImageDisplayNativeAdListener;
import app.ads.ImageDisplayVideoCallback;
import app.ads.NativeAdLoaderListener;
import app.util.AdHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.io.File;

/**
 * Popup shown when a screenshot has been saved: the image from
 * ScreenshotService.lastScreenshotPath, with close, share and delete, and a native ad over the
 * offline image.
 */
public class Image_display_Activity extends Activity {

    public ImageView offlineImage;
    public NativeAd nativeAd;
    public ImageView screenshotView;
    /**
     * The file this popup shows, taken from ScreenshotService.lastScreenshotPath when it opens.
     */
    public String imagePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_preview_layout_widget);

        screenshotView = findViewById(R.id.video_thumbnail);
        offlineImage = findViewById(R.id.offline_image);
        // showScreenshot needs screenshotView, so the views are looked up before it runs.
        showScreenshot();

        if (AdPolicy.isAdAllowed(this)) {
            AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_native_main));
            builder.forNativeAd(new ImageDisplayNativeAdListener(this));
            // setStartMuted(false) makes video ads start with sound.
            VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();
            builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions).build());
            // A failure falls back to the backup unit.
            AdHelper.loadAd(builder.withAdListener(new NativeAdLoaderListener(this)).build());
        }

        findViewById(R.id.close_widget).setOnClickListener(v -> finish());
        findViewById(R.id.share_widget).setOnClickListener(v -> shareScreenshot());
        findViewById(R.id.delete_widget).setOnClickListener(v -> new AlertDialog.Builder(this)
                .setTitle("Delete Image")
                .setMessage("Do you want to Delete permanently")
                .setPositiveButton("YES", (dialog, which) -> {
                    File file = new File(imagePath);
                    // file.delete() runs only when the file exists; a false result from either
                    // check keeps the popup open and shows the retry toast.
                    if (file.exists() && file.delete()) {
                        Toast.makeText(this, "Deleted Successfully", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(this, "Unable to delete image, Try again.", Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton("NO", (dialog, which) -> dialog.cancel())
                .show());
    }

    /**
     * A new screenshot reopens this single-top popup, which then shows the new file.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent carries nothing read here; the path is taken from the static field again.
        showScreenshot();
    }

    public void showScreenshot() {
        imagePath = ScreenshotService.lastScreenshotPath;
        // The path is stored before decoding, so share and delete act on the file on screen; an
        // unreadable file decodes to null and clears the view.
        screenshotView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
    }

    public void shareScreenshot() {
        // shareImage returns false after its own error toast, and the popup then stays open.
        if (AdHelper.shareImage(this, imagePath)) {
            finish();
        }
    }

    /**
     * Binds a loaded native ad to adView; a video ad reports to ImageDisplayVideoCallback.
     */
    public static void populateNativeAdView(Image_display_Activity activity, NativeAd nativeAd, NativeAdView adView) {
        // A new callback object, tied to this activity, is made for each bound ad.
        AdHelper.populateNativeAdView(nativeAd, adView, new ImageDisplayVideoCallback(activity));
    }
}
