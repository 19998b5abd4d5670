/*
 * Shows the PNG whose absolute path arrives in the EXTRA_IMAGE_PATH extra, and passes the same
 * path to AdHelper.shareImage when share is tapped. It also loads a banner into the ad container.
 */
package com.Pelvalix.Recorder.Audio.Video.Recorder.PhotoEditor;

import app.sticker.SaveActivityAdListener;
import app.util.AdHelper;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.Pelvalix.Recorder.Audio.Video.Recorder.R;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Shows the photo Photo_Edit_Activity saved, whose path comes in EXTRA_IMAGE_PATH, and shares it.
 */
public class SaveActivity extends Activity {
    /**
     * Photo_Edit_Activity.savePhoto puts the path under this key, so both sides must use this
     * constant.
     */
    public static final String EXTRA_IMAGE_PATH = "imagePath";

    public Bundle adBundle;
    public FirebaseAnalytics firebaseAnalytics;
    public String imagePath;
    public ImageView savedImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        adBundle = new Bundle();

        imagePath = getIntent().getStringExtra(EXTRA_IMAGE_PATH);
        savedImage = findViewById(R.id.saved_image);
        // decodeFile returns null when the file cannot be read, and the view is then left empty.
        savedImage.setImageBitmap(BitmapFactory.decodeFile(imagePath));

        findViewById(R.id.share).setOnClickListener(v -> AdHelper.shareImage(this, imagePath));

        AdHelper.loadAdaptiveBanner(this, findViewById(R.id.ad_view_container), R.string.admob_adaptive_banner,
                new SaveActivityAdListener(this));
    }
}
