/*
 * Captures one screenshot from frames delivered to an ImageReader. The constructor sizes the
 * reader from the display. Each frame that arrives is copied into a Bitmap, cropped, PNG-encoded
 * and handed to a ScreenshotWriter thread. After the shutter sound plays and the writer finishes,
 * it calls service.stopScreenshot().
 */
package app.ads;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaActionSound;
import android.view.Display;

import com.Pelvalix.Recorder.Audio.Video.Recorder.ScreenshotService;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public class ScreenshotReader implements ImageReader.OnImageAvailableListener {
    public final ScreenshotService service;
    public final ImageReader imageReader;
    public final int width,height;
    /**
     * Reused between frames as long as its size stays the same, which avoids a new allocation each
     * time.
     */
    public Bitmap latestBitmap = null;
    @SuppressLint("WrongConstant")
    public ScreenshotReader(ScreenshotService service) {
        this.service=service;
        Display display=service.windowManager.getDefaultDisplay();
        Point size=new Point();
        display.getSize(size);
        //adjust Resolution for Pixels <= 1048576
        int width=size.x;
        int height=size.y;
        // Each pass halves both sides and so quarters the pixel count: 1080x2400 (2,592,000
        // pixels) becomes 540x1200 (648,000 pixels) after one pass.
        while(width*height > (2 << 19)) {
            width = width>>1;
            height = height>>1;
        }
        this.width=width;
        this.height=height;
        imageReader=ImageReader.newInstance(width,height, PixelFormat.RGBA_8888,2);
        // The reader holds at most two images, and its callbacks are posted to service.handler.
        imageReader.setOnImageAvailableListener(this,service.handler);
    }
    @Override
    public void onImageAvailable(ImageReader imageReader) {
        // acquireLatestImage drops older queued frames and returns null when none is ready, which
        // the check below handles.
        Image image = this.imageReader.acquireLatestImage();
        if (image != null) {
            Image.Plane[] planes = image.getPlanes();
            ByteBuffer buffer = planes[0].getBuffer();
            // Row padding makes the buffer wider than the image
            int pixelStride = planes[0].getPixelStride();int rowStride = planes[0].getRowStride();int rowPadding = rowStride - pixelStride * width;
            // For example, width 540, pixelStride 4 and rowStride 2176 give rowPadding 16 and
            // bitmapWidth 544. The Bitmap then matches the buffer's row layout for
            // copyPixelsFromBuffer.
            int bitmapWidth=width + (rowPadding / pixelStride);
            if (latestBitmap ==null || latestBitmap.getWidth() != bitmapWidth || latestBitmap.getHeight() != height) {
                if (latestBitmap!=null)
                    latestBitmap.recycle();
                latestBitmap = Bitmap.createBitmap(bitmapWidth,height, Bitmap.Config.ARGB_8888);
            }
            latestBitmap.copyPixelsFromBuffer(buffer);
            // The pixels are already in latestBitmap, so closing the image here frees one of the
            // reader's two slots.
            image.close();
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // Cropping to width x height drops the padding columns added above.
            Bitmap finalBitmap = Bitmap.createBitmap(latestBitmap, 0, 0, width, height);
            // PNG is lossless, so the quality value of 100 has no effect.
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            byte[] bytes = outputStream.toByteArray();
            ScreenshotWriter writer = new ScreenshotWriter(service, bytes);
            writer.start();
            MediaActionSound mediaActionSound =new MediaActionSound();
            mediaActionSound.play(MediaActionSound.SHUTTER_CLICK);
            // The popup shows the file the writer saves, so it opens only once the file is
            // written. This runs on the service's background thread, not the UI thread.
            try {
                writer.join();
            } catch (InterruptedException ignored) {
            }
            service.stopScreenshot();
        }
    }

}
