/*
 * Handles a successfully loaded consent form by storing it on the Splash and, when consent status
 * is REQUIRED, showing it. Dismissing the shown form starts a fresh loadConsentForm with a new
 * pair of this listener and ConsentFailureListener, so each dismissal loads the form and checks
 * the status again.
 */
package app.ads;

import com.Pelvalix.Recorder.Audio.Video.Recorder.Splash;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.android.ump.UserMessagingPlatform.OnConsentFormLoadSuccessListener;

public class ConsentFormListener implements OnConsentFormLoadSuccessListener {
    public final Splash splash;

    public ConsentFormListener(Splash splash) {
        this.splash = splash;
    }

    @Override
    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
        splash.consentForm = consentForm;
        // Any status other than REQUIRED leaves the form stored on the Splash but not shown.
        if (splash.consentInfo.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
            consentForm.show(splash, new ConsentForm.OnConsentFormDismissedListener() {
                @Override
                public void onConsentFormDismissed(FormError formError) {
                    // Handle dismissal by reloading form
                    splash.consentInfo.getConsentStatus();
                    ConsentFormListener successListener = new ConsentFormListener(splash);
                    ConsentFailureListener failureListener = new ConsentFailureListener(splash);
                    UserMessagingPlatform.loadConsentForm(splash, successListener, failureListener);
                }
            });
        }
    }
}
