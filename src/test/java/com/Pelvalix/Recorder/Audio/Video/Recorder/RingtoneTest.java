/*
 * Drives the ringtone features end to end under Robolectric: typing a name into the maker, hearing
 * and saving it through the shadowed text-to-speech engine, listing the saved .wav files, and
 * sharing, setting or deleting them from the list and from the single-ringtone screen. All tests
 * share one folder, Mobi_MNR under the app's external files directory, which setUp resolves and
 * where both saved and hand-written tones live. Screens are chained by reading the next started
 * intent from the shadow of the launching activity or of the application, then building the next
 * activity from that intent. Two helpers switch the write-settings app-op and check the media
 * store's default ringtone row, because "Set" behaves differently depending on that permission.
 */
package com.Pelvalix.Recorder.Audio.Video.Recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;

import app.ads.InterstitialAdManager;

import com.Pelvalix.Recorder.Audio.Video.Recorder.MNR.Ringtone_Maker_Activity;
import com.Pelvalix.Recorder.Audio.Video.Recorder.MNR.Saved_Files;
import com.Pelvalix.Recorder.Audio.Video.Recorder.MNR.View_Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Ringtone maker, saved ringtones and the ringtone screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RingtoneTest {
    private Application app;
    private File folder;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestUi.forgetFileProviderFolders();
        // The folder the maker saves into; the first test checks it as the parent of the saved
        // file.
        folder = new File(app.getExternalFilesDir(null), "Mobi_MNR");
        // With all three static ad slots empty no interstitial is ready, which the first test
        // relies on when it waits for the ringtone screen to open.
        InterstitialAdManager.mainAd = null;
        InterstitialAdManager.midAd = null;
        InterstitialAdManager.lowAd = null;
    }

    @Test
    public void aTypedNameIsSpokenSavedAndOpened() {
        // setup() runs create, start and resume, so the Create button exists; the click only
        // records an intent, which is read back on the next line.
        Home_Edit_Activity home = Robolectric.buildActivity(Home_Edit_Activity.class).setup().get();
        home.findViewById(R.id.Create).performClick();
        Intent makerIntent = shadowOf(home).getNextStartedActivity();
        ActivityController<Ringtone_Maker_Activity> makerScreen = Robolectric.buildActivity(Ringtone_Maker_Activity.class, makerIntent).setup();
        Ringtone_Maker_Activity maker = makerScreen.get();
        // Runs the work posted to the main looper during setup before the offline image's
        // visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, maker.offlineImage.getVisibility());

        maker.editText.setText("Anna");
        // The spoken text joins prefix, name and postfix with three spaces between each: "Hey" + "
        // " + "Anna" + "   " + "You have a call".
        choose(maker.menu1, "Hey");
        choose(maker.menu2, "You have a call");
        maker.play.performClick();
        assertEquals("Hey   Anna   You have a call", shadowOf(maker.textToSpeech).getLastSpokenText());

        maker.save.performClick();
        File saved = new File(maker.origin);
        assertEquals(folder, saved.getParentFile());
        // The file name is the typed name followed by one or more digits and .wav, for example
        // Anna42.wav.
        assertTrue(saved.getName().matches("Anna\\d+\\.wav"));
        assertTrue(saved.exists());
        assertEquals("Hey   Anna   You have a call", shadowOf(maker.textToSpeech).getLastSynthesizeToFileText());
        // No interstitial is served, so the ringtone screen opens after the wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6200));
        assertTrue(maker.isFinishing());
        // Destroying the maker must also shut its text-to-speech engine down, which the next line
        // checks.
        makerScreen.destroy();
        assertTrue(shadowOf(maker.textToSpeech).isShutdown());
        // The ringtone screen is started through the application, so its intent is read from the
        // application's shadow rather than the maker's.
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(View_Activity.class.getName(), view.getComponent().getClassName());
        View_Activity ringtone = Robolectric.buildActivity(View_Activity.class, view).setup().get();
        assertEquals(saved.getName(), ringtone.ringtoneNameView.getText().toString());
        assertEquals(saved.getPath(), ringtone.sourcePath);
    }

    @Test
    public void noneLeavesThePrefixAndPostfixOutAndShareSendsTheFile() {
        // Built without an intent; nothing has been typed or chosen yet.
        Ringtone_Maker_Activity maker = Robolectric.buildActivity(Ringtone_Maker_Activity.class).setup().get();
        // Play with empty text only shows a toast.
        maker.play.performClick();
        assertEquals("Please Enter Text", ShadowToast.getTextOfLatestToast());
        maker.editText.setText("Bo");
        choose(maker.menu1, "None");
        choose(maker.menu2, "None");
        maker.play.performClick();
        // "None" on both menus removes the words but keeps the separators, so the name is padded
        // with three spaces on each side.
        assertEquals("   Bo   ", shadowOf(maker.textToSpeech).getLastSpokenText());
        maker.save.performClick();
        assertEquals("   Bo   ", shadowOf(maker.textToSpeech).getLastSynthesizeToFileText());

        // Share also leaves a synthesized file at origin before it starts the share screen, as the
        // next two lines check.
        maker.share.performClick();
        assertTrue(new File(maker.origin).exists());
        assertEquals("   Bo   ", shadowOf(maker.textToSpeech).getLastSynthesizeToFileText());
        // The started activity is a chooser; the actual share intent is carried in its
        // EXTRA_INTENT.
        Intent share = shadowOf(maker).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("audio/*", share.getType());
        // The file is handed over as a content Uri rather than a file path.
        assertEquals("content", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    }

    @Test
    public void savedRingtonesAreListedOpenedSharedSetAndDeleted() throws Exception {
        folder.mkdirs();
        // A 64-byte placeholder is enough: the list is built from the files in the folder, so one
        // file gives exactly one row.
        File tone = write(new File(folder, "Tone1.wav"));
        Home_Edit_Activity home = Robolectric.buildActivity(Home_Edit_Activity.class).setup().get();
        home.findViewById(R.id.ringtones_list).performClick();
        Saved_Files saved = Robolectric.buildActivity(Saved_Files.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ListView list = saved.listView;
        assertEquals(1, list.getAdapter().getCount());
        // Inflating the row with no view to reuse gives a real row whose options button is clicked
        // further down.
        View row = list.getAdapter().getView(0, null, list);
        // A row click opens the ringtone screen with the file's path and name as extras.
        list.performItemClick(row, 0, 0);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(tone.getPath(), open.getStringExtra("destinationFileName"));
        assertEquals("Tone1.wav", open.getStringExtra("FileName"));

        // The options button opens a dialog holding Share, Set and delete.
        row.findViewById(R.id.options_menu_list).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.Share1).performClick();
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("audio/*", share.getType());

        // Without the settings permission, "Set" opens its screen; with it, the row becomes the
        // default ringtone.
        writingSettings(AppOpsManager.MODE_ERRORED);
        row.findViewById(R.id.options_menu_list).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.Set).performClick();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // The dialog opened at the previous click is still the latest one, so Set is pressed again
        // there once the permission is granted.
        writingSettings(AppOpsManager.MODE_ALLOWED);
        ShadowDialog.getLatestDialog().findViewById(R.id.Set).performClick();
        assertIsTheDefaultRingtone(tone);

        row.findViewById(R.id.options_menu_list).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        // Answering the delete question with the negative button must leave the file in place.
        TestUi.answer(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(tone.exists());
        row.findViewById(R.id.options_menu_list).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        TestUi.answer(AlertDialog.BUTTON_POSITIVE);
        assertFalse(tone.exists());
        // After a confirmed delete the list screen is started again.
        assertEquals(Saved_Files.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theRingtoneScreenPlaysSetsAndDeletes() throws Exception {
        folder.mkdirs();
        File tone = write(new File(folder, "Tone2.wav"));
        // Registers media info for this path so the shadowed player knows the tone's length, 3000
        // ms, which becomes the seek bar's maximum.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(tone.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        Intent intent = new Intent(app, View_Activity.class)
                .putExtra("destinationFileName", tone.getPath()).putExtra("FileName", tone.getName());
        View_Activity view = Robolectric.buildActivity(View_Activity.class, intent).setup().get();

        view.playButton.performClick();
        assertTrue(view.mediaPlayer.isPlaying());
        assertEquals(3000, view.seekBar.getMax());
        // A second click on the same button pauses playback.
        view.playButton.performClick();
        assertFalse(view.playing);
        // Left by back while it plays, the screen plays again when it is opened again.
        view.playButton.performClick();
        view.onBackPressed();
        // A fresh screen is built from the same intent, as if the user reopened it.
        view = Robolectric.buildActivity(View_Activity.class, intent).setup().get();
        view.playButton.performClick();
        assertTrue(view.mediaPlayer.isPlaying());

        writingSettings(AppOpsManager.MODE_ERRORED);
        view.setRingtoneButton.performClick();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        writingSettings(AppOpsManager.MODE_ALLOWED);
        view.setRingtoneButton.performClick();
        assertIsTheDefaultRingtone(tone);

        // Delete on this screen asks for confirmation, and after a confirmed delete the home
        // screen is started.
        view.deleteButton.performClick();
        TestUi.answer(AlertDialog.BUTTON_POSITIVE);
        assertFalse(tone.exists());
        assertEquals(Home_Edit_Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * What the user chose on the "modify system settings" screen.
     */
    private void writingSettings(int mode) {
        // Sets the write-settings app-op for this app's uid and package, which the write-settings
        // check reads.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                android.os.Process.myUid(), app.getPackageName(), mode);
    }

    /**
     * The media store holds a copy of the tone flagged as a ringtone, and it is the default.
     */
    private void assertIsTheDefaultRingtone(File tone) {
        // Reads the system's default ringtone URI and then queries the media store row it points
        // to.
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE);
        try (Cursor row = app.getContentResolver().query(ringtone, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(tone.getName(), row.getString(row.getColumnIndexOrThrow(MediaStore.MediaColumns.TITLE)));
            assertEquals(1, row.getInt(row.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_RINGTONE)));
            // The DATA column points to a copy of the tone, so the lengths must match: 64 bytes
            // for the files written here.
            assertEquals(tone.length(), new File(row.getString(row.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA))).length());
        }
    }

    /**
     * Opens the button's menu and picks the item with this title.
     */
    private static void choose(View menuButton, String title) {
        menuButton.performClick();
        // The click above shows the menu; Robolectric keeps the latest popup so its items can be
        // searched.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            if (popup.getMenu().getItem(i).getTitle().toString().equals(title)) {
                // Calls the popup's click listener directly with the matching item, as a tap on
                // that item would.
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(i));
                return;
            }
        }
        // Fails the test when no item has the title, instead of silently choosing nothing.
        throw new AssertionError("No menu item " + title);
    }

    private static File write(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Sixty-four zero bytes; only the file's existence, name and length are checked, never
            // its contents.
            out.write(new byte[64]);
        }
        return file;
    }
}
