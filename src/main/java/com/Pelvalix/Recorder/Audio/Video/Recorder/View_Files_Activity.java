/*
 * Shows the recordings screen, with tabs from MediaPagerAdapter paged by a ViewPager and an
 * adaptive banner ad placed in ad_view_container. onCreate also records the recordings directory,
 * which onBackPressed checks. Back either returns to MainActivity, when the preview popup's play
 * action has set AdPolicy.returnToMain, or finishes. It may then open RateActivity as well,
 * depending on that directory and the stored "posi" preference.
 */
package com.Pelvalix.Recorder.Audio.Video.Recorder;

import app.ads.AdPolicy;
import app.ads.MediaPagerAdapter;
import app.ads.ViewFilesBannerAdListener;
import app.util.AdHelper;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.util.ArrayList;

public class View_Files_Activity extends AppCompatActivity {


    public String recordingsPath;
    public File recordingsDirectory;


    public FrameLayout adContainer, adLoadContainer;
    public AdView adView;


    @SuppressLint("MissingPermission")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_files);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        eventBundle = new Bundle();

        //Initializing
        adContainer = findViewById(R.id.ad_view_container);
        adLoadContainer = findViewById(R.id.load_FB_AdMob_ad);

        // The AdView is built in code and added to the container, and the unit id and size are set
        // before loadAd runs.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_adaptive_banner));
        adContainer.removeAllViews();
        adContainer.addView(adView);

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        DisplayMetrics displayMetrics = AdHelper.getDisplayMetrics(getWindowManager().getDefaultDisplay());

        float adWidthPixels = displayMetrics.widthPixels;
        float adDensity = displayMetrics.density;

        // Adaptive banners take their width in dp, so the pixel width is divided by density. For
        // example, 1080 px at density 2.625 gives 411.43, truncated to 411.
        int adWidth = (int) (adWidthPixels / adDensity);

        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
        adView.setAdListener(new ViewFilesBannerAdListener(this));

        //Tab Viewer
        getSupportActionBar().hide();
        MediaPagerAdapter adapter = new MediaPagerAdapter(this, getSupportFragmentManager());

        getWindowManager().getDefaultDisplay();

        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(adapter);

        TabLayout tabLayout = findViewById(R.id.tabs);
        // setupWithViewPager builds the tabs from the adapter's pages and keeps tab selection and
        // paging in step.
        tabLayout.setupWithViewPager(viewPager);

        //Files for Recordings
        ArrayList<String> recordingPaths = new ArrayList<>();

        //Directory holding the recorded files
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From API 29 the app-specific external files directory is used; before that, the
            // shared external storage root. View_Recordings_Activity builds the same path, and the
            // two must match to see the same files.
            recordingsPath = getExternalFilesDir(null).toString() + "/Onex_Recorder";
        } else {
            recordingsPath = Environment.getExternalStorageDirectory().toString() + "/Onex_Recorder";
        }
        recordingsDirectory = new File(recordingsPath);

    }

    /**
     * Filled from the "posi" preference in onBackPressed, defaulting to 0 when it is unset.
     */
    public int savedPosition ;
    public SharedPreferences preferences;
    public static boolean fromMainScreen;
    public FirebaseAnalytics firebaseAnalytics;
    public Bundle eventBundle;

    @Override
    public void onBackPressed() {

        savedPosition = preferences.getInt("posi", 0);

        // Go back to the main screen when opened from the preview popup
        boolean isMain = AdPolicy.returnToMain;
        // Clearing the flag right after reading it makes one play action affect only one back
        // press.
        AdPolicy.returnToMain = false;
        if(isMain){
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
        }else {
            finish();
        }


        // listFiles() returns null for a path that is not a directory, or one that cannot be read.
        if (recordingsDirectory.isDirectory() && recordingsDirectory.listFiles() != null && recordingsDirectory.listFiles().length > 0 && savedPosition <= 2) {
            // The rating screen opens only when the directory holds at least one entry and
            // savedPosition is at most 2. For example, posi 1 prompts and posi 3 does not. It
            // starts after finish() or the MainActivity launch, so it appears over either one.
            startActivity(new Intent(this, RateActivity.class));
        }

    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
