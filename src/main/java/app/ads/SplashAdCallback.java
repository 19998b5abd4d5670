/*
 * Moves the splash activity on to its main screen once its interstitial ad is dismissed or fails
 * to show, so the user leaves the splash either way.
 */
package app.ads;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class SplashAdCallback extends FullScreenContentCallback
{
    public final SplashAdLoadCallback handler;

    public SplashAdCallback(SplashAdLoadCallback handler) {
        super();
        this.handler = handler;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        handler.activity.openMainActivity();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        handler.activity.openMainActivity();
    }
}
