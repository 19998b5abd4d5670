/*
 * Drives the song-cutting flow under Robolectric. Songs are planted in MediaStore through TestUi,
 * and a hand-built WAV gives known sample values. The tests follow each fired intent from the home
 * screen through TrimAudioActivity into RingdroidEditActivity, then read the editor's fields
 * directly. Because the editor decodes on its own thread, open() polls the main looper until
 * decoding ends or another dialog replaces the progress dialog. The interstitial slots are static
 * and are cleared before each test, so the save and the song taps always take the path without an
 * ad.
 */
package com.Pelvalix.Recorder.Audio.Video.Recorder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.ads.InterstitialAdManager;
import app.ads2.SaveFileDialog;
import app.ads2.SoundFileDecoder;
import app.ads2.WavHeader;

import com.Pelvalix.Recorder.Audio.Video.Recorder.MNR.MarkerView;
import com.Pelvalix.Recorder.Audio.Video.Recorder.MNR.RingdroidEditActivity;
import com.Pelvalix.Recorder.Audio.Video.Recorder.MNR.TrimAudioActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Audio editor: trim a song and save the cut as music, alarm, notification or ringtone.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioEditorTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        // These ad fields are static and outlive a test. With all three null, the save and the
        // every-second-tap path wait instead of showing an ad, which the 6200 ms idles below count
        // on.
        InterstitialAdManager.mainAd = null;
        InterstitialAdManager.midAd = null;
        InterstitialAdManager.lowAd = null;
    }

    @Test
    public void aSongIsTrimmedAndSavedAsARingtone() throws Exception {
        // 88200 frames at 44100 Hz is 2.00 s. The expected 1411 kbps is 44100 × 2 channels × 16
        // bits = 1,411,200 bits per second, truncated.
        File song = wav(TestUi.mediaStoreFile(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "C# Minor.wav", "Music/",
                "audio/x-wav", MediaStore.Audio.Media.IS_MUSIC), 44100, 2, 88200);
        Home_Edit_Activity home = Robolectric.buildActivity(Home_Edit_Activity.class).setup().get();
        home.findViewById(R.id.mp3cutter).performClick();
        Intent listIntent = shadowOf(home).getNextStartedActivity();
        // The list is built from the intent the home screen fired, so it gets whatever extras the
        // home screen put there.
        TrimAudioActivity list = Robolectric.buildActivity(TrimAudioActivity.class, listIntent).setup().get();
        View row = row(list.songList);
        assertEquals("C# Minor.wav", ((TextView) row.findViewById(R.id.row_title)).getText().toString());
        // The suggested save name is built from the title without its extension.
        String songName = song.getName().replaceFirst("\\.wav$", "");
        // The row's icon previews the song.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(list, android.net.Uri.parse(song.getPath())),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        row.findViewById(R.id.imageViewPlayPauseMyAudioItem).performClick();
        // Idling runs whatever the click posted to the main looper before isPlaying is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.mediaPlayer.isPlaying());
        row.findViewById(R.id.constraintLayoutContentMyAudio).performClick();
        Intent editIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, editIntent.getAction());
        assertEquals(song.getPath(), editIntent.getData().toString());
        // The default is true, so this passes only if the extra is present and set to false.
        assertFalse(editIntent.getBooleanExtra("was_get_content_intent", true));

        RingdroidEditActivity editor = open(editIntent);
        assertTrue(editor.statusText.getText().toString().startsWith("wav, 44100 Hz, 1411 kbps, 2.00"));
        // The markers start out spanning the whole file, from pixel 0 to maxPos.
        assertEquals(0, editor.startPos);
        assertEquals(editor.maxPos, editor.endPos);

        // Marker positions are in waveform pixels, and the drag offsets are applied one to one, so
        // the start lands on 20 and the end on maxPos − 30.
        drag(editor.startMarker, 20);
        drag(editor.endMarker, -30);
        assertEquals(20, editor.startPos);
        assertEquals(editor.maxPos - 30, editor.endPos);
        editor.findViewById(R.id.play).performClick();
        assertTrue(editor.isPlaying);
        // Playback is given the end marker's pixel converted to a frame, so it stops at the cut's
        // end rather than at the file's end.
        assertEquals(editor.waveformView.pixelsToFrames(editor.endPos), editor.player.mLastFrame);
        editor.findViewById(R.id.play).performClick();
        assertFalse(editor.isPlaying);

        editor.findViewById(R.id.save).performClick();
        // With the default type, the dialog suggests the song name followed by " Ringtone".
        SaveFileDialog dialog = (SaveFileDialog) ShadowDialog.getLatestDialog();
        assertEquals(songName + " Ringtone", dialog.mFilename.getText().toString());
        dialog.mFilename.setText("Cut");
        dialog.findViewById(R.id.save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Without an interstitial the save goes on after the wait.
        assertTrue(editor.loadingDialog.isShowing());
        // Advancing the fake clock past the wait starts the save. The save runs on saveThread,
        // which is joined before the last idle delivers its result on the main thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6200));
        editor.saveThread.join();
        shadowOf(Looper.getMainLooper()).idle();

        File cut = new File(app.getExternalFilesDir(null), "Mobi_MNR/Cut.wav");
        // At this zoom each waveform pixel holds 1024 frames, and a 16-bit stereo frame is 4
        // bytes. For example, maxPos 86 gives (86 − 50) × 1024 = 36864 frames, so 44 + 147456 =
        // 147500 bytes.
        int frames = (editor.maxPos - 30 - 20) * 1024;
        assertEquals(44 + frames * 4, cut.length());
        // The cut is inserted as a ringtone, not as music, and its DATA column points at a file of
        // the same length as the cut.
        try (Cursor ringtones = TestUi.mediaStoreRows(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.IS_RINGTONE)) {
            assertTrue(ringtones.moveToFirst());
            assertEquals("Cut", ringtones.getString(ringtones.getColumnIndexOrThrow(MediaStore.MediaColumns.TITLE)));
            assertEquals(0, ringtones.getInt(ringtones.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_MUSIC)));
            assertEquals(cut.length(), new File(ringtones.getString(ringtones.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA))).length());
        }
        assertTrue(editor.isFinishing());

        // Every second tap on a song shows an interstitial first: without one, after the wait.
        row.findViewById(R.id.constraintLayoutContentMyAudio).performClick();
        // The tap only schedules the edit screen, so nothing has started yet.
        assertNull(shadowOf(list).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6200));
        assertEquals(Intent.ACTION_EDIT, shadowOf(list).getNextStartedActivity().getAction());
    }

    @Test
    public void theDecoderReadsWavAndRefusesOtherFiles() throws Exception {
        File flac = new File(app.getCacheDir(), "song.flac");
        File noExtension = new File(app.getCacheDir(), "song");
        flac.createNewFile();
        noExtension.createNewFile();
        // decode returns null both for an extension it does not read and for a name with no
        // extension.
        assertNull(SoundFileDecoder.decode(flac.getPath(), null));
        assertNull(SoundFileDecoder.decode(noExtension.getPath(), null));

        // Mono at 8000 Hz with 20000 frames is 2.5 s. With one channel, frame index and sample
        // index are the same.
        File song = wav(new File(app.getCacheDir(), "mono.wav"), 8000, 1, 20000);
        SoundFileDecoder decoded = SoundFileDecoder.decode(song.getPath(), null);
        assertEquals(20000, decoded.mNumFrames);
        assertEquals(1, decoded.mChannels);
        assertEquals(8000, decoded.sampleRate);
        // sample(123) is 123 × 37 = 4551, which shows the samples are read in file order.
        assertEquals(sample(123), decoded.mDecodedSamples.get(123));

        // Progress answered with false stops the decoding where it is.
        List<Double> progress = new ArrayList<>();
        SoundFileDecoder stopped = SoundFileDecoder.decode(song.getPath(), fraction -> {
            progress.add(fraction);
            return false;
        });
        // Exactly one progress call happens before the false answer stops the loop, and the result
        // keeps only the frames read so far.
        assertEquals(1, progress.size());
        assertTrue(stopped.mNumFrames < 20000);

        // The editor names the extension it cannot read, and closes on OK.
        RingdroidEditActivity editor = open(new Intent(Intent.ACTION_EDIT).setData(android.net.Uri.parse(flac.getPath())));
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message is the resource string, a space, then the extension taken from the path.
        assertEquals(app.getString(R.string.bad_extension_error) + " flac", shadowOf(error).getMessage().toString());
        TestUi.answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void theWavHeaderDescribesItsSamples() {
        // 22050 Hz stereo with 1000 frames gives 4000 data bytes, a RIFF size of 36 + 4000 = 4036,
        // a byte rate of 22050 × 4 = 88200 and a block align of 4.
        ByteBuffer header = ByteBuffer.wrap(new WavHeader(22050, 2, 1000).header).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(44, header.capacity());
        assertEquals("RIFF", ascii(header, 0));
        assertEquals(36 + 4000, header.getInt(4));
        assertEquals("WAVE", ascii(header, 8));
        assertEquals("fmt ", ascii(header, 12));
        assertEquals(16, header.getInt(16));
        assertEquals(1, header.getShort(20));
        assertEquals(2, header.getShort(22));
        assertEquals(22050, header.getInt(24));
        assertEquals(88200, header.getInt(28));
        assertEquals(4, header.getShort(32));
        assertEquals(16, header.getShort(34));
        assertEquals("data", ascii(header, 36));
        assertEquals(4000, header.getInt(40));
        // toString prints the header as hex in 4-byte groups. C40F0000 is 0x0FC4 = 4036 read
        // little-endian, the RIFF size above.
        assertTrue(new WavHeader(22050, 2, 1000).toString().startsWith("52494646 C40F0000 57415645"));
    }

    @Test
    public void markersStayInsideTheFileAndTheEndAfterTheStart() throws Exception {
        // 64000 mono frames at 8000 Hz make an 8-second file.
        RingdroidEditActivity editor = open(new Intent(Intent.ACTION_EDIT).setData(android.net.Uri.parse(
                wav(new File(app.getCacheDir(), "a.wav"), 8000, 1, 64000).getPath())));
        // clampPosition bounds a position to the range 0 to maxPos inclusive.
        assertEquals(0, editor.clampPosition(-5));
        assertEquals(editor.maxPos, editor.clampPosition(editor.maxPos + 5));

        // A key that would push a marker past either end of the file leaves it where it is.
        key(editor.startMarker, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(0, editor.startPos);
        assertEquals(editor.maxPos, editor.endPos);
        key(editor.endMarker, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(editor.maxPos, editor.endPos);
        key(editor.endMarker, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(editor.maxPos - 1, editor.endPos);
        // The key-up clears the keyDown flag that the key-down set.
        assertFalse(editor.keyDown);

        // Dragging the end marker far past 0 stops it at the start marker, not at 0, so the end
        // never comes before the start.
        drag(editor.endMarker, -editor.maxPos - 10);
        assertEquals(editor.startPos, editor.endPos);
    }

    @Test
    public void theSaveDialogSuggestsANamePerTypeAndSendsTheChoice() {
        List<Message> sent = new ArrayList<>();
        // Message.obtain(message) copies each message, because the looper recycles the original
        // after dispatch and its fields would be cleared.
        Handler target = new Handler(Looper.getMainLooper(), message -> sent.add(Message.obtain(message)));
        // The dialog is given a Message aimed at the handler, and sends it when Save is pressed.
        SaveFileDialog dialog = new SaveFileDialog(Robolectric.buildActivity(android.app.Activity.class).setup().get(),
                app.getResources(), "Song", Message.obtain(target));
        dialog.show();
        Spinner types = dialog.findViewById(R.id.ringtone_type);
        types.setSelection(1);
        // Spinner selection listeners run from the main looper, so the suggested name only changes
        // after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Song Alarm", dialog.mFilename.getText().toString());
        dialog.mFilename.setText("Wake up");
        types.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Once the user has typed a name, changing the type no longer replaces it.
        assertEquals("Wake up", dialog.mFilename.getText().toString());

        dialog.findViewById(R.id.save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // obj carries the chosen name and arg1 the spinner position of the type.
        assertEquals("Wake up", sent.get(0).obj.toString());
        assertEquals(2, sent.get(0).arg1);
        assertFalse(dialog.isShowing());
    }

    /**
     * Polls for up to 500 × 10 ms = 5 s. It stops once maxPos is set (decoded) or the latest
     * dialog is not the progress dialog, for example an error alert. After a timeout it returns
     * the editor anyway.
     */
    private RingdroidEditActivity open(Intent intent) throws InterruptedException {
        RingdroidEditActivity editor = Robolectric.buildActivity(RingdroidEditActivity.class, intent).setup().get();
        // The file is decoded on a thread of its own, which hands the result to the main thread.
        for (int i = 0; i < 500 && editor.maxPos == 0 && ShadowDialog.getLatestDialog() == editor.progressDialog; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return editor;
    }

    @Test
    public void eachSongRowPreviewsItsOwnSong() throws Exception {
        List<String> songs = new ArrayList<>();
        for (String name : new String[]{"A.wav", "B.wav", "C.wav"}) {
            File song = TestUi.mediaStoreFile(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, name, "Music/",
                    "audio/x-wav", MediaStore.Audio.Media.IS_MUSIC);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(song.getPath())), new ShadowMediaPlayer.MediaInfo(2000, 0));
            songs.add(song.getPath());
        }
        ActivityController<TrimAudioActivity> screen = Robolectric.buildActivity(TrimAudioActivity.class).setup();
        TrimAudioActivity list = screen.get();
        // Each getView with a null view builds a fresh row bound to that position.
        play(list.adapter.getView(0, null, list.songList));
        assertTrue(list.mediaPlayer.isPlaying());

        // Back on the screen after leaving it, the same row plays again.
        screen.pause().stop().restart().resume();
        View first = list.adapter.getView(0, null, list.songList);
        play(first);
        assertTrue(list.mediaPlayer.isPlaying());

        // The list reuses the first row's view for the second song while the third one is played.
        list.adapter.getView(1, first, list.songList);
        play(list.adapter.getView(2, null, list.songList));
        play(first);
        assertEquals(DataSource.toDataSource(app, Uri.parse(songs.get(1))), shadowOf(list.mediaPlayer).getDataSource());
    }

    private static void play(View row) {
        row.findViewById(R.id.imageViewPlayPauseMyAudioItem).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds row 0 straight from the adapter, with no layout pass, so only its child views and
     * listeners are used.
     */
    private static View row(ListView list) {
        View row = list.getAdapter().getView(0, null, list);
        return row;
    }

    /**
     * Down, move and up share one timestamp and a fixed y, so only the horizontal offset from x =
     * 100 matters.
     */
    private static void drag(MarkerView marker, float pixels) {
        long now = SystemClock.uptimeMillis();
        marker.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        marker.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100 + pixels, 10, 0));
        marker.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100 + pixels, 10, 0));
    }

    /**
     * Sends both halves of the key press, as the keyDown check in the marker test requires.
     */
    private static void key(MarkerView marker, int keyCode) {
        marker.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        marker.onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /**
     * The cast wraps above 32767. For example, index 900 gives 33300, which is stored as −32236.
     */
    private static short sample(int index) {
        return (short) (index * 37);
    }

    /**
     * Reads 4 bytes at an absolute offset of the backing array, whatever the buffer's position is.
     */
    private static String ascii(ByteBuffer buffer, int offset) {
        return new String(buffer.array(), offset, 4, java.nio.charset.StandardCharsets.US_ASCII);
    }

    /**
     * A 16-bit PCM WAV file, written by hand, whose sample i is sample(i).
     */
    static File wav(File file, int sampleRate, int channels, int frames) throws IOException {
        // Samples are interleaved, so with two channels sample i is channel i % 2 of frame i / 2.
        // 44100 Hz stereo with 88200 frames needs 352800 data bytes after the 44-byte header.
        ByteBuffer data = ByteBuffer.allocate(44 + frames * channels * 2).order(ByteOrder.LITTLE_ENDIAN);
        data.put("RIFF".getBytes()).putInt(36 + frames * channels * 2).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) channels).putInt(sampleRate).putInt(sampleRate * channels * 2)
                .putShort((short) (channels * 2)).putShort((short) 16).put("data".getBytes()).putInt(frames * channels * 2);
        for (int i = 0; i < frames * channels; i++) {
            data.putShort(sample(i));
        }
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.write(data.array());
        }
        return file;
    }
}
