/*
 * Receives the callback for a consent form that could not be loaded; it keeps the Splash it was
 * given but does nothing with the error.
 */
package app.ads;

import com.Pelvalix.Recorder.Audio.Video.Recorder.Splash;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform.OnConsentFormLoadFailureListener;

public class ConsentFailureListener implements OnConsentFormLoadFailureListener {
    public final Splash splash;

    public ConsentFailureListener(Splash splash) {
        this.splash = splash;
    }

    @Override
    public void onConsentFormLoadFailure(FormError formError) {
    }
}
