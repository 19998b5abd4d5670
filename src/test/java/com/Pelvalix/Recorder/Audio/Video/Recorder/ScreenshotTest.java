/*
 * Follows a screenshot from the broadcast receiver, through the consent activity and the
 * foreground ScreenshotService with its image reader, to the popup that shows, shares and deletes
 * the saved PNG. No real display produces frames: the RenderedFrame shadow replaces
 * ImageReader.acquireLatestImage and hands out the single image built by fill once, returning null
 * after that. The service saves on a background thread and posts the popup to the main thread, so
 * renderFrame alternates idling the main looper and sleeping until the projection is released.
 * ScreenshotService.lastScreenshotPath is a static read by the service, the writer and the popup,
 * and setUp resets it to empty. Native graphics mode makes bitmaps real, so the saved PNG can be
 * decoded and its pixels checked.
 */
package com.Pelvalix.Recorder.Audio.Video.Recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.Image;
import android.media.ImageReader;
import android.net.Uri;
import android.os.Looper;
import android.view.Surface;

import app.ads.ScreenshotWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowImageReader;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Screenshot: from the bubble notification's action to the popup with the saved image.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ScreenshotTest.RenderedFrame.class)
public class ScreenshotTest {
    /**
     * Static so that the readers stay reachable after each test instance is gone.
     */
    private static final List<ImageReader> HELD_READERS = new ArrayList<>();
    private Application app;

    /**
     * The frame the virtual display renders into the reader, as the test sets it: the reader hands
     * it out once.
     */
    @Implements(ImageReader.class)
    public static class RenderedFrame extends ShadowImageReader {
        /**
         * One shared slot: fill writes it and acquireLatestImage empties it.
         */
        static Image frame;

        @Implementation
        protected Image acquireLatestImage() {
            Image image = frame;
            // Clearing the slot means a second call without a new fill returns null, which the
            // first test relies on when it calls the listener again.
            frame = null;
            return image;
        }

        /**
         * One RGBA plane of one colour, each row padded as display buffers are.
         */
        static void fill(int width, int height, int padding, int color) {
            // Four bytes per RGBA pixel, with the padding counted in each row: width 100 and
            // padding 16 give (100 + 16) * 4 = 464 bytes per row and 464 * height bytes in all.
            int rowStride = (width + padding) * 4;
            ByteBuffer pixels = ByteBuffer.allocate(rowStride * height);
            // Every four-byte group, padding included, gets the colour and an opaque alpha;
            // Color.red and the other getters return 0 to 255, and the byte cast keeps the low
            // eight bits.
            for (int i = 0; i < pixels.capacity(); i += 4) {
                pixels.put(i, (byte) Color.red(color)).put(i + 1, (byte) Color.green(color))
                        .put(i + 2, (byte) Color.blue(color)).put(i + 3, (byte) 0xFF);
            }
            // Pixel stride 4 with the padded row stride is the layout a reader of this plane must
            // respect when it copies rows out.
            Image.Plane plane = new Image.Plane() {
                @Override
                public int getRowStride() {
                    return rowStride;
                }

                @Override
                public int getPixelStride() {
                    return 4;
                }

                @Override
                public ByteBuffer getBuffer() {
                    return pixels;
                }
            };
            // The other Image members return fixed zeros, and close does nothing, so the service
            // may close the image without side effects.
            frame = new Image() {
                @Override
                public int getFormat() {
                    return PixelFormat.RGBA_8888;
                }

                @Override
                public int getWidth() {
                    return width;
                }

                @Override
                public int getHeight() {
                    return height;
                }

                @Override
                public long getTimestamp() {
                    return 0;
                }

                @Override
                public int getTransform() {
                    return 0;
                }

                @Override
                public int getScalingMode() {
                    return 0;
                }

                @Override
                public Image.Plane[] getPlanes() {
                    return new Image.Plane[]{plane};
                }

                @Override
                public void close() {
                }
            };
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestUi.forgetFileProviderFolders();
        ScreenshotService.lastScreenshotPath = "";
    }

    @Test
    public void theNotificationActionSavesTheScreenAndShowsIt() throws Exception {
        // An empty intent is enough for the receiver to start the consent screen.
        new ScreenShotReceiver().onReceive(app, new Intent());
        Intent consentScreen = shadowOf(app).getNextStartedActivity();
        ScreenShot_Activity activity = Robolectric.buildActivity(ScreenShot_Activity.class, consentScreen).setup().get();
        // The activity asks for screen-capture consent for a result, using request code 59706.
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(59706, consent.requestCode);
        // Feeds back an OK result carrying the data that ConsentResult.allowed() builds, after
        // which the activity finishes.
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, ConsentResult.allowed());
        assertTrue(activity.isFinishing());

        // The consent result starts the service; startService runs its start command and idles the
        // looper.
        ScreenshotService service = startService(shadowOf(app).getNextStartedService());
        assertEquals(4567, shadowOf(service).getLastForegroundNotificationId());
        assertNotNull(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel("1234"));
        // A green frame sized to the reader, with 16 pixels of padding at the end of each row.
        RenderedFrame.fill(service.imageReader.width, service.imageReader.height, 16, Color.GREEN);
        renderFrame(service);

        File saved = new File(ScreenshotService.lastScreenshotPath);
        assertEquals(app.getExternalFilesDir(null), saved.getParentFile());
        // The name is "screenshot" followed by one to four digits.
        assertTrue(saved.getName().matches("screenshot\\d{1,4}\\.png"));
        Bitmap png = BitmapFactory.decodeFile(saved.getPath());
        // An equal width shows the 16 padding pixels were dropped from each row when the image was
        // saved.
        assertEquals(service.imageReader.width, png.getWidth());
        // The rightmost pixel of the first row must still be green after the padding has been
        // removed.
        assertEquals(Color.GREEN, png.getPixel(png.getWidth() - 1, 0));
        // After one saved frame the service has released its projection.
        assertNull(service.mediaProjection);
        // Without a new frame the reader has no image, and nothing more is saved.
        service.imageReader.onImageAvailable(service.imageReader.imageReader);
        assertEquals(saved.getPath(), ScreenshotService.lastScreenshotPath);

        // The popup is started through the application, after the save on the background thread.
        Intent popupIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(Image_display_Activity.class.getName(), popupIntent.getComponent().getClassName());
        Image_display_Activity popup = Robolectric.buildActivity(Image_display_Activity.class, popupIntent).setup().get();
        assertEquals(saved.getPath(), popup.imagePath);
        assertNotNull(popup.screenshotView.getDrawable());
        // Held for the rest of the run: a finalizer would close it natively under a later test's
        // runtime and crash the JVM.
        HELD_READERS.add(service.imageReader.imageReader);
    }

    @Test
    public void aFailedWriteKeepsTheLastScreenshot() {
        // Only created, with no start command, so there is no projection or display; the writer is
        // exercised on its own.
        ScreenshotService service = Robolectric.buildService(ScreenshotService.class).create().get();
        ScreenshotService.lastScreenshotPath = "/earlier/screenshot1.png";
        // Fixes the random part of the name, so the target file is screenshot7.png.
        service.randomId = 7;
        // A folder where the file would go makes the write fail.
        assertTrue(new File(app.getExternalFilesDir(null), "screenshot7.png").mkdirs());
        // Runs the writer on the test thread with three bytes of data.
        new ScreenshotWriter(service, new byte[]{1, 2, 3}).run();
        assertEquals("/earlier/screenshot1.png", ScreenshotService.lastScreenshotPath);
    }

    @Test
    public void thePopupSharesAndDeletesTheScreenshot() throws Exception {
        File screenshot = new File(app.getExternalFilesDir(null), "screenshot12.png");
        try (FileOutputStream out = new FileOutputStream(screenshot)) {
            // A blank 4 x 4 PNG stands in for a saved screenshot.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The popups here get no intent, so they read the path from this static.
        ScreenshotService.lastScreenshotPath = screenshot.getPath();
        Image_display_Activity popup = Robolectric.buildActivity(Image_display_Activity.class).setup().get();

        popup.findViewById(R.id.share_widget).performClick();
        // The popup starts a chooser; the real share intent is in EXTRA_INTENT.
        Intent share = shadowOf(popup).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The authority is the package name plus ".provider", so the file is shared through the
        // app's FileProvider.
        assertEquals(app.getPackageName() + ".provider", uri.getAuthority());

        // A new popup is built for the delete checks.
        popup = Robolectric.buildActivity(Image_display_Activity.class).setup().get();
        popup.findViewById(R.id.delete_widget).performClick();
        TestUi.answer(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(screenshot.exists());
        popup.findViewById(R.id.delete_widget).performClick();
        TestUi.answer(AlertDialog.BUTTON_POSITIVE);
        assertFalse(screenshot.exists());
        // A confirmed delete removes the file and closes the popup.
        assertTrue(popup.isFinishing());
    }

    private ScreenshotService startService(Intent intent) {
        // startCommand with flags 0 and start id 1 runs the service's start path with the consent
        // intent.
        ServiceController<ScreenshotService> controller = Robolectric.buildService(ScreenshotService.class, intent).create().startCommand(0, 1);
        // Lets one second of main-looper time pass so work posted by the start command runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A virtual display must exist before any frame can be rendered.
        assertNotNull(controller.get().virtualDisplay);
        return controller.get();
    }

    /**
     * The frame is handled on the service's background thread, which hands the popup to the main
     * thread: both run until the projection has stopped.
     */
    private static void renderFrame(ScreenshotService service) throws InterruptedException {
        Surface surface = service.imageReader.imageReader.getSurface();
        Canvas canvas = surface.lockCanvas(null);
        // Posting an empty canvas to the reader's surface makes the reader report an available
        // image; the pixels the service receives come from RenderedFrame, not from this canvas.
        surface.unlockCanvasAndPost(canvas);
        // At most 500 rounds of 10 ms, about five seconds, stopping as soon as the projection has
        // been released.
        for (int i = 0; i < 500 && service.mediaProjection != null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
