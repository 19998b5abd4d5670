/*
 * Drives the photo editing flow under Robolectric with native graphics, so bitmaps hold real
 * pixels that can be compared. A photo enters Home_Edit_Activity from a gallery pick, a camera
 * capture or a media store row. It is handed to Photo_Edit_Activity through the static
 * Home_Edit_Activity.selectedBitmap, gets stickers or text, and is written to a file whose path
 * goes on to SaveActivity. Robolectric records started intents rather than launching them, so each
 * test builds the next activity itself from the intent the previous screen started. The static
 * bitmaps outlive a test, so setUp clears them before every test.
 */
package com.Pelvalix.Recorder.Audio.Video.Recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.Pelvalix.Recorder.Audio.Video.Recorder.PhotoEditor.Photo_Edit_Activity;
import com.Pelvalix.Recorder.Audio.Video.Recorder.PhotoEditor.SaveActivity;

import app.sticker.StickerImageView;
import app.sticker.StickerTextView;
import app.sticker.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Photo editor: pick or take a photo, put stickers and text on it, save it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorTest {
    /**
     * The application under test, taken in setUp; its shadow records started activities and
     * granted permissions.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestUi.forgetFileProviderFolders();
        // Both permissions are granted before any activity is built, so the gallery and camera
        // paths run as on a device where the user already allowed them.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // selectedBitmap is static and is what the editor displays, so a value left by an earlier
        // test could make the picture assertions pass or fail for the wrong reason.
        Home_Edit_Activity.selectedBitmap = null;
        Home_Edit_Activity.galleryBitmap = null;
        Home_Edit_Activity.cameraBitmap = null;
    }

    @Test
    public void aPickedPhotoGetsAStickerAndIsSaved() throws Exception {
        // setup() runs the activity through create, start and resume, so its views exist and can
        // be clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.editor).performClick();
        // No interstitial is served, so the editor home opens after the wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6200));
        // The started intent is only recorded, so it is read here and used to build the editor
        // home by hand.
        Intent homeIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(Home_Edit_Activity.class.getName(), homeIntent.getComponent().getClassName());
        Home_Edit_Activity home = Robolectric.buildActivity(Home_Edit_Activity.class, homeIntent).setup().get();

        home.findViewById(R.id.photo_edit).performClick();
        // The photo_edit button shows gallery_dialog. Its gallery button starts an activity for
        // result with request code 1, and the picked image type sits on the intent wrapped inside
        // it as EXTRA_INTENT.
        home.gallery_dialog.findViewById(R.id.btn_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(1, pick.requestCode);
        assertEquals("image/*", ((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        // receiveResult hands the result to onActivityResult as the picker would, carrying a file
        // URI to a 120 by 160 blue PNG in the cache folder.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(Color.BLUE))));

        Intent editIntent = shadowOf(home).getNextStartedActivity();
        // -1 is the default, so a missing pos extra fails this check rather than passing as zero.
        assertEquals(0, editIntent.getIntExtra("pos", -1));
        Photo_Edit_Activity editor = Robolectric.buildActivity(Photo_Edit_Activity.class, editIntent).setup().get();
        Bitmap picked = Home_Edit_Activity.selectedBitmap;
        // Bitmap does not override equals, so this checks that the editor shows the very object
        // held in selectedBitmap.
        assertEquals(picked, ((BitmapDrawable) editor.photoView.getDrawable()).getBitmap());

        editor.findViewById(R.id.add_sticker).performClick();
        GridView grid = editor.stickerDialog.findViewById(R.id.sticker_grid);
        // The first grid cell's view is clicked to add a sticker, and idle() then runs any
        // main-looper work the click posted before the dialog state is read.
        grid.getAdapter().getView(0, null, grid).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!editor.stickerDialog.isShowing());
        // stickerViews is static on the editor class; its first entry is read as the sticker just
        // added.
        StickerView sticker = Photo_Edit_Activity.stickerViews.get(0);
        assertTrue(sticker instanceof StickerImageView);
        assertEquals(editor.stickerContainer, sticker.getParent());

        editor.findViewById(R.id.save_photo).performClick();
        // Saving hides each sticker's control items before the next screen starts, as seen on the
        // delete icon.
        assertEquals(View.INVISIBLE, sticker.imageViewDelete.getVisibility());
        Intent saved = shadowOf(editor).getNextStartedActivity();
        String path = saved.getStringExtra(SaveActivity.EXTRA_IMAGE_PATH);
        Bitmap png = BitmapFactory.decodeFile(path);
        // The photo's own area, with the sticker drawn at its centre.
        assertEquals(picked.getWidth() * png.getHeight(), picked.getHeight() * png.getWidth());
        assertEquals(picked.getPixel(0, 0), png.getPixel(0, 0));
        // The corner still has the photo's colour while the centre does not, so the sticker was
        // drawn over the middle of the photo.
        assertNotEquals(picked.getPixel(0, 0), png.getPixel(png.getWidth() / 2, png.getHeight() / 2));

        SaveActivity save = Robolectric.buildActivity(SaveActivity.class, saved).setup().get();
        assertEquals(png.getWidth(), ((BitmapDrawable) save.savedImage.getDrawable()).getBitmap().getWidth());
        // SaveActivity shows the file named by EXTRA_IMAGE_PATH. Its share button starts an intent
        // whose wrapped intent carries the image as a content URI in EXTRA_STREAM, not as the file
        // path.
        save.findViewById(R.id.share).performClick();
        Intent share = shadowOf(save).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", share.getType());
        assertEquals("content", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    }

    @Test
    public void theCameraPhotoReachesTheEditor() throws Exception {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        // Registers an activity for ACTION_IMAGE_CAPTURE in the shadow package manager, so a
        // lookup of a camera app for that action finds one.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Home_Edit_Activity home = Robolectric.buildActivity(Home_Edit_Activity.class).setup().get();
        home.findViewById(R.id.photo_edit).performClick();
        home.gallery_dialog.findViewById(R.id.btn_camera).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(1122, capture.requestCode);
        // The camera button starts the capture for result with request code 1122. It passes the
        // output location as a content URI, the form in which a file can be handed to another app.
        assertEquals("content", ((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());

        // The camera app writes the photo into the file behind that content URI.
        try (FileOutputStream out = new FileOutputStream(home.imagePath)) {
            solid(Color.GREEN).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result data is null, so the editor can get the picture only by reading the file at
        // home.imagePath. The green first pixel shows that it did.
        shadowOf(home).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEquals(Photo_Edit_Activity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Color.GREEN, Home_Edit_Activity.selectedBitmap.getPixel(0, 0));
    }

    @Test
    public void onXiaomiThePickIsReadFromItsMediaStorePath() throws Exception {
        // The device manufacturer is faked through ShadowBuild, so Home_Edit_Activity takes the
        // branch that reads the pick from the file behind its media store row.
        ShadowBuild.setManufacturer("Xiaomi");
        // The returned file belongs to a media store entry under Pictures/ with type image/png.
        // The red PNG written into it is what the picked URI must resolve to.
        File photo = TestUi.mediaStoreFile(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "picked.png", "Pictures/",
                "image/png", MediaStore.MediaColumns.IS_FAVORITE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            solid(Color.RED).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Home_Edit_Activity home = Robolectric.buildActivity(Home_Edit_Activity.class).setup().get();
        // onActivityResult is called directly with a media store content URI. A red first pixel
        // shows that the bitmap came from the file written above.
        home.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        assertEquals(Photo_Edit_Activity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Color.RED, Home_Edit_Activity.selectedBitmap.getPixel(0, 0));
    }

    @Test
    public void aCancelledPickOpensNothingAndAnEmptyOneAsksForAnImage() {
        Home_Edit_Activity home = Robolectric.buildActivity(Home_Edit_Activity.class).setup().get();
        // A cancelled pick must start no activity.
        home.onActivityResult(1, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(home).getNextStartedActivity());
        // RESULT_OK with null data also starts nothing and shows a toast asking for an image
        // instead.
        home.onActivityResult(1, Activity.RESULT_OK, null);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("Please select Image", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stickersAndTextCanBeRemovedAndTheirControlsHidden() {
        // The editor is built without an intent and takes its picture from the static
        // selectedBitmap, so that field is set before the build.
        Home_Edit_Activity.selectedBitmap = solid(Color.BLUE);
        Photo_Edit_Activity editor = Robolectric.buildActivity(Photo_Edit_Activity.class).setup().get();
        editor.findViewById(R.id.add_text).performClick();
        AlertDialog askText = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(askText).getView()).setText("Hello");
        // The text typed into the dialog's EditText becomes, after TestUi.answer with
        // BUTTON_POSITIVE, a text sticker at the first entry of stickerViews.
        TestUi.answer(AlertDialog.BUTTON_POSITIVE);
        StickerTextView text = (StickerTextView) Photo_Edit_Activity.stickerViews.get(0);
        assertEquals("Hello", text.getText());
        assertEquals(editor.stickerContainer, text.getParent());

        // Hiding the control items makes the border invisible, and showing them again brings the
        // flip icon back.
        text.setControlItemsHidden(true);
        assertEquals(View.INVISIBLE, text.border.getVisibility());
        text.setControlItemsHidden(false);
        assertEquals(View.VISIBLE, text.getImageViewFlip().getVisibility());
        // One flip click mirrors the main view by setting scaleX to -1 and hides the scale icon,
        // and a second click sets scaleX back to 1.
        text.imageViewFlip.performClick();
        assertEquals(View.INVISIBLE, text.imageViewScale.getVisibility());
        assertEquals(-1f, text.getMainView().getScaleX(), 0f);
        text.imageViewFlip.performClick();
        assertEquals(1f, text.getMainView().getScaleX(), 0f);
        // Delete detaches the text view from its parent, so it is no longer part of the picture.
        text.imageViewDelete.performClick();
        assertNull(text.getParent());

        // Saving draws the photo with what is left on it.
        editor.findViewById(R.id.add_sticker).performClick();
        GridView grid = editor.stickerDialog.findViewById(R.id.sticker_grid);
        // Grid cell 2 is a different sticker from the first test's; its exact centre colour is
        // asserted below.
        grid.getAdapter().getView(2, null, grid).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        editor.findViewById(R.id.save_photo).performClick();
        Bitmap png = BitmapFactory.decodeFile(shadowOf(editor).getNextStartedActivity().getStringExtra(SaveActivity.EXTRA_IMAGE_PATH));
        assertEquals(Color.BLUE, png.getPixel(0, 0));
        // The centre pixel must be exactly this colour, not the blue of the photo, so the
        // remaining sticker covers the middle of the saved image.
        assertEquals(Color.rgb(3, 169, 244), png.getPixel(png.getWidth() / 2, png.getHeight() / 2));
    }

    /**
     * Makes a 120 by 160 ARGB_8888 bitmap filled with one colour, so any pixel can be compared
     * exactly with that colour.
     */
    private static Bitmap solid(int color) {
        Bitmap bitmap = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * A photo file as a gallery gives it.
     */
    private File photo(int color) throws Exception {
        // The same cache file name is used every time, so a second call overwrites the first. PNG
        // is lossless, so the quality of 100 is ignored and the colours survive decoding exactly.
        File file = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            solid(color).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
