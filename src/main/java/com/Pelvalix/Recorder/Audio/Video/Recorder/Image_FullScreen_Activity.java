/*
 * Displays a saved screenshot named by the "video_URL" extra, decoded straight from its file path,
 * with an adaptive banner ad below it. Share passes the path to AdHelper.shareImage. Delete asks
 * for confirmation, removes the file, reopens View_Files_Activity and finishes this screen.
 */
package com.Pelvalix.Recorder.Audio.Video.Recorder;

import app.ads.FullscreenImageAdListener;
import app.util.AdHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.io.File;

/**
 * Shows one saved screenshot, whose path comes in the "video_URL" extra, full size with its name,
 * and lets the user share or delete it.
 */
public class Image_FullScreen_Activity extends Activity {

    public String imagePath;
    public ImageView imageView;
    public TextView imageName;
    public AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_full_screen);

        imagePath = getIntent().getStringExtra("video_URL");
        imageView = findViewById(R.id.full_image);
        imageName = findViewById(R.id.image_name);
        if (imagePath == null) {
            Toast.makeText(this, "Failed to load image. Reload again.", Toast.LENGTH_SHORT).show();
            // An empty path keeps imagePath non-null, so the share and delete handlers never build
            // a File from null.
            imagePath = "";
        } else {
            // decodeFile returns null for a missing or undecodable file, which leaves the image
            // view empty.
            imageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
            imageName.setText(new File(imagePath).getName());
        }

        FrameLayout adContainer = findViewById(R.id.ad_view_container);
        // loadAdaptiveBanner has already put the returned AdView in the container and started its
        // request; the field only keeps a reference to it.
        adView = AdHelper.loadAdaptiveBanner(this, adContainer, R.string.admob_adaptive_banner, new FullscreenImageAdListener(this));

        findViewById(R.id.share).setOnClickListener(v -> AdHelper.shareImage(this, imagePath));

        // After a delete the file list opens again, so the deleted image is no longer listed.
        findViewById(R.id.delete).setOnClickListener(v -> new AlertDialog.Builder(this)
                .setTitle("Delete Image")
                .setMessage("Do you want to Delete permanently")
                .setPositiveButton("YES", (dialog, which) -> {
                    File file = new File(imagePath);
                    if (file.exists()) {
                        file.delete();
                    }
                    Toast.makeText(this, "Deleted Successfully", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(this, View_Files_Activity.class));
                    // Finishing keeps the screen of a deleted file off the back stack.
                    finish();
                })
                .setNegativeButton("NO", (dialog, which) -> dialog.cancel())
                .show());
    }
}
