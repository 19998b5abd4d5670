/*
 * Picks a recording size from the display's real pixel size and the high-quality camcorder
 * profile. The screen size is used when no profile is available, or when the profile turned to the
 * screen's orientation is at least as large on both sides. Otherwise one side takes the profile's
 * value and the other is scaled to keep the screen's aspect ratio. context must be set before
 * getVideoSize is called.
 */
package app.screen.recorder;

import android.content.Context;
import android.media.CamcorderProfile;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenSizeCalculator {
    public Context context;

    public static final class VideoSize {
        public final int height;
        public final int width;

        public VideoSize(int width, int height, int fps, int screenDpi) {
            this.width = width;
            this.height = height;
        }
    }

    public final VideoSize getVideoSize() {
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(realDisplayMetrics);
        int screenWidth = realDisplayMetrics.widthPixels;
        int screenHeight = realDisplayMetrics.heightPixels;
        int screenDpi = realDisplayMetrics.densityDpi;
        // Configuration orientation 2 is landscape.
        boolean isScreenLandscape = this.context.getResources().getConfiguration().orientation == 2;
        // Profile 1 is QUALITY_HIGH; its frame sizes are read as landscape, and -1 marks that no
        // profile was found.
        CamcorderProfile camcorder = CamcorderProfile.get(1);
        int cameraLandscapeWidth = -1;
        int cameraLandscapeHeight = -1;
        int cameraFrameRate = 30;
        if (camcorder != null) {
            cameraLandscapeWidth = camcorder.videoFrameWidth;
            cameraLandscapeHeight = camcorder.videoFrameHeight;
            cameraFrameRate = camcorder.videoFrameRate;
        }
        // Multiplying and dividing by 100 leaves the screen sizes unchanged.
        int recordScreenWidth = (screenWidth * 100) / 100;
        int recordScreenHeight = (screenHeight * 100) / 100;
        if (cameraLandscapeWidth == -1 && cameraLandscapeHeight == -1) {
            return new VideoSize(recordScreenWidth, recordScreenHeight, cameraFrameRate, screenDpi);
        }
        int videoCameraWidth = isScreenLandscape ? cameraLandscapeWidth : cameraLandscapeHeight;
        int videoCameraHeight = isScreenLandscape ? cameraLandscapeHeight : cameraLandscapeWidth;
        // Example: a portrait 1440x3200 screen with a 1920x1080 profile gives a 1080x1920 camera
        // size, which is too small. The result is width 1080 and height 3200*1080/1440 = 2400,
        // with integer division truncating.
        return (videoCameraWidth >= recordScreenWidth && videoCameraHeight >= recordScreenHeight) ? new VideoSize(recordScreenWidth, recordScreenHeight, cameraFrameRate, screenDpi) : new VideoSize(isScreenLandscape ? (recordScreenWidth * videoCameraHeight) / recordScreenHeight : videoCameraWidth, isScreenLandscape ? videoCameraHeight : (recordScreenHeight * videoCameraWidth) / recordScreenWidth, cameraFrameRate, screenDpi);
    }
}
