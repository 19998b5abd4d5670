/*
 * Lists the device's music files from the media store and lets the user preview each one or open
 * it in an editor activity. onStart queries a cursor and installs AudioAdapter, which reads rows
 * from that shared cursor when the list asks for them. onStop releases the player that onStart
 * created, so the two must run as a pair. Tapping a row's text opens the editor at once on
 * odd-numbered taps and through showAdThenEdit on even ones. showAdThenEdit shows the first
 * interstitial that is ready, or loads one and waits, and starts the editor once the ad closes or
 * fails to show. Tapping the play icon pauses, resumes or swaps the preview, tracked by the
 * position fields.
 */
package com.Pelvalix.Recorder.Audio.Video.Recorder.MNR;

import app.ads.InterstitialAdManager;
import app.ads2.BannerAdListener;
import app.util.AdHelper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.Pelvalix.Recorder.Audio.Video.Recorder.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;

/**
 * All state lives in public fields that the adapter and its click listeners read and write
 * directly. The adapter's views therefore depend on these fields being kept in step by the
 * listeners.
 */
public class TrimAudioActivity extends Activity {

    public ListView songList;
    public MediaPlayer mediaPlayer;
    public AudioAdapter adapter;
    /**
     * Result of the query from the latest onStart, read by every adapter method. Each of those
     * methods moves the cursor to the row it is asked for, so its position only means something
     * right after such a call.
     */
    public Cursor audioCursor;
    /**
     * Row of the latest play-icon tap. It is set back to -1 when loading that row's file fails,
     * and it is copied into lastPlayedPosition after each load.
     */
    public int selectedPosition=-1;
    /**
     * Row whose file is loaded in the player, or -1 when none is, as after onStop. A tap on the
     * icon of this row toggles play and pause instead of loading the file again.
     */
    public int lastPlayedPosition=-1;
    /**
     * Row view that was last used to load a song. It is kept so that its icon can be reset to play
     * when another row is loaded.
     */
    public View selectedView;
    /**
     * True only while that old icon is being reset; getView skips setting the row texts while it
     * is set.
     */
    public boolean rowUpdating = false;
    /**
     * Row whose song is playing, or -1 when nothing is. getView shows the pause icon only on this
     * row.
     */
    public int playingPosition = -1;
    public InterstitialAdManager interstitialManager;
    public ProgressDialog progressDialog;
    /**
     * Counts taps on row bodies for the life of the activity; the count decides whether the ad
     * path is taken.
     */
    public int clickCount = 0;
    /**
     * Uri of the row being opened through the ad path. The ad callbacks and the delayed runnable
     * read it later, so it must be set before showAdThenEdit is called.
     */
    public Uri selectedUri;
    public FirebaseAnalytics analytics;
    /**
     * One bundle is reused for every event logged here; each callback puts the same key and value
     * before it logs.
     */
    public Bundle analyticsBundle;
    public FrameLayout adContainer;
    public AdView adView;
    /**
     * Sets up the list, the progress dialog, the interstitial manager and analytics, then builds
     * and loads an adaptive banner.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_trim_audio);
        songList = findViewById(R.id.listViewTrimSong);
        progressDialog = new ProgressDialog(this);
        interstitialManager = new InterstitialAdManager(this);
        analytics = FirebaseAnalytics.getInstance(this);
        analyticsBundle = new Bundle();
        adContainer = findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_adaptive_mid));
        // The container is emptied first, so the new banner is the only view in it.
        adContainer.removeAllViews();
        adContainer.addView(adView);

        // Create an ad request.
        Bundle extras = new Bundle();
        // Network extra handed to the AdMob adapter, asking for a collapsible banner anchored at
        // the top.
        extras.putString("collapsible", "top");
        AdRequest adRequest =
                new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();

        // Get the adaptive ad size.
        DisplayMetrics metrics = AdHelper.getDisplayMetrics(getWindowManager().getDefaultDisplay());
        // The width is passed in density-independent pixels. For example, 1080 pixels at density
        // 2.75 gives 392 after the int cast, so the banner fits the full screen width in the
        // current orientation.
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,
                (int) (metrics.widthPixels / metrics.density));

        // The size is set before loadAd, because the banner needs a size in order to load.
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);

        adView.setAdListener(new BannerAdListener(this));
    }

    /**
     * Checks mainAd, midAd and lowAd in that order, all static fields of InterstitialAdManager,
     * and shows the first one that is not null. The editor for selectedUri is started with request
     * code 1 once that ad is dismissed or fails to show. In both of those cases the ad's field is
     * set to null, so the same ad object is never shown twice and a later call moves on to another
     * ad or to loading one.
     */
    public void showAdThenEdit(){
        if (InterstitialAdManager.mainAd != null) {
            // The click and impression callbacks only log analytics events. The editor is opened
            // from the dismiss and fail callbacks, so it starts only after the ad has left the
            // screen.
            InterstitialAdManager.mainAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    analyticsBundle.putString("TrimAudio","TrimAudio");
                    analytics.logEvent("trim_list_full_clk", analyticsBundle);
                }
                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                    analyticsBundle.putString("TrimAudio","TrimAudio");
                    analytics.logEvent("trim_list_full_imp", analyticsBundle);
                }
                @Override
                public void onAdDismissedFullScreenContent() {
                    System.gc();
                    InterstitialAdManager.mainAd = null;
                    // The intent carries the song Uri as its data and sets the extra to false.
                    // setClassName names the editor component directly, so this is an explicit
                    // intent and only that activity receives the edit action.
                    Intent intent = new Intent(Intent.ACTION_EDIT, selectedUri);
                    intent.putExtra("was_get_content_intent", false);
                    intent.setClassName(
                            "com.Pelvalix.Recorder.Audio.Video.Recorder",
                            "com.Pelvalix.Recorder.Audio.Video.Recorder.MNR.RingdroidEditActivity");
                    TrimAudioActivity.this.startActivityForResult(intent, 1);
                }
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    InterstitialAdManager.mainAd = null;
                    Intent intent = new Intent(Intent.ACTION_EDIT, selectedUri);
                    intent.putExtra("was_get_content_intent", false);
                    intent.setClassName(
                            "com.Pelvalix.Recorder.Audio.Video.Recorder",
                            "com.Pelvalix.Recorder.Audio.Video.Recorder.MNR.RingdroidEditActivity");
                    TrimAudioActivity.this.startActivityForResult(intent, 1);
                }
            });
            // show is called after the callback is set, so every event of this showing reaches the
            // callback.
            InterstitialAdManager.mainAd.show(this);
        }else if(InterstitialAdManager.midAd!=null){
            // Same callbacks as for mainAd, except that midAd is the field cleared.
            InterstitialAdManager.midAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    analyticsBundle.putString("TrimAudio","TrimAudio");
                    analytics.logEvent("trim_list_full_clk", analyticsBundle);
                }
                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                    analyticsBundle.putString("TrimAudio","TrimAudio");
                    analytics.logEvent("trim_list_full_imp", analyticsBundle);
                }
                @Override
                public void onAdDismissedFullScreenContent() {
                    System.gc();
                    InterstitialAdManager.midAd = null;
                    Intent intent = new Intent(Intent.ACTION_EDIT, selectedUri);
                    intent.putExtra("was_get_content_intent", false);
                    intent.setClassName(
                            "com.Pelvalix.Recorder.Audio.Video.Recorder",
                            "com.Pelvalix.Recorder.Audio.Video.Recorder.MNR.RingdroidEditActivity");
                    TrimAudioActivity.this.startActivityForResult(intent, 1);
                }
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    InterstitialAdManager.midAd = null;
                    Intent intent = new Intent(Intent.ACTION_EDIT, selectedUri);
                    intent.putExtra("was_get_content_intent", false);
                    intent.setClassName(
                            "com.Pelvalix.Recorder.Audio.Video.Recorder",
                            "com.Pelvalix.Recorder.Audio.Video.Recorder.MNR.RingdroidEditActivity");
                    TrimAudioActivity.this.startActivityForResult(intent, 1);
                }
            });
            InterstitialAdManager.midAd.show(this);
        }else if(InterstitialAdManager.lowAd!=null){
            // Same callbacks again, except that lowAd is the field cleared.
            InterstitialAdManager.lowAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    analyticsBundle.putString("TrimAudio","TrimAudio");
                    analytics.logEvent("trim_list_full_clk", analyticsBundle);
                }
                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                    analyticsBundle.putString("TrimAudio","TrimAudio");
                    analytics.logEvent("trim_list_full_imp", analyticsBundle);
                }
                @Override
                public void onAdDismissedFullScreenContent() {
                    System.gc();
                    InterstitialAdManager.lowAd = null;
                    Intent intent = new Intent(Intent.ACTION_EDIT, selectedUri);
                    intent.putExtra("was_get_content_intent", false);
                    intent.setClassName(
                            "com.Pelvalix.Recorder.Audio.Video.Recorder",
                            "com.Pelvalix.Recorder.Audio.Video.Recorder.MNR.RingdroidEditActivity");
                    TrimAudioActivity.this.startActivityForResult(intent, 1);
                }
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    InterstitialAdManager.lowAd = null;
                    Intent intent = new Intent(Intent.ACTION_EDIT, selectedUri);
                    intent.putExtra("was_get_content_intent", false);
                    intent.setClassName(
                            "com.Pelvalix.Recorder.Audio.Video.Recorder",
                            "com.Pelvalix.Recorder.Audio.Video.Recorder.MNR.RingdroidEditActivity");
                    TrimAudioActivity.this.startActivityForResult(intent, 1);
                }
            });
            InterstitialAdManager.lowAd.show(this);
        }else {
            // No ad is ready yet. A load of the main ad is started, and a dialog covers the screen
            // while the code waits.
            interstitialManager.loadMainAd();
            progressDialog.setMessage("Loading...");
            progressDialog.show();
            // Back presses cannot close the dialog, so the user waits out the whole delay.
            progressDialog.setCancelable(false);
            // A Handler built with no Looper argument binds to the calling thread, here the main
            // thread, so the runnable runs on the UI thread.
            Handler handler = new Handler();
            // The runnable fires 6200 milliseconds after it is posted. The wait is fixed and is
            // not cut short if the ad loads sooner.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Does nothing if the activity was destroyed during the wait, so no dialog, ad
                    // or editor is touched for an activity that is gone.
                    if (isDestroyed()) {
                        //do nothing
                    } else {
                        // The dialog is closed before any ad is shown.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // The same three fields are checked again in the same order, since any of
                        // them may be non-null by now.
                        if (InterstitialAdManager.mainAd != null) {
                            InterstitialAdManager.mainAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdClicked() {
                                    super.onAdClicked();
                                    analyticsBundle.putString("TrimAudio","TrimAudio");
                                    analytics.logEvent("trim_list_full_clk", analyticsBundle);
                                }
                                @Override
                                public void onAdShowedFullScreenContent() {
                                    super.onAdShowedFullScreenContent();
                                    analyticsBundle.putString("TrimAudio","TrimAudio");
                                    analytics.logEvent("trim_list_full_imp", analyticsBundle);
                                }
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    System.gc();
                                    InterstitialAdManager.mainAd = null;
                                    Intent intent = new Intent(Intent.ACTION_EDIT, selectedUri);
                                    intent.putExtra("was_get_content_intent", false);
                                    intent.setClassName(
                                            "com.Pelvalix.Recorder.Audio.Video.Recorder",
                                            "com.Pelvalix.Recorder.Audio.Video.Recorder.MNR.RingdroidEditActivity");
                                    TrimAudioActivity.this.startActivityForResult(intent, 1);
                                }
                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    InterstitialAdManager.mainAd = null;
                                    Intent intent = new Intent(Intent.ACTION_EDIT, selectedUri);
                                    intent.putExtra("was_get_content_intent", false);
                                    intent.setClassName(
                                            "com.Pelvalix.Recorder.Audio.Video.Recorder",
                                            "com.Pelvalix.Recorder.Audio.Video.Recorder.MNR.RingdroidEditActivity");
                                    TrimAudioActivity.this.startActivityForResult(intent, 1);
                                }
                            });
                            // TrimAudioActivity.this is used here because this, inside the
                            // Runnable, refers to the runnable itself.
                            InterstitialAdManager.mainAd.show(TrimAudioActivity.this);
                        } else if (InterstitialAdManager.midAd != null) {
                            InterstitialAdManager.midAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdClicked() {
                                    super.onAdClicked();
                                    analyticsBundle.putString("TrimAudio","TrimAudio");
                                    analytics.logEvent("trim_list_full_clk", analyticsBundle);
                                }
                                @Override
                                public void onAdShowedFullScreenContent() {
                                    super.onAdShowedFullScreenContent();
                                    analyticsBundle.putString("TrimAudio","TrimAudio");
                                    analytics.logEvent("trim_list_full_imp", analyticsBundle);
                                }
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    System.gc();
                                    InterstitialAdManager.midAd = null;
                                    Intent intent = new Intent(Intent.ACTION_EDIT, selectedUri);
                                    intent.putExtra("was_get_content_intent", false);
                                    intent.setClassName(
                                            "com.Pelvalix.Recorder.Audio.Video.Recorder",
                                            "com.Pelvalix.Recorder.Audio.Video.Recorder.MNR.RingdroidEditActivity");
                                    TrimAudioActivity.this.startActivityForResult(intent, 1);
                                }
                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    InterstitialAdManager.midAd = null;
                                    Intent intent = new Intent(Intent.ACTION_EDIT, selectedUri);
                                    intent.putExtra("was_get_content_intent", false);
                                    intent.setClassName(
                                            "com.Pelvalix.Recorder.Audio.Video.Recorder",
                                            "com.Pelvalix.Recorder.Audio.Video.Recorder.MNR.RingdroidEditActivity");
                                    TrimAudioActivity.this.startActivityForResult(intent, 1);
                                }
                            });
                            InterstitialAdManager.midAd.show(TrimAudioActivity.this);
                        } else if (InterstitialAdManager.lowAd != null) {
                            InterstitialAdManager.lowAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdClicked() {
                                    super.onAdClicked();
                                    analyticsBundle.putString("TrimAudio","TrimAudio");
                                    analytics.logEvent("trim_list_full_clk", analyticsBundle);
                                }
                                @Override
                                public void onAdShowedFullScreenContent() {
                                    super.onAdShowedFullScreenContent();
                                    analyticsBundle.putString("TrimAudio","TrimAudio");
                                    analytics.logEvent("trim_list_full_imp", analyticsBundle);
                                }
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    System.gc();
                                    InterstitialAdManager.lowAd = null;
                                    Intent intent = new Intent(Intent.ACTION_EDIT, selectedUri);
                                    intent.putExtra("was_get_content_intent", false);
                                    intent.setClassName(
                                            "com.Pelvalix.Recorder.Audio.Video.Recorder",
                                            "com.Pelvalix.Recorder.Audio.Video.Recorder.MNR.RingdroidEditActivity");
                                    TrimAudioActivity.this.startActivityForResult(intent, 1);
                                }
                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    InterstitialAdManager.lowAd = null;
                                    Intent intent = new Intent(Intent.ACTION_EDIT, selectedUri);
                                    intent.putExtra("was_get_content_intent", false);
                                    intent.setClassName(
                                            "com.Pelvalix.Recorder.Audio.Video.Recorder",
                                            "com.Pelvalix.Recorder.Audio.Video.Recorder.MNR.RingdroidEditActivity");
                                    TrimAudioActivity.this.startActivityForResult(intent, 1);
                                }
                            });
                            InterstitialAdManager.lowAd.show(TrimAudioActivity.this);
                        }else {
                            // No ad became ready within the delay, so the editor opens straight
                            // away without one.
                            Intent intent = new Intent(Intent.ACTION_EDIT, selectedUri);
                            intent.putExtra("was_get_content_intent", false);
                            intent.setClassName(
                                    "com.Pelvalix.Recorder.Audio.Video.Recorder",
                                    "com.Pelvalix.Recorder.Audio.Video.Recorder.MNR.RingdroidEditActivity");
                            TrimAudioActivity.this.startActivityForResult(intent, 1);
                        }
                    }
                }
            }, 6200);
        }
    }

    /**
     * Finishes the activity on back, which leads to onStop releasing the player.
     */
    @Override
    public void onBackPressed() {
        finish();
    }


    /**
     * Builds a fresh adapter and a new MediaPlayer on every start. onStop releases that player, so
     * each start and stop pair owns exactly one player.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Re-queried on every start, so files added or removed while away show up. The filter
        // keeps only rows flagged as music, and the list is sorted by display name. The cursor of
        // the last start is closed first.
        if (audioCursor != null) {
            audioCursor.close();
        }
        audioCursor = this.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null, MediaStore.Audio.Media.IS_MUSIC + "!=0", null, MediaStore.Audio.Media.DISPLAY_NAME);
        // A new adapter makes the list rebuild its rows from the cursor that was just queried.
        adapter = new AudioAdapter();
        songList.setAdapter(adapter);
        // A new player is needed here because the previous one was released in onStop and cannot
        // be reused.
        mediaPlayer = new MediaPlayer();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop, reset and release run in that order. After this, mediaPlayer points at a released
        // player until onStart replaces it.
        mediaPlayer.stop();
        mediaPlayer.reset();
        mediaPlayer.release();
        // Cleared so rows bound after a restart show the play icon, and the next tap loads its
        // song into the new player.
        playingPosition=-1;
        lastPlayedPosition=-1;
    }

    /**
     * Adapter over audioCursor. The count, names, ids and Uris all come from moving that one
     * shared cursor to the row asked for, so each call leaves the cursor on that row.
     */
    public class AudioAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return audioCursor.getCount();
        }

        @SuppressLint("Range")
        @Override
        public String getItem(int i) {
            // Returns the display name, the same column the query sorts by.
            audioCursor.moveToPosition(i);
            return audioCursor.getString(audioCursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
        }

        @SuppressLint("Range")
        public Uri getAudioUri(int i) {
            audioCursor.moveToPosition(i);
            // Builds the Uri from the file path stored in the DATA column, not from the row id.
            // This Uri is passed both to the editor intent and to MediaPlayer.setDataSource.
            return Uri.parse(audioCursor.getString(audioCursor.getColumnIndex(MediaStore.Audio.Media.DATA)));
        }

        @SuppressLint("Range")
        @Override
        public long getItemId(int i) {
            audioCursor.moveToPosition(i);
            // Returns the row's media store _ID as the list item id.
            return audioCursor.getLong(audioCursor.getColumnIndex(MediaStore.Audio.Media._ID));
        }

        @SuppressLint("Range")
        @Override
        public View getView(final int i, View view, final ViewGroup viewGroup) {
            // Row views are recycled, so the icon and both listeners are set again on every bind
            // to match row i.
            if (view == null)
                view = getLayoutInflater().inflate(R.layout.layout_my_audio_item, null);
            final View rowView = view;
            final ImageView imageViewPlayPause = view.findViewById(R.id.imageViewPlayPauseMyAudioItem);
            LinearLayout linearLayout = view.findViewById(R.id.constraintLayoutContentMyAudio);
            TextView artist = view.findViewById(R.id.textViewFileNameMyAudioItem);
            TextView title = view.findViewById(R.id.row_title);
            // The texts are set only when no icon reset is in progress.
            if (!rowUpdating) {
                title.setText(getItem(i));
                // getItem has already moved the cursor to row i; the move is repeated before the
                // artist column is read.
                audioCursor.moveToPosition(i);;
                artist.setText(audioCursor.getString(audioCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
            }
            // The icon is recomputed from playingPosition on every bind, because a recycled view
            // may still show the pause icon of a row that has scrolled away.
            imageViewPlayPause.setImageResource((playingPosition!=i)?R.drawable.play1:R.drawable.pause);
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The count goes 1, 2, 3 and so on. Odd counts open the editor at once,
                        // and even counts go through showAdThenEdit, so every second opening shows
                        // an ad when one is ready or loads in time.
                        clickCount++;
                        if(clickCount%2==0){
                            // Stored in the field because the ad callbacks run later and read
                            // selectedUri, not row i.
                            selectedUri=getAudioUri(i);
                            showAdThenEdit();
                        }
                        else {
                            Intent intent = new Intent(Intent.ACTION_EDIT, getAudioUri(i));
                            intent.putExtra("was_get_content_intent", false);
                            intent.setClassName(
                                    "com.Pelvalix.Recorder.Audio.Video.Recorder",
                                    "com.Pelvalix.Recorder.Audio.Video.Recorder.MNR.RingdroidEditActivity");
                            TrimAudioActivity.this.startActivityForResult(intent, 1);
                        }
                    } catch (Exception e) {
                        // A failure to start the editor on the direct path is only logged, so the
                        // tap does nothing visible.
                        Log.e("Cutter", "Couldn't start editor");
                    }
                }
            });
            // Three cases. If this row is loaded and playing, the tap pauses and rewinds. If this
            // row is loaded but not playing, the tap resumes. If another row or nothing is loaded,
            // the tap stops the player and loads row i.
            imageViewPlayPause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedPosition = i;
                    // Example: the first tap on row 3 loads it and sets lastPlayedPosition to 3. A
                    // second tap on row 3 lands here and pauses. A third tap resumes from the
                    // start, because the pause was followed by seekTo(0).
                    if (lastPlayedPosition == selectedPosition) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                            // Rewinding after the pause makes the icon act as a stop, so the next
                            // start plays from the beginning.
                            mediaPlayer.seekTo(0);
                            imageViewPlayPause.setImageResource(R.drawable.play1);
                            playingPosition = -1;
                        } else {
                            mediaPlayer.start();
                            playingPosition = i;
                            imageViewPlayPause.setImageResource(R.drawable.pause);
                        }
                    } else {
                        // Another row was loaded before, so the icon of the view it was tapped in
                        // is reset to play. That view may show another row by now, so it is not
                        // bound again.
                        if (lastPlayedPosition != -1) {
                            rowUpdating = true;
                            View v = selectedView;
                            // The icon is looked up inside the view saved at load time, not by row
                            // position.
                            ImageView img = v.findViewById(R.id.imageViewPlayPauseMyAudioItem);
                            img.setImageResource(R.drawable.play1);
                            rowUpdating = false;
                        }
                        // stop followed by reset returns the player to the idle state, where a new
                        // data source may be set.
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                        // Playback starts from onPrepared rather than straight after prepare. That
                        // is also where the row is marked as playing and its icon becomes pause.
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer player) {
                                mediaPlayer.start();
                                playingPosition = i;
                                imageViewPlayPause.setImageResource(R.drawable.pause);
                            }
                        });
                        // When a song ends on its own, the icon goes back to play and the player
                        // rewinds. lastPlayedPosition stays on this row, so the next tap on it
                        // takes the resume branch and plays again from the start.
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer player) {
                                imageViewPlayPause.setImageResource(R.drawable.play1);
                                mediaPlayer.seekTo(0);
                                playingPosition = -1;
                            }
                        });
                        try {
                            // prepare is the synchronous variant, so it returns only once the file
                            // is ready or has failed.
                            mediaPlayer.setDataSource(TrimAudioActivity.this, getAudioUri(i));
                            mediaPlayer.prepare();
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Nothing is loaded, so the next tap loads again.
                            selectedPosition = -1;
                        }
                        // The next tap on this row takes the toggle branch.
                        lastPlayedPosition=selectedPosition;
                        // Remembers this row's view for the icon reset above, done the next time
                        // another row is loaded.
                        selectedView = rowView;
                    }
                }
            });
            return view;
        }
    }
}
