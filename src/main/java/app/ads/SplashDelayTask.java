/*
 * Runnable for the splash timeout: it hides the loading indicator and opens the main activity
 * unless an ad has already been shown.
 */
package app.ads;

import com.Pelvalix.Recorder.Audio.Video.Recorder.Splash_Ad_Code;

public class SplashDelayTask implements Runnable {
    public final Splash_Ad_Code activity;

    public SplashDelayTask(Splash_Ad_Code activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.hideLoadingIndicator();
        if (!Splash_Ad_Code.adShown) {
            activity.openMainActivity();
        }
    }
}
