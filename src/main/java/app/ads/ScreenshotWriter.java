/*
 * Writes one screenshot's encoded bytes to a PNG file on a background thread. The name joins the
 * service's randomId to a folder chosen by API level. On success the absolute path is published in
 * the static lastScreenshotPath; any exception is logged and leaves that path unchanged.
 */
package app.ads;

import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.Pelvalix.Recorder.Audio.Video.Recorder.ScreenshotService;

import java.io.File;
import java.io.FileOutputStream;

// Threaded class to write out the screenshot bytes
public class ScreenshotWriter extends Thread
{
    public final byte[] imageBytes;
    public final ScreenshotService service;

    public ScreenshotWriter(ScreenshotService service, byte[] imageBytes) {
        super();
        this.service = service;
        this.imageBytes = imageBytes;
    }

    @Override
    public void run()
    {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q)
        {
            // From Q on, the app-specific external files dir is used; below Q the path is
            // assembled by hand under the external storage root.
            service.outputFile= new File(service.getExternalFilesDir(null) + "/screenshot" + service.randomId + ".png");
        }else{
            service.fileName = Environment.getExternalStorageDirectory().toString() + "/Android/data/" + service.getPackageName();
            service.outputFile= new File(service.fileName + "/Files/screenshot" + service.randomId + ".png");
        }

        try {
            // The Files folder below Q is created by nothing else.
            service.outputFile.getParentFile().mkdirs();
            try (FileOutputStream  fos = new FileOutputStream(service.outputFile)) {
                fos.write(imageBytes);
                fos.flush();
                // sync forces the bytes to storage before the path is published, so a reader of
                // lastScreenshotPath finds the whole file.
                fos.getFD().sync();
            }
            ScreenshotService.lastScreenshotPath = service.outputFile.getAbsolutePath();
        } catch (Exception e) {
            Log.e(ScreenshotWriter.class.getSimpleName(), "Exception writing out screenshot", e);
        }
    }
}
