/*
 * Shows a rating dialog that counts how often it opens in the "posi" preference and sends
 * five-star ratings to the app's store page. onCreate increments the counter, then wires the close
 * and rate buttons. The back key is disabled, so those two buttons are the only way out.
 */
package com.Pelvalix.Recorder.Audio.Video.Recorder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Toast;

public class RateActivity extends Activity {


    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;
    public int position;
    public ImageView rateButton, closeButton;
    public RatingBar ratingBar;


    /**
     * Left empty so the back key does nothing.
     */
    public void onBackPressed() {

    }

    @SuppressLint("SourceLockedOrientationActivity")
    public void onCreate(Bundle bundle) {

        super.onCreate(bundle);
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        setContentView(R.layout.activity_rate);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(1);
        }
        try {
            // Each opening adds one to "posi": a stored 3 becomes 4, and a missing value counts as
            // 0, so the first opening stores 1. commit writes synchronously, and any failure is
            // swallowed so the dialog still appears.
            prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            position = prefs.getInt("posi", 0);
            editor = prefs.edit();
            editor.putInt("posi", position + 1);
            editor.commit();
        } catch (Exception ignored) {


        }

        ratingBar = findViewById(R.id.ratingBar);
        rateButton = findViewById(R.id.rate_button);
        closeButton = findViewById(R.id.close_rate);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Five stars sets the counter to 50 and opens the store page for this package:
                // the web page, or the store app's page where no app opens the web page.
                if (ratingBar.getRating() >= 5) {
                    // After a five-star rating, 50 is written over the opening count.
                    editor = prefs.edit();
                    editor.putInt("posi", 50);
                    editor.commit();
                    AppOpenManager.shouldShowAd = false;
                    try {

                        final String packageName = getPackageName();
                        Intent intent = (new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="
                                + packageName)));
                        startActivity(intent);

                    } catch (ActivityNotFoundException e) {
                        final String playstoreurl = "market://details?id=";
                        final String id = getPackageName();
                        final String url = new StringBuilder(playstoreurl).append(id).toString();
                        Intent intent = (new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        startActivity(intent);

                    }
                } else if (ratingBar.getRating() <= 4.5 && ratingBar.getRating() > 0) {

                    // Ratings above 0 and up to 4.5 show the toast_rate_selected message, and the
                    // dialog then closes.
                    Toast.makeText(RateActivity.this, getResources().getString(R.string.toast_rate_selected), Toast.LENGTH_SHORT).show();
                } else {
                    // Any other rating, including 0 when no star is chosen, shows a prompt and
                    // returns before finish, so the dialog stays open.
                    Toast.makeText(RateActivity.this, getResources().getString(R.string.toast_rate_select_rate), Toast.LENGTH_SHORT).show();
                    return;
                }
                finish();
            }
        });
    }
}
