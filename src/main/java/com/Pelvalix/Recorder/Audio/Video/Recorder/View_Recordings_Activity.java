/*
 * Lists the files in the recordings directory in a RecyclerView through VideoListAdapter. The
 * adapter is kept in a static field that code elsewhere can reach. The list is built only when
 * WRITE_EXTERNAL_STORAGE is held. Without it, onCreate requests the permission with code 123, and
 * onRequestPermissionsResult builds the list on a grant. Back finishes and opens RateActivity when
 * the directory has entries.
 */
package com.Pelvalix.Recorder.Audio.Video.Recorder;

import app.ads.VideoListAdapter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class View_Recordings_Activity extends Activity {

    public String recordingsPath;
    public ArrayList<String> recordingPaths;


    public RecyclerView recyclerView;
    /**
     * Replaced by a new adapter each time the list is built, in onCreate or after the permission
     * is granted.
     */
    public static VideoListAdapter recordingsAdapter;
    public Display display;

    public File recordingsDirectory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_recordings);

        //Files for Recordings
        recordingPaths = new ArrayList<>();

        recyclerView = findViewById(R.id.recyclerView);

        //Directory holding the recorded files
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            recordingsPath = getExternalFilesDir(null).toString() + "/Onex_Recorder";
        } else {
            recordingsPath = Environment.getExternalStorageDirectory().toString() + "/Onex_Recorder";
        }
        recordingsDirectory = new File(recordingsPath);
        display = getWindowManager().getDefaultDisplay();


        // Must match the case label in onRequestPermissionsResult, or a grant would never build
        // the list.
        int requestCode = 123;
        boolean isGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (isGranted) {
            File[] list = recordingsDirectory.listFiles();

            if (recordingsDirectory.isDirectory() && list.length > 0) {
                for (int i = 0; i < list.length; i++) {

                    File scan = new File(list[i].getAbsolutePath());
                    // Entries of length zero are left out. File.length() also returns 0 for a path
                    // that no longer exists.
                    if (scan.length() > 0) {
                        recordingPaths.add(list[i].getAbsolutePath());
                    }
                }
                // Reverses the order listFiles returned, which the platform does not guarantee to
                // be sorted.
                Collections.reverse(recordingPaths);
                recordingsAdapter = new VideoListAdapter(recordingPaths, this, display);

                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
                recyclerView.setAdapter(recordingsAdapter);
            }
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {

            case 123: {
                // Only a grant builds the list. A denial leaves the screen empty and asks nothing
                // further.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    File[] list = recordingsDirectory.listFiles();
                    // Repeats onCreate's listing steps, so a change to the filter or order must be
                    // made in both places.
                    if (recordingsDirectory.isDirectory() && list.length > 0) {
                        for (int i = 0; i < list.length; i++) {

                            File scan = new File(list[i].getAbsolutePath());
                            if (scan.length() > 0) {
                                recordingPaths.add(list[i].getAbsolutePath());
                            }
                        }
                        Collections.reverse(recordingPaths);
                        recordingsAdapter = new VideoListAdapter(recordingPaths, this, display);

                        recyclerView.setHasFixedSize(true);
                        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
                        recyclerView.setAdapter(recordingsAdapter);
                    }
                }
                return;
            }
        }
    }

    @Override
    public void onBackPressed() {

        // Unlike View_Files_Activity, no "posi" preference is checked. Any entry in the directory
        // leads to the rating screen after finish().
        finish();
        if (recordingsDirectory.isDirectory() && recordingsDirectory.listFiles().length > 0) {
            startActivity(new Intent(this, RateActivity.class));
        }

    }
}
