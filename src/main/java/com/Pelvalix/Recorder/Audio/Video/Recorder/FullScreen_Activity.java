/*
 * Plays one recording full screen from the path passed in the "video_URL" extra and shows its file
 * name without the extension. The share and delete buttons act on that same path. Sharing wraps
 * the file in a FileProvider content URI and opens a chooser. Deleting asks for confirmation,
 * removes the file, then returns to MainActivity. Back navigation depends on the static
 * AdPolicy.returnToMain flag.
 */
package com.Pelvalix.Recorder.Audio.Video.Recorder;

import app.ads.AdPolicy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import java.io.File;

public class FullScreen_Activity extends Activity {

    /**
     * Used as a URI for playback and as a plain file path for sharing and deletion, so it is
     * expected to be a filesystem path.
     */
    public String videoUrl = "";

    public TextView videoName;
    public ImageView shareButton, deleteButton;

    public RelativeLayout videoLayout;


    @Override
    public void onBackPressed() {

        // Opened from the preview popup, back opens the file list instead of finishing, so this
        // activity stays on the back stack.
        if (AdPolicy.returnToMain) {
            Intent intent = new Intent(getApplicationContext(), View_Files_Activity.class);
            startActivity(intent);

        } else {
            finish();
        }


    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen);


        // getStringExtra returns null when the extra is absent; the equalsIgnoreCase call below
        // then throws NullPointerException, and the outer catch shows the failure toast.
        videoUrl = getIntent().getStringExtra("video_URL");

        VideoView videoView = findViewById(R.id.videoview);

        videoName = findViewById(R.id.video_name);
        shareButton = findViewById(R.id.share);
        deleteButton = findViewById(R.id.delete);

        videoLayout = findViewById(R.id.video_view_lay);

        try {

            if (!videoUrl.equalsIgnoreCase("")) {

                try {

                    // For "/rec/clip_01.mp4", fileName is "clip_01.mp4" and the title is
                    // "clip_01". A name with no dot makes lastIndexOf return -1, so substring
                    // throws; the inner catch then skips the player setup and nothing plays.
                    String fileName = videoUrl.substring(videoUrl.lastIndexOf("/") + 1);
                    videoName.setText(fileName.substring(0, fileName.lastIndexOf(".")));

                    Uri uri = Uri.parse(videoUrl);

                    MediaController mediaController = new MediaController(this);
                    // Anchoring to the layout places the playback controls over the video area.
                    mediaController.setAnchorView(videoLayout);
                    videoView.setMediaController(mediaController);
                    videoView.setVideoURI(uri);
                    videoView.start();
                } catch (StringIndexOutOfBoundsException ex) {
                }

            } else {

                Toast.makeText(FullScreen_Activity.this, "Failed to load video. Reload again.", Toast.LENGTH_SHORT).show();

            }


        } catch (NullPointerException ex) {
            Toast.makeText(FullScreen_Activity.this, "Failed to load video. Reload again.", Toast.LENGTH_SHORT).show();
        }


        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {

                    // Sets the static AppOpenManager.shouldShowAd flag to false before the chooser
                    // takes the user out of this activity.
                    AppOpenManager.shouldShowAd = false;
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("video/*");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Screen Recorder");
                    String shareMessage = "Find your best Screen Recorder App.\n";
                    shareMessage = shareMessage + " Download from Play Store : https://play.google.com/store/apps/details?id=" + getPackageName() + "";

                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);


                    // The authority must equal the package name plus ".provider". getUriForFile
                    // throws if the file lies outside the provider's configured paths, which lands
                    // in the catch below as "Error in Sharing".
                    Uri apkURI = FileProvider.getUriForFile(
                            FullScreen_Activity.this,
                            getApplicationContext()
                                    .getPackageName() + ".provider", new File(videoUrl));

                    // EXTRA_STREAM carries the content URI so the receiving app can read the video
                    // without direct file access.
                    shareIntent.putExtra(Intent.EXTRA_STREAM, apkURI);


                    startActivity(Intent.createChooser(shareIntent, "Share Image via"));

                } catch (Exception ex) {

                    Toast.makeText(FullScreen_Activity.this, "Error in Sharing", Toast.LENGTH_SHORT).show();

                }

            }
        });


        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {

                    AlertDialog.Builder alert = new AlertDialog.Builder(FullScreen_Activity.this);
                    alert.setTitle("Delete Image");
                    alert.setMessage("Do you want to Delete permanently");


                    alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {


                            File file = new File(videoUrl);

                            // Because of short-circuit evaluation, delete is only attempted when
                            // the file exists.
                            if (!file.exists() || !file.delete()) {
                                // Nothing was deleted: the video stays on screen.
                                Toast.makeText(FullScreen_Activity.this, "Error in deleting", Toast.LENGTH_SHORT).show();
                                return;
                            }


                            Toast.makeText(FullScreen_Activity.this, "Deleted Successfully", Toast.LENGTH_SHORT).show();

                            // After a successful delete, this opens MainActivity and finishes, so
                            // back navigation cannot return to the deleted video.
                            Intent i = new Intent(FullScreen_Activity.this, MainActivity.class);
                            startActivity(i);
                            finish();

                        }
                    });

                    alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Cancelling only dismisses the dialog; the file is untouched.
                            dialog.cancel();
                        }
                    });

                    AlertDialog dialog = alert.create();
                    dialog.show();
                } catch (Exception ex) {

                }

            }
        });
    }
}
