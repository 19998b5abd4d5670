package app.ads;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Full-screen callback for the backup splash interstitial. Dismissal and show failure both open
 * the main activity.
 */
public class InterstitialFullScreenCallback extends FullScreenContentCallback {
    public final SplashBackupInterstitialCallback callback;

    public InterstitialFullScreenCallback(SplashBackupInterstitialCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        callback.activity.openMainActivity();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        callback.activity.openMainActivity();
    }
}
