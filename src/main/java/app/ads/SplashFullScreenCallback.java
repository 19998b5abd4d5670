/*
 * Full-screen callback for the primary splash interstitial: whether the user dismisses the ad or
 * it fails to show, the splash activity moves on to the main activity.
 */
package app.ads;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class SplashFullScreenCallback extends FullScreenContentCallback {
    public final SplashInterstitialLoadCallback loader;

    public SplashFullScreenCallback(SplashInterstitialLoadCallback loader) {
        this.loader = loader;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        loader.splashActivity.openMainActivity();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        loader.splashActivity.openMainActivity();
    }
}
