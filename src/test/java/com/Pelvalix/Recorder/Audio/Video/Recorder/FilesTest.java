/*
 * Exercises the file screens against real files in the app's external files folder: videos under
 * Onex_Recorder and PNG screenshots at the top level, with video metadata set through
 * ShadowMediaMetadataRetriever. Each test reaches a screen either by building the activity with
 * the intent the previous screen fired or by building it directly. Confirmation dialogs are
 * answered through TestUi. Sharing is checked only down to the chooser intent and a content URI.
 * The static AdPolicy.returnToMain and ScreenRecordService.recordingPath are set inside each test,
 * because they carry over between tests.
 */
package com.Pelvalix.Recorder.Audio.Video.Recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.ads.AdPolicy;

import com.Pelvalix.Recorder.Audio.Video.Recorder.Lib_REC.ScreenRecordService;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;

/**
 * My files: the two tabs, the players and the popup after a recording.
 */
@RunWith(RobolectricTestRunner.class)
public class FilesTest {
    private Application app;
    private File recordings;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestUi.forgetFileProviderFolders();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Lets the preview service add its view over other apps.
        ShadowSettings.setCanDrawOverlays(true);
        recordings = new File(app.getExternalFilesDir(null), "Onex_Recorder");
        recordings.mkdirs();
        // The flag is static, so a value left over from another test would change where Back goes.
        AdPolicy.returnToMain = false;
    }

    @Test
    public void myCreationsListsTheVideosAndScreenshots() throws Exception {
        File older = write(new File(recordings, "Recording_1.mp4"), 10);
        File newer = write(new File(recordings, "Recording_2.mp4"), 10);
        // The later modification time puts Recording_2 in row 0.
        older.setLastModified(1000000L);
        newer.setLastModified(2000000L);
        // The zero-length file is left out of the list, which is why two of the three videos are
        // counted.
        write(new File(recordings, "Recording_empty.mp4"), 0);
        // 65000 ms is shown as "01:05". The resolution is shown height first, as "1280 X 720".
        ShadowMediaMetadataRetriever.addMetadata(newer.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        ShadowMediaMetadataRetriever.addMetadata(newer.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(newer.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        // screenshot() also creates an empty.png, which the screenshots tab does not count.
        File screenshot = screenshot("screenshot5.png");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.my_creations).performClick();
        Intent filesIntent = shadowOf(main).getNextStartedActivity();
        View_Files_Activity files = Robolectric.buildActivity(View_Files_Activity.class, filesIntent).setup().get();
        TabLayout tabs = files.findViewById(R.id.tabs);
        assertEquals("My Videos", tabs.getTabAt(0).getText().toString());
        assertEquals("My Screenshots", tabs.getTabAt(1).getText().toString());
        // The banner container holds one view.
        assertEquals(1, ((android.widget.FrameLayout) files.findViewById(R.id.ad_view_container)).getChildCount());

        RecyclerView videos = list(files);
        assertEquals(2, videos.getAdapter().getItemCount());
        View row = videos.getLayoutManager().findViewByPosition(0);
        assertEquals(newer.getName(), ((TextView) row.findViewById(R.id.video_name)).getText().toString());
        assertEquals("RES: 1280 X 720", ((TextView) row.findViewById(R.id.video_res)).getText().toString());
        assertEquals("01:05", ((TextView) row.findViewById(R.id.video_duration)).getText().toString());
        row.findViewById(R.id.relativeLayout).performClick();
        Intent player = shadowOf(files).getNextStartedActivity();
        assertEquals(FullScreen_Activity.class.getName(), player.getComponent().getClassName());
        assertEquals(newer.getPath(), player.getStringExtra("video_URL"));
        row.findViewById(R.id.share).performClick();
        assertShared(shadowOf(files).getNextStartedActivity(), "video/*");
        row.findViewById(R.id.delete).performClick();
        TestUi.answer(AlertDialog.BUTTON_POSITIVE);
        assertFalse(newer.exists());

        ((ViewPager) files.findViewById(R.id.view_pager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView shots = list(files);
        assertEquals(1, shots.getAdapter().getItemCount());
        row = shots.getLayoutManager().findViewByPosition(0);
        assertEquals(screenshot.getName(), ((TextView) row.findViewById(R.id.video_name)).getText().toString());
        row.findViewById(R.id.relativeLayout).performClick();
        Intent viewer = shadowOf(files).getNextStartedActivity();
        assertEquals(Image_FullScreen_Activity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(screenshot.getPath(), viewer.getStringExtra("video_URL"));
        row.findViewById(R.id.share).performClick();
        assertShared(shadowOf(files).getNextStartedActivity(), "image/*");
        row.findViewById(R.id.delete).performClick();
        // Cancelling the dialog keeps the file, so the same row is asked again and confirmed.
        TestUi.answer(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(screenshot.exists());
        row.findViewById(R.id.delete).performClick();
        TestUi.answer(AlertDialog.BUTTON_POSITIVE);
        assertFalse(screenshot.exists());
    }

    @Test
    public void thePlayerPlaysSharesAndDeletesTheVideo() throws Exception {
        File video = write(new File(recordings, "Recording_3.mp4"), 10);
        Intent intent = new Intent(app, FullScreen_Activity.class).putExtra("video_URL", video.getPath());
        FullScreen_Activity player = Robolectric.buildActivity(FullScreen_Activity.class, intent).setup().get();
        // The player shows the name without its extension, while the image viewer keeps it.
        assertEquals("Recording_3", player.videoName.getText().toString());
        VideoView videoView = player.findViewById(R.id.videoview);
        assertEquals(video.getPath(), shadowOf(videoView).getVideoURIString());
        assertTrue(videoView.isPlaying());

        player.shareButton.performClick();
        assertShared(shadowOf(player).getNextStartedActivity(), "video/*");
        player.deleteButton.performClick();
        TestUi.answer(AlertDialog.BUTTON_POSITIVE);
        assertFalse(video.exists());
        // After deleting, the player opens MainActivity and finishes itself.
        assertEquals(MainActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        assertTrue(player.isFinishing());
    }

    @Test
    public void theImageViewerSharesAndDeletesTheScreenshot() throws Exception {
        File screenshot = screenshot("screenshot8.png");
        Intent intent = new Intent(app, Image_FullScreen_Activity.class).putExtra("video_URL", screenshot.getPath());
        Image_FullScreen_Activity viewer = Robolectric.buildActivity(Image_FullScreen_Activity.class, intent).setup().get();
        assertEquals("screenshot8.png", viewer.imageName.getText().toString());
        assertTrue(viewer.imageView.getDrawable() != null);
        assertEquals(1, ((android.widget.FrameLayout) viewer.findViewById(R.id.ad_view_container)).getChildCount());

        viewer.findViewById(R.id.share).performClick();
        assertShared(shadowOf(viewer).getNextStartedActivity(), "image/*");
        viewer.findViewById(R.id.delete).performClick();
        TestUi.answer(AlertDialog.BUTTON_POSITIVE);
        assertFalse(screenshot.exists());
        // After deleting, the image viewer goes to the file list instead.
        assertEquals(View_Files_Activity.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFileScreensGoBackToTheMainScreenAfterThePopup() throws Exception {
        File video = write(new File(recordings, "Recording_4.mp4"), 10);
        // The popup and the overlay service both read the last recording from this static field.
        ScreenRecordService.recordingPath = video.getPath();
        Toast_diaplay_Activity popup = Robolectric.buildActivity(Toast_diaplay_Activity.class).setup().get();
        popup.findViewById(R.id.video_thumbnail).performClick();
        Intent playerIntent = shadowOf(popup).getNextStartedActivity();
        assertEquals(video.getPath(), playerIntent.getStringExtra("video_URL"));
        assertTrue(popup.isFinishing());

        FullScreen_Activity player = Robolectric.buildActivity(FullScreen_Activity.class, playerIntent).setup().get();
        // Back from a player opened by the popup leads to the file list, not to the main screen.
        player.onBackPressed();
        Intent filesIntent = shadowOf(player).getNextStartedActivity();
        assertEquals(View_Files_Activity.class.getName(), filesIntent.getComponent().getClassName());

        // Back from the file list returns to the main screen once, and asks for a rating while
        // "posi" is at most 2 and recordings exist.
        View_Files_Activity files = Robolectric.buildActivity(View_Files_Activity.class, filesIntent).setup().get();
        files.onBackPressed();
        // Both starts go through the application, in this order: the rating screen first, then the
        // main screen.
        assertEquals(RateActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AdPolicy.returnToMain);

        // With "posi" at 3, above the limit of 2, and no intent, Back only finishes the screen and
        // starts nothing.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("posi", 3).commit();
        files = Robolectric.buildActivity(View_Files_Activity.class).setup().get();
        files.onBackPressed();
        assertTrue(files.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theRecordingPopupSharesDeletesAndFallsBackToTheOfflineImage() throws Exception {
        File video = write(new File(recordings, "Recording_5.mp4"), 10);
        ScreenRecordService.recordingPath = video.getPath();
        // The popup drawn over other apps: a tap on the thumbnail opens the player once.
        ServiceController<Video_Preview_Service> overlay = Robolectric.buildService(Video_Preview_Service.class).create();
        overlay.get().mOverlayView.findViewById(R.id.video_thumbnail).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(video.getPath(), shadowOf(app).getNextStartedActivity().getStringExtra("video_URL"));
        // The queue is empty after one start, so a single tap opened the player exactly once.
        assertNull(shadowOf(app).getNextStartedActivity());
        overlay.destroy();

        Toast_diaplay_Activity popup = Robolectric.buildActivity(Toast_diaplay_Activity.class).setup().get();
        // Main, backup and low native units all answer without an ad.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, popup.offlineImage.getVisibility());
        assertEquals(View.GONE, popup.findViewById(R.id.fl_adplaceholder).getVisibility());

        popup.findViewById(R.id.share_widget).performClick();
        assertShared(shadowOf(popup).getNextStartedActivity(), "video/*");
        // A fresh popup is built for each action, because delete and close finish the one they act
        // on.
        popup = Robolectric.buildActivity(Toast_diaplay_Activity.class).setup().get();
        popup.findViewById(R.id.delete_widget).performClick();
        TestUi.answer(AlertDialog.BUTTON_POSITIVE);
        assertFalse(video.exists());
        assertTrue(popup.isFinishing());
        popup = Robolectric.buildActivity(Toast_diaplay_Activity.class).setup().get();
        popup.findViewById(R.id.close_widget).performClick();
        assertTrue(popup.isFinishing());
    }

    /**
     * Picks the current page by its child index in the pager. The fixed 480 × 800 measure and
     * layout is needed because findViewByPosition returns null for rows that were never laid out.
     */
    private RecyclerView list(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        View page = pager.getChildAt(pager.getCurrentItem());
        RecyclerView list = page.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    /**
     * The chooser wraps the real share intent in EXTRA_INTENT, and the stream must be a content
     * URI rather than a file path.
     */
    private static void assertShared(Intent chooser, String type) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(type, share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
    }

    private static File write(File file, int size) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    private File screenshot(String name) throws Exception {
        File file = new File(app.getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real 6 × 4 PNG, so the viewer can decode a drawable from it.
            Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        new File(app.getExternalFilesDir(null), "empty.png").createNewFile();
        return file;
    }
}
