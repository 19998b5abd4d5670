/*
 * Cuts a stretch out of an audio file and saves it. onCreate wires up the views and a native ad
 * request, then loadFromFile decodes the file on SoundFileLoadThread behind a cancellable dialog;
 * until soundFile is set, updateDisplay, onPlay and onSave do nothing. Marker moves, waveform
 * drags, taps and zooms change the pixel positions and all pass through updateDisplay, which
 * clamps the scroll and places the markers. Playback runs RingtonePlayer from the cursor or the
 * start marker, and a 50 ms poll on the main handler moves the play cursor. Save asks
 * SaveFileDialog for a name and a type, shows an interstitial, writes the file on a worker thread
 * and registers it in MediaStore back on the main thread.
 */
package com.Pelvalix.Recorder.Audio.Video.Recorder.MNR;

import app.ads.InterstitialAdManager;
import app.ads2.BackupAdLoadListener;
import app.ads2.FallbackNativeAdPlacer;
import app.ads2.FirstTrimSaveAdCallback;
import app.ads2.RingtonePlayer;
import app.ads2.SaveFileDialog;
import app.ads2.SecondTrimSaveAdCallback;
import app.ads2.ShowInterstitialRunnable;
import app.ads2.SoundFileDecoder;
import app.ads2.SoundFileLoadThread;
import app.ads2.ThirdTrimSaveAdCallback;
import app.ads2.TrimCancelListener;
import app.ads2.TrimProgressListener;
import app.ads2.VideoLifecycleListener;
import app.ads2.WaveformBuilder;
import app.util.AdHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.Pelvalix.Recorder.Audio.Video.Recorder.R;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Trims a song: the file from the intent's data is decoded behind a cancellable progress dialog,
 * its waveform drawn with a start and an end marker, the selection played, and Save writes the
 * selection into Mobi_MNR and MediaStore as music, alarm, notification or ringtone.
 * Positions (startPos, endPos, offset, cursorPos, maxPos) are waveform pixels.
 */
public class RingdroidEditActivity extends Activity implements MarkerView.Listener {
    /**
     * SaveFileDialog's order of types.
     */
    public static final int TYPE_MUSIC = 0;
    public static final int TYPE_ALARM = 1;
    public static final int TYPE_NOTIFICATION = 2;
    public static final int TYPE_RINGTONE = 3;

    public SoundFileDecoder soundFile;
    public File inputFile;
    public ProgressDialog progressDialog;
    /**
     * Separate from progressDialog: it is shown only while an interstitial is being fetched before
     * a save.
     */
    public ProgressDialog loadingDialog;
    public Handler handler;
    public TextView statusText;
    public String errorMessage;
    public String infoText;
    public WaveformBuilder waveformBuilder;
    public WaveformView waveformView;
    public WaveformView.WaveformListener listener;
    public MarkerView startMarker;
    public MarkerView endMarker;
    public ImageButton playButton;

    public boolean keepGoing;
    public boolean canceled;
    public long lastProgressTime;
    /**
     * maxPos is the last waveform pixel at the current zoom and is refreshed by zoom; offset is
     * the first pixel shown, and offsetGoal is the requested scroll that updateDisplay clamps into
     * offset.
     */
    public int maxPos;
    public int startPos;
    public int endPos;
    public int offset;
    public int offsetGoal;
    public int cursorPos;
    public int flingVelocity;
    public boolean modified;
    public boolean keyDown;
    public boolean touchDragging;
    public float touchStartX;
    public int touchInitialStartPos;
    public int touchInitialEndPos;
    public int touchInitialOffset;

    public RingtonePlayer player;
    public boolean isPlaying;
    /**
     * A single instance, so handlePause can remove the pending post and onPlay can start the poll.
     */
    public final Runnable playbackUpdater = this::updatePlayback;

    public NativeAd currentNativeAd;
    public Bundle analyticsBundle;
    public FirebaseAnalytics firebaseAnalytics;
    public InterstitialAdManager interstitialAdManager;

    /**
     * The name and type chosen in SaveFileDialog, kept while the interstitial shows.
     */
    public CharSequence pendingName;
    public int pendingType;
    public Thread saveThread;

    /**
     * Returns wall-clock milliseconds and does not use the activity argument; lastProgressTime
     * starts from it.
     */
    public static long getTimeMillis(RingdroidEditActivity activity) {
        return System.currentTimeMillis();
    }

    /**
     * An error dialog whose button closes the editor.
     */
    public static void showError(RingdroidEditActivity activity, Exception e, CharSequence message) {
        Log.e("RingdroidEditActivity", "Error: " + message, e);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.alert_title_failure)
                .setMessage(message)
                .setPositiveButton(R.string.alert_ok_button, (dialog, which) -> activity.finish())
                .setCancelable(false)
                .show();
    }

    /**
     * Binds a loaded native ad to adView; a video ad reports to VideoLifecycleListener.
     */
    public static void populateNativeAdView(RingdroidEditActivity activity, NativeAd nativeAd, NativeAdView adView) {
        AdHelper.populateNativeAdView(nativeAd, adView, new VideoLifecycleListener(activity));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringdroid_edit);
        // Main-looper handler: player completion, the playback poll, save results and the
        // interstitial wait all come back through it, and onDestroy clears it.
        handler = new Handler(Looper.getMainLooper());
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        analyticsBundle = new Bundle();
        interstitialAdManager = new InterstitialAdManager(this);
        interstitialAdManager.analytics = firebaseAnalytics;
        interstitialAdManager.params = new Bundle();
        loadingDialog = new ProgressDialog(this);

        waveformView = findViewById(R.id.waveform);
        startMarker = findViewById(R.id.startmarker);
        endMarker = findViewById(R.id.endmarker);
        statusText = findViewById(R.id.info);
        playButton = findViewById(R.id.play);
        startMarker.setListener(this);
        endMarker.setListener(this);
        listener = new WaveformTouchListener();
        playButton.setOnClickListener(v -> onPlay());
        findViewById(R.id.save).setOnClickListener(v -> onSave());
        findViewById(R.id.zoom_in).setOnClickListener(v -> zoom(true));
        findViewById(R.id.zoom_out).setOnClickListener(v -> zoom(false));

        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_native_main));
        builder.forNativeAd(new FallbackNativeAdPlacer(this));
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();
        builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions).build());
        // A failure falls back to the backup unit, then to the low one.
        AdHelper.loadAd(builder.withAdListener(new BackupAdLoadListener(this)).build());

        // TrimAudioActivity gives the file's path as the data, whole: getPath() would cut it at
        // a '#' or '?'.
        Uri data = getIntent().getData();
        inputFile = new File(data.toString());
        loadFromFile();
    }

    /**
     * Resets the load flags and the timestamp before the thread starts, so a second load does not
     * inherit an earlier cancel; cancelling the dialog goes to TrimCancelListener.
     */
    public void loadFromFile() {
        lastProgressTime = getTimeMillis(this);
        keepGoing = true;
        canceled = false;
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle(R.string.progress_dialog_loading);
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new TrimCancelListener(this));
        progressDialog.show();
        new SoundFileLoadThread(this, new TrimProgressListener(this)).start();
    }

    public int clampPosition(int position) {
        // Bounds a pixel to 0..maxPos: with maxPos 500, -3 gives 0, 620 gives 500 and 200 stays
        // 200.
        if (position < 0) {
            return 0;
        }
        return Math.min(position, maxPos);
    }

    public void onStartMarkerMoved() {
        modified = true;
        // Moving the start marker also moves the play cursor to it, so the next Play begins at the
        // new start.
        cursorPos = startPos;
        updateDisplay();
    }

    public void onEndMarkerMoved() {
        modified = true;
        updateDisplay();
    }

    /**
     * Brings the focused marker into view.
     */
    public void onMarkerFocus(MarkerView marker) {
        keyDown = false;
        int position = marker == startMarker ? startPos : endPos;
        // Centres the marker: position 800 in a view 400 pixels wide gives a goal of 600, which
        // updateDisplay then clamps to the file.
        offsetGoal = position - waveformView.getWidth() / 2;
        updateDisplay();
    }

    /**
     * A start and end of -1 select the whole file.
     */
    public void updateDisplay() {
        if (soundFile == null) {
            return;
        }
        if (startPos == -1 || endPos == -1) {
            startPos = 0;
            endPos = maxPos;
            cursorPos = 0;
        }
        // The view never scrolls past either end of the file.
        offset = Math.max(0, Math.min(offsetGoal, maxPos - waveformView.getWidth()));
        // Storing the clamped value as the goal makes the next drag or zoom start from what is
        // shown. For example, maxPos 1000, width 400 and goal 700 give an offset of 600, and a
        // file narrower than the view gives 0.
        offsetGoal = offset;
        waveformView.setParameters(startPos, endPos, offset);
        // Each marker is centred on its pixel: start 300, offset 100 and a marker 40 pixels wide
        // give a translation of 180.
        startMarker.setTranslationX(startPos - offset - startMarker.getWidth() / 2f);
        endMarker.setTranslationX(endPos - offset - endMarker.getWidth() / 2f);
        // The content descriptions carry the time in seconds for accessibility services.
        startMarker.setContentDescription(getString(R.string.start_marker) + " " + formatTime(startPos));
        endMarker.setContentDescription(getString(R.string.end_marker) + " " + formatTime(endPos));
    }

    public void refresh() {
        waveformView.invalidate();
        startMarker.invalidate();
        endMarker.invalidate();
    }

    /**
     * Seconds with two decimals, for example "12.34".
     */
    public String formatTime(int pixels) {
        // Before the waveform is built there is no pixel-to-time scale, so the text is empty.
        if (waveformView == null || waveformView.waveformBuilder == null) {
            return "";
        }
        return String.format(Locale.US, "%.2f", waveformView.pixelsToSeconds(pixels));
    }

    /**
     * Zooming keeps the selection on the same sound: pixel positions double or halve.
     */
    public void zoom(boolean in) {
        if (in ? !waveformView.canZoomIn() : !waveformView.canZoomOut()) {
            return;
        }
        // Playback stops first, because the positions change scale and the running poll would
        // compare stale pixels.
        handlePause();
        if (in) {
            waveformView.zoomIn();
            startPos *= 2;
            endPos *= 2;
            cursorPos *= 2;
            // Scaling keeps each position on the same sound: start 150 becomes 300 on zooming in
            // and 150 again on zooming out, but odd values lose a pixel, so 301 becomes 150.
            offsetGoal *= 2;
        } else {
            waveformView.zoomOut();
            startPos /= 2;
            endPos /= 2;
            cursorPos /= 2;
            offsetGoal /= 2;
        }
        maxPos = waveformView.getMaxPos();
        // endPos is clamped to the new maxPos in case scaling overshot it; updateDisplay then
        // clamps the scroll.
        endPos = clampPosition(endPos);
        updateDisplay();
    }

    /**
     * Plays from the cursor, when it lies in the selection, else from the start marker, and stops
     * at the end marker.
     */
    public void onPlay() {
        if (isPlaying) {
            handlePause();
            return;
        }
        // An empty or inverted selection leaves nothing to play.
        if (soundFile == null || endPos <= startPos) {
            return;
        }
        if (player == null) {
            player = new RingtonePlayer(soundFile);
            // The player's completion is posted to the main handler, so handlePause updates the
            // views on the main thread.
            player.mListener = () -> handler.post(this::handlePause);
        }
        // With start 100 and end 400, a cursor at 250 plays from 250 and a cursor at 450 plays
        // from 100.
        int from = cursorPos >= startPos && cursorPos < endPos ? cursorPos : startPos;
        // The player takes its end as a frame and its seek position in milliseconds, so both pixel
        // values are converted first.
        player.mLastFrame = waveformView.pixelsToFrames(endPos);
        player.seekTo(waveformView.pixelsToMillisecs(from));
        player.play();
        isPlaying = true;
        playButton.setImageResource(R.drawable.pause);
        handler.post(playbackUpdater);
    }

    public void updatePlayback() {
        if (!isPlaying) {
            return;
        }
        // Every 50 ms the player's position is turned back into a pixel to move the cursor, and
        // reaching the end marker pauses playback.
        int position = waveformView.millisecsToPixels(player.getPositionMs());
        waveformView.setPlayback(position);
        if (position >= endPos) {
            handlePause();
            return;
        }
        handler.postDelayed(playbackUpdater, 50);
    }

    /**
     * Also runs when nothing is playing: it stops the player only if it is playing, then resets
     * the flag, the poll, the cursor (-1 hides it) and the icon.
     */
    public void handlePause() {
        if (player != null && player.isPlaying()) {
            player.stop();
        }
        isPlaying = false;
        handler.removeCallbacks(playbackUpdater);
        waveformView.setPlayback(-1);
        playButton.setImageResource(R.drawable.play1);
    }

    /**
     * Asks for a name and a type; the answer comes back as a message (name in obj, type in arg1).
     */
    public void onSave() {
        if (soundFile == null) {
            return;
        }
        handlePause();
        // The dialog's reply arrives on the main looper; the name and type go into fields because
        // the save continues after the interstitial, from another callback.
        Handler resultHandler = new Handler(Looper.getMainLooper(), message -> {
            pendingName = (CharSequence) message.obj;
            pendingType = message.arg1;
            showInterstitialThenSave();
            return true;
        });
        // The default name is the input name without its last extension: "song.final.mp3" gives
        // "song.final", and a name with no dot is kept whole.
        String baseName = inputFile.getName().replaceFirst("\\.[^.]*$", "");
        new SaveFileDialog(this, getResources(), baseName, Message.obtain(resultHandler)).show();
    }

    /**
     * The first loaded interstitial shows before the save; with none, one is requested and
     * ShowInterstitialRunnable goes on after the wait.
     */
    public void showInterstitialThenSave() {
        // Ads are tried in the order mainAd, midAd, lowAd, each with its own callback class.
        if (InterstitialAdManager.mainAd != null) {
            InterstitialAdManager.mainAd.setFullScreenContentCallback(new FirstTrimSaveAdCallback(this));
            InterstitialAdManager.mainAd.show(this);
        } else if (InterstitialAdManager.midAd != null) {
            InterstitialAdManager.midAd.setFullScreenContentCallback(new SecondTrimSaveAdCallback(this));
            InterstitialAdManager.midAd.show(this);
        } else if (InterstitialAdManager.lowAd != null) {
            InterstitialAdManager.lowAd.setFullScreenContentCallback(new ThirdTrimSaveAdCallback(this));
            InterstitialAdManager.lowAd.show(this);
        } else {
            interstitialAdManager.loadMainAd();
            loadingDialog.setMessage("Loading...");
            loadingDialog.setCancelable(false);
            loadingDialog.show();
            // Waits 6200 ms behind a non-cancellable dialog for the requested ad before
            // ShowInterstitialRunnable carries on.
            handler.postDelayed(new ShowInterstitialRunnable(this), 6200);
        }
    }

    /**
     * Saves with the name and the type stored by onSave's reply handler.
     */
    public void continueAfterAd() {
        saveRingtone(pendingName, pendingType);
    }

    /**
     * Writes the selection into Mobi_MNR, the folder Saved_Files lists: WAV for a WAV source, else
     * AAC (M4A), falling back to WAV where the device cannot encode AAC.
     */
    public void saveRingtone(CharSequence title, int type) {
        String folderPath;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Q the app's own external files folder is used, which needs no storage
            // permission; earlier versions build the same path by hand.
            folderPath = getExternalFilesDir(null).toString() + "/Mobi_MNR";
        } else {
            folderPath = Environment.getExternalStorageDirectory().toString() + "/Android/data/" + getPackageName() + "/Mobi_MNR";
        }
        new File(folderPath).mkdirs();
        // Keeps letters, digits, spaces, underscores and hyphens, so "My Tone!" becomes "My Tone";
        // a title with none of these falls back to "ringtone".
        String cleaned = title.toString().replaceAll("[^\\p{L}\\p{N} _-]", "").trim();
        String name = cleaned.isEmpty() ? "ringtone" : cleaned;
        // The output format follows the decoded file's type string, so a WAV source stays WAV.
        boolean wav = "wav".equals(soundFile.filetype);
        File outputFile = uniqueFile(folderPath, name, wav ? ".wav" : ".m4a");
        // The frame bounds are computed on the main thread before the worker starts, so the thread
        // never reads the view or the markers.
        int startFrame = waveformView.pixelsToFrames(startPos);
        int numFrames = waveformView.pixelsToFrames(endPos) - startFrame;

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(R.string.progress_dialog_saving);
        // The dialog cannot be cancelled because nothing stops the writing thread.
        progressDialog.setCancelable(false);
        progressDialog.show();
        saveThread = new Thread(() -> {
            File written = outputFile;
            try {
                if (wav) {
                    soundFile.writeWAVFile(outputFile, startFrame, numFrames);
                } else {
                    try {
                        soundFile.writeFile(outputFile, startFrame, numFrames);
                    } catch (Exception e) {
                        Log.w("RingdroidEditActivity", "No AAC encoding here, writing WAV", e);
                        // The partial .m4a is deleted and a new unique name is chosen for the
                        // .wav, because a WAV with the same base name may already exist.
                        outputFile.delete();
                        written = uniqueFile(folderPath, name, ".wav");
                        soundFile.writeWAVFile(written, startFrame, numFrames);
                    }
                }
                // A final copy of written, which the lambda needs.
                File savedFile = written;
                handler.post(() -> afterSaving(savedFile, title, type, numFrames));
            } catch (Exception e) {
                // Both outcomes return to the main thread through the handler before they touch
                // any dialog.
                handler.post(() -> {
                    progressDialog.dismiss();
                    showError(this, e, getText(R.string.write_error));
                });
            }
        });
        saveThread.start();
    }

    public static File uniqueFile(String folderPath, String name, String extension) {
        // Appends 1, 2 and so on until a name is free: with tone.m4a and tone1.m4a present,
        // tone2.m4a is returned. The file itself is not created here.
        File file = new File(folderPath, name + extension);
        for (int i = 1; file.exists(); i++) {
            file = new File(folderPath, name + i + extension);
        }
        return file;
    }

    /**
     * Adds the saved file to MediaStore flagged as the chosen type, then closes the editor.
     */
    public void afterSaving(File file, CharSequence title, int type, int numFrames) {
        progressDialog.dismiss();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, title.toString());
        // The MIME type follows the extension actually written, which is .wav after the AAC
        // fallback.
        values.put(MediaStore.MediaColumns.MIME_TYPE, file.getName().endsWith(".wav") ? "audio/x-wav" : "audio/mp4");
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name));
        // Duration in ms comes from the frames and the sample rate: 441000 frames at 44100 Hz give
        // 10000. The long cast keeps numFrames * 1000 from overflowing int beyond about 2.1
        // million frames, roughly 48 s at 44.1 kHz.
        values.put(MediaStore.Audio.Media.DURATION, (long) numFrames * 1000 / soundFile.mSampleRate);
        values.put(MediaStore.Audio.Media.IS_MUSIC, type == TYPE_MUSIC);
        values.put(MediaStore.Audio.Media.IS_ALARM, type == TYPE_ALARM);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, type == TYPE_NOTIFICATION);
        values.put(MediaStore.Audio.Media.IS_RINGTONE, type == TYPE_RINGTONE);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // From Q, MediaStore keeps its own copy in the shared folder of the type.
                String[] folders = {Environment.DIRECTORY_MUSIC, Environment.DIRECTORY_ALARMS,
                        Environment.DIRECTORY_NOTIFICATIONS, Environment.DIRECTORY_RINGTONES};
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
                // folders is indexed by the TYPE_ constants, from 0 for music to 3 for ringtone,
                // so those values must keep this order.
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, folders[type]);
                Uri uri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                // A null Uri means MediaStore made no entry, and the copy is skipped.
                if (uri != null) {
                    try (InputStream in = new FileInputStream(file); OutputStream out = getContentResolver().openOutputStream(uri)) {
                        byte[] buffer = new byte[8192];
                        // Copies in 8 KB blocks until read stops returning data;
                        // try-with-resources closes both streams.
                        for (int read = in.read(buffer); read > 0; read = in.read(buffer)) {
                            out.write(buffer, 0, read);
                        }
                    }
                }
            } else {
                // Before Q the entry points at the saved file itself through the DATA column, with
                // no copy.
                values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath()), values);
            }
        } catch (IOException | RuntimeException e) {
            // A MediaStore failure is only logged; the file stays in Mobi_MNR and the success
            // toast still shows.
            Log.e("RingdroidEditActivity", "MediaStore refused " + file, e);
        }
        Toast.makeText(this, R.string.save_success_message, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onDestroy() {
        // Stops a load still running; its thread checks keepGoing.
        keepGoing = false;
        // Drops every pending post: the playback poll, the interstitial wait and any save result
        // not yet delivered.
        handler.removeCallbacksAndMessages(null);
        if (player != null && player.isPlaying()) {
            player.stop();
        }
        super.onDestroy();
    }

    /**
     * Dragging the waveform scrolls it; a tap puts the playback cursor there.
     */
    public class WaveformTouchListener implements WaveformView.WaveformListener {
        @Override
        public void waveformTouchStart(float x) {
            touchDragging = true;
            touchStartX = x;
            // The scroll at the start of the touch is the base for the whole drag.
            touchInitialOffset = offset;
        }

        @Override
        public void waveformTouchMove(float x) {
            // Dragging left scrolls forward: with offset 100, a touch at 300 moved to 250 gives a
            // goal of 150.
            offsetGoal = (int) (touchInitialOffset + touchStartX - x);
            updateDisplay();
        }

        @Override
        public void waveformTouchEnd(float x) {
            touchDragging = false;
            // A movement under 10 pixels counts as a tap, and the cursor goes to the touched
            // pixel, offset plus x, kept within 0..maxPos.
            if (Math.abs(x - touchStartX) < 10) {
                cursorPos = clampPosition((int) (offset + x));
                if (isPlaying) {
                    // While playing, playback restarts from the new cursor.
                    handlePause();
                    onPlay();
                }
            }
        }
    }
}
