package com.Pelvalix.Recorder.Audio.Video.Recorder.PhotoEditor;

import app.sticker.SaveActivityAdListener;
import app.util.AdHelper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.Pelvalix.Recorder.Audio.Video.Recorder.AppOpenManager;
import com.Pelvalix.Recorder.Audio.Video.Recorder.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;

/**
 * Shows the photo Photo_Edit_Activity saved, whose path comes in EXTRA_IMAGE_PATH, and shares it.
 */
public class SaveActivity extends Activity {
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
        savedImage.setImageBitmap(BitmapFactory.decodeFile(imagePath));

        findViewById(R.id.share).setOnClickListener(v -> {
            try {
                AppOpenManager.shouldShowAd = false;
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(imagePath));
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(share, "Share Image via"));
            } catch (Exception e) {
                Toast.makeText(this, "Error in Sharing", Toast.LENGTH_SHORT).show();
            }
        });

        AdHelper.loadAdaptiveBanner(this, findViewById(R.id.ad_view_container), R.string.admob_adaptive_banner,
                new SaveActivityAdListener(this));
    }
}
