/*
 * Runs when MainActivity is ready to show an interstitial. It closes the loading dialog and shows
 * the first ad that InterstitialAdManager holds, in the order main, mid, low. When none is loaded,
 * it asks the activity's interstitialManager to launch the screen stored in
 * InterstitialAdManager.nextScreen instead.
 */
package app.ads;

import com.Pelvalix.Recorder.Audio.Video.Recorder.MainActivity;

public class MainInterstitialRunnable implements Runnable {
    public final MainActivity activity;

    public MainInterstitialRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Returning here means a destroyed activity neither has its dialog dismissed nor gets an
        // ad shown on it.
        if (activity.isDestroyed()) {
            return;
        }
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
        // Shows the first loaded interstitial, otherwise moves on to the next screen
        if (InterstitialAdManager.mainAd != null) {
            InterstitialAdManager.mainAd.show(activity);
        } else if (InterstitialAdManager.midAd != null) {
            InterstitialAdManager.midAd.show(activity);
        } else if (InterstitialAdManager.lowAd != null) {
            InterstitialAdManager.lowAd.show(activity);
        } else {
            activity.interstitialManager.launchActivity(InterstitialAdManager.nextScreen);
        }
    }
}
