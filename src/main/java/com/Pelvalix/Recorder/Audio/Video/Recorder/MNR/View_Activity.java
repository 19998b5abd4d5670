/*
 * Shows one saved audio file with play/stop, delete, set-as-ringtone and a button that opens
 * Home_Edit_Activity. onCreate reads the file's full path and bare name from the launching intent,
 * chooses storageDir by API level and wires each button; the playing flag and mediaPlayer field
 * are shared by the play button and onBackPressed. Setting a ringtone needs the system
 * write-settings permission on API 23 and later; from API 29 it goes through insertRingtone, which
 * copies the file's bytes into a new MediaStore audio row, while older levels replace any
 * MediaStore row for the file's path. The delete and ringtone buttons log a Firebase Analytics
 * event first.
 */
package com.Pelvalix.Recorder.Audio.Video.Recorder.MNR;

import app.util.AdHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.Pelvalix.Recorder.Audio.Video.Recorder.AppOpenManager;
import com.Pelvalix.Recorder.Audio.Video.Recorder.Home_Edit_Activity;
import com.Pelvalix.Recorder.Audio.Video.Recorder.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

public class View_Activity extends Activity {
    public TextView ringtoneNameView;
    public ImageView musicImage;
    public Button setRingtoneButton;
    public Button deleteButton;
    public Button shareButton;
    /**
     * App-specific external directory; the saved files sit in its Mobi_MNR subfolder.
     */
    public String storageDir;
    public SeekBar seekBar;
    /**
     * True from a successful start until stop or playback completion; decides what the play button
     * does.
     */
    public boolean playing = false;
    /**
     * Bare file name from the "FileName" extra; the ringtone path is rebuilt from storageDir,
     * Mobi_MNR and this.
     */
    public String fileName;
    /**
     * Full path from the "destinationFileName" extra, used by playback and delete.
     */
    public String sourcePath;
    public MediaPlayer mediaPlayer;
    public SharedPreferences preferences;
    public Button playButton;
    public FirebaseAnalytics analytics;
    public ImageView offlineImage;

    //function to set audio to ringtone list
    public static void insertRingtone(Context activity, File f) {
        /* Create a ContentValues object */
        ContentValues values = new ContentValues();
        // The title is the full file name, extension included.
        values.put(MediaStore.MediaColumns.TITLE, f.getName());
        // The extension comes from the path, e.g. "tone.mp3" gives "mp3", which MimeTypeMap maps
        // to "audio/mpeg".
        String extension = MimeTypeMap.getFileExtensionFromUrl(f.getAbsolutePath());
        String mimeType = null;
        if (extension != null) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.MediaColumns.SIZE, f.length());
        values.put(MediaStore.Audio.AudioColumns.ARTIST, activity.getString(R.string.app_name));
        // Marking the row as a ringtone makes it show up among ringtones.
        values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);

        // Insertion and copying run only from API 29 on; the one caller shown calls it only in
        // that case.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver contentResolver = activity.getContentResolver();
            /* Add the values of the song into the Database of MediaStore */
            Uri uri = contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);

            /* Open a writable stream */
            try (OutputStream stream = activity.getContentResolver().openOutputStream(uri)) {
                // The whole file is read into one array sized by its length, then written to the
                // MediaStore stream in one call.
                int size = (int) f.length();
                byte[] bytes = new byte[size];
                try {
                    BufferedInputStream buf = new BufferedInputStream(new FileInputStream(f));
                    buf.read(bytes, 0, bytes.length);
                    buf.close();
                    stream.write(bytes);
                    stream.close();
                    stream.flush();
                } catch (IOException e) {
                    // The outer catch reports it.
                    throw e;
                }
            } catch (Exception e) {
                // Without the row or its copy nothing is set.
                Toast.makeText(activity, "Error in setting ringtone", Toast.LENGTH_SHORT).show();
                return;
            }
            //set given audio as default ringtone
            RingtoneManager.setActualDefaultRingtoneUri(activity.getApplicationContext(), RingtoneManager.TYPE_RINGTONE, uri);
            // Reached only when the row was inserted and the copy finished without an exception.
            Toast.makeText(activity, "Ringtone set", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Stopping a player still idle, as the one from onCreate is before the first play, throws
        // IllegalStateException; the empty catch lets back continue.
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
        } catch (Exception e) {
        }
        // Frees the player's native resources before the activity finishes.
        mediaPlayer.release();
        finish();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_activity);
        ringtoneNameView = findViewById(R.id.tonename);
        deleteButton = findViewById(R.id.delete1);
        shareButton = findViewById(R.id.share3);
        setRingtoneButton = findViewById(R.id.setasringtone);
        musicImage = findViewById(R.id.musicimage);
        seekBar = findViewById(R.id.song_seek);
        playButton = findViewById(R.id.playmusic);
        analytics = FirebaseAnalytics.getInstance(this);

        // Both extras are set by Saved_Files: the full path and the bare name.
        sourcePath = getIntent().getStringExtra("destinationFileName");
        fileName = getIntent().getStringExtra("FileName");
        String act_name = getIntent().getStringExtra("act_name");

        ringtoneNameView.setText(fileName);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        int index = preferences.getInt("posi", 0);

        // Mobi_MNR is appended to storageDir later, when the ringtone path is built.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            storageDir = getExternalFilesDir(null).toString() ;
        } else {
            storageDir = Environment.getExternalStorageDirectory().toString() + "/Android/data/" + getPackageName();
        }
        offlineImage = findViewById(R.id.offline_image);

        //share button opens the home editor screen
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), Home_Edit_Activity.class));

            }
        });

        //deleting an existing trimmed audio
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("View_Activity", "View_Activity");
                    // Logged before the dialog shows, so it counts taps, not confirmed deletes.
                    analytics.logEvent("SR_delete_button", bundle);

                    AlertDialog.Builder builder = new AlertDialog.Builder(View_Activity.this);
                    builder.setTitle("Delete Image");
                    builder.setMessage("Do you want to Delete permanently");
                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            File delFile = new File(sourcePath);
                            // Only an existing file is deleted, after which the home editor screen
                            // opens; a missing file just shows the error toast.
                            if (delFile.exists()) {
                                delFile.delete();
                                Toast.makeText(View_Activity.this, "Deleted Successfully", Toast.LENGTH_SHORT).show();
                                startActivity(new Intent(getApplicationContext(), Home_Edit_Activity.class));
                            } else {
                                Toast.makeText(View_Activity.this, "Error in deleting", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // NO closes the dialog and leaves the file alone.
                            dialog.cancel();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();

                } catch (Exception e) {
                }
            }
        });

        //playing existing trimmed audio
        mediaPlayer = new MediaPlayer();
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // One button toggles between playing and stopping, keyed on the playing flag.
                if (!playing) {
                    playing = true;
                    try {
                        // A fresh player is made on each play because a stopped MediaPlayer cannot
                        // start again without being prepared. The last one is released.
                        mediaPlayer.release();
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {

                                // On natural end the icon and flag reset, so the next tap plays
                                // from the start.
                                playButton.setBackgroundResource(R.drawable.play1);
                                playing = false;
                            }
                        });
                        mediaPlayer.setDataSource(sourcePath);
                        // prepare is synchronous, so the duration is ready on the next line.
                        mediaPlayer.prepare();
                        // The seek bar's range is the track duration in milliseconds.
                        seekBar.setMax(mediaPlayer.getDuration());
                        if (!mediaPlayer.isPlaying()) {
                            mediaPlayer.start();
                        }
                        playButton.setBackgroundResource(R.drawable.pause);
                        Toast.makeText(getApplicationContext(), "Playing sound", Toast.LENGTH_SHORT).show();

                    } catch (Exception e) {
                        // A failure such as a missing file resets the flag so the next tap tries
                        // again.
                        e.printStackTrace();
                        playing = false;
                    }
                } else {
                    if (mediaPlayer != null) {
                        playButton.setBackgroundResource(R.drawable.play1);
                        // Leaves the player stopped; the play branch releases and replaces it on
                        // the next tap.
                        mediaPlayer.stop();
                        playing = false;
                    }
                }

            }
        });

        //setting an existing trimmed audio as ringtone
        setRingtoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Bundle bundle = AdHelper.createBundle("View_Activity", "View_Activity");
                analytics.logEvent("SR_setring_button", bundle);


                try {
                    if (!fileName.equals(null)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                            // Without the permission the user is sent to the system screen for
                            // this app and nothing is set this time; they must tap again after
                            // granting it.
                            if (!Settings.System.canWrite(View_Activity.this)) {
                                AppOpenManager.shouldShowAd = false;
                                Toast.makeText(View_Activity.this, "Please enable permission to set ringtone", Toast.LENGTH_SHORT).show();
                                Intent writePermissionIntent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                // The "package:" URI opens the settings entry for this app only.
                                writePermissionIntent.setData(Uri.parse("package:" + getPackageName()));
                                // Needed to start the settings screen as its own task.
                                writePermissionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(writePermissionIntent);
                            } else {

                                // Rebuilds the file's path as <storageDir>/Mobi_MNR/<fileName>,
                                // the folder Saved_Files lists.
                                File selectedPath = new File(storageDir + "/" + "Mobi_MNR/", fileName);

                                // Used only for the extension lookup, which matches selectedPath's
                                // because both end in fileName.
                                String selectedpath = "" + storageDir + "/" + fileName;
                                ContentValues content = new ContentValues();

                                // The DATA column holds the absolute path; the delete below
                                // matches rows on it.
                                content.put(MediaStore.MediaColumns.DATA, selectedPath.getAbsolutePath());
                                content.put(MediaStore.MediaColumns.TITLE, fileName);
                                content.put(MediaStore.MediaColumns.SIZE, 215454);
                                // From API 30 the MIME type comes from the extension; below it a
                                // fixed "audio/mp3" is used.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                    String extension = MimeTypeMap.getFileExtensionFromUrl(selectedpath);
                                    String mimeType = null;
                                    if (null != extension) {
                                        mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                                    }
                                    content.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
                                } else {
                                    content.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                                }
                                content.put(MediaStore.Audio.Media.ARTIST, "Madonna");
                                content.put(MediaStore.Audio.Media.DURATION, 230);
                                content.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                                content.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                                content.put(MediaStore.Audio.Media.IS_ALARM, false);
                                content.put(MediaStore.Audio.Media.IS_MUSIC, false);

                                //if condition to set audio to ringtone list
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    // From API 29 insertRingtone builds its own values from the
                                    // file and sets the default itself.
                                    insertRingtone(View_Activity.this, selectedPath);
                                } else {
                                    // MediaStore picks the external or internal audio table from
                                    // the path's prefix.
                                    Uri uri = MediaStore.Audio.Media.getContentUriForPath(selectedPath.getAbsolutePath());
                                    // Removes any row already pointing at this path so the insert
                                    // leaves one entry for the file.
                                    getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{selectedPath.getAbsolutePath()});
                                    Uri newUri = getApplicationContext().getContentResolver().insert(uri, content);
                                    // The newly inserted row becomes the default ringtone.
                                    RingtoneManager.setActualDefaultRingtoneUri(View_Activity.this, RingtoneManager.TYPE_RINGTONE, newUri);
                                    Toast.makeText(getApplicationContext(), "Ringtone Changed successfully", Toast.LENGTH_SHORT).show();

                                }


                            }
                        } else {

                            // Below API 23 there is no runtime write-settings check, so the same
                            // delete, insert and set-default sequence runs directly.
                            File selectedPath = new File(storageDir + "/" + "Mobi_MNR/", fileName);
                            ContentValues content = new ContentValues();
                            content.put(MediaStore.MediaColumns.DATA, selectedPath.getAbsolutePath());
                            content.put(MediaStore.MediaColumns.TITLE, fileName);
                            content.put(MediaStore.MediaColumns.SIZE, 215454);
                            content.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                            content.put(MediaStore.Audio.Media.ARTIST, "Madonna");
                            content.put(MediaStore.Audio.Media.DURATION, 230);
                            content.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                            content.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                            content.put(MediaStore.Audio.Media.IS_ALARM, false);
                            content.put(MediaStore.Audio.Media.IS_MUSIC, false);

                            Uri uri = MediaStore.Audio.Media.getContentUriForPath(selectedPath.getAbsolutePath());

                            getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{selectedPath.getAbsolutePath()});

                            Uri newUri = getContentResolver().insert(uri, content);

                            RingtoneManager.setActualDefaultRingtoneUri(View_Activity.this, RingtoneManager.TYPE_RINGTONE, newUri);


                            Toast.makeText(getApplicationContext(), "Ringtone Changed successfully", Toast.LENGTH_SHORT).show();

                        }
                    }

                } catch (UnsupportedOperationException e) {

                }
            }
        });
    }

}
