/*
 * Entry screen that either shows a first-launch welcome (a continue button plus terms and privacy
 * links) or forwards straight to Splash_Ad_Code. It forwards and finishes when the stored isfirst
 * flag is already false. The continue button clears that flag, so later launches skip the welcome.
 * Along the way it starts the Mobile Ads SDK, resets two static ad flags, and asks for push
 * permission on first launch only. It also requests a consent status update whose success loads
 * the consent form. The terms and privacy pages open in a WebView dialog only when a network is
 * reported.
 */
package com.Pelvalix.Recorder.Audio.Video.Recorder;

import app.ads.AdPolicy;
import app.ads.ConsentFailureListener;
import app.ads.ConsentFormListener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.onesignal.OneSignal;

import java.util.Map;

public class Splash extends Activity {
    public boolean isFirstLaunch;
    public ConsentForm consentForm;
    public ConsentInformation consentInfo;
    public ProgressBar progressBar;
    public SharedPreferences.Editor prefsEditor;
    public SharedPreferences prefs;
    public Button letsGoButton;
    public TextView termsView;
    public TextView privacyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window.FEATURE_NO_TITLE (1) and FLAG_FULLSCREEN (1024) must be applied before
        // setContentView, which is why they come first.
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        setContentView(R.layout.splash);

        // Both static flags are cleared at the start of every launch, so the ad screen that
        // follows starts from a known state.
        Splash_Ad_Code.adShown = false;
        AppOpenManager.shouldShowAd = false;
        // Initialisation runs asynchronously. Its callback only logs each adapter's name,
        // description and latency.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                for (String adapterClass : statusMap.keySet()) {
                    AdapterStatus status = statusMap.get(adapterClass);

                    Log.d("MyApp", String.format(
                            "Adapter name: %s, Description: %s, Latency: %d",
                            adapterClass, status.getDescription(), status.getLatency()));
                }
            }
        });

        progressBar = findViewById(R.id.progressBar_cyclic);

        FirebaseAnalytics.getInstance(this);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        letsGoButton = findViewById(R.id.letsgo);
        termsView = findViewById(R.id.terms_and_conditions);
        privacyView = findViewById(R.id.privacy);

        // isfirst defaults to true, so a fresh install shows the welcome controls.
        isFirstLaunch = prefs.getBoolean("isfirst", true);
        letsGoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // commit() writes synchronously, so the cleared flag is saved before this activity
                // finishes. 8 is View.GONE.
                prefsEditor = prefs.edit();
                prefsEditor.putBoolean("isfirst", false);
                prefsEditor.commit();
                letsGoButton.setVisibility(8);
                termsView.setVisibility(8);
                privacyView.setVisibility(8);
                Intent i = new Intent(Splash.this, Splash_Ad_Code.class);
                startActivity(i);
                finish();


            }
        });
        termsView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (AdPolicy.isNetworkAvailable(getApplicationContext()))
                {
                    // Any exception while opening the page is ignored, and no message is shown.
                    try {

                        String url = String.format("http://policies.example/terms-and-conditions.html");
                        showWebPage(url, "Terms and Conditions");
                    }
                    catch (Exception e)
                    {

                    }
                }else

                {
                    Toast.makeText(getApplicationContext(), "Please Connect to Internet", Toast.LENGTH_LONG).show();
                }

            }
        });
        privacyView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (AdPolicy.isNetworkAvailable(getApplicationContext()))
                {
                    try {

                        String url = String.format("http://policies.example/privacy-policy.html");
                        showWebPage(url, "Privacy Policy");
                    }
                    catch (Exception e)
                    {

                    }
                }else

                {
                    Toast.makeText(getApplicationContext(), "Please Connect to Internet", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Returning users bypass the welcome. finish() does not end onCreate, so the intent
        // handling and the consent request below still run.
        if (!this.isFirstLaunch) {
            letsGoButton.setVisibility(8);
            termsView.setVisibility(8);
            privacyView.setVisibility(8);
            startActivity(new Intent(this, Splash_Ad_Code.class));
            finish();
        } else {
            OneSignal.promptForPushNotifications(false, null);
        }
        handleIntent(getIntent());

        // Consent is requested on every launch with the under-age tag off. A failed update does
        // nothing, and no form is loaded.
        ConsentRequestParameters.Builder builder = new ConsentRequestParameters.Builder();
        builder.setTagForUnderAgeOfConsent(false);
        ConsentRequestParameters params = builder.build();
        consentInfo = UserMessagingPlatform.getConsentInformation(this);
        consentInfo.requestConsentInfoUpdate(
                this, params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    public void onConsentInfoUpdateSuccess() {
                        // ConsentFormListener shows the loaded form only while consent is REQUIRED.
                        UserMessagingPlatform.loadConsentForm(Splash.this,
                                new ConsentFormListener(Splash.this), new ConsentFailureListener(Splash.this));
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    public void onConsentInfoUpdateFailure(FormError formError) {
                    }
                });
    }

    /**
     * Shows url in a WebView dialog with the given title. Tapped links load in the same view, and
     * Close dismisses the dialog. show() creates and displays it in one step.
     */
    public void showWebPage(String url, String title) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setTitle(title);
        WebView webView = new WebView(this);
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        builder1.setView(webView);
        builder1.setNeutralButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder1.show();
    }


    public final void handleIntent(Intent intent) {
        String action = intent.getAction();
        Uri intentData = intent.getData();
        // Only ACTION_VIEW intents that carry data pass this check. The content Uri is built from
        // the last path segment of that data.
        if (Intent.ACTION_VIEW.equals(action) && intentData != null) {
            Uri.parse("content://com.Pelvalix.Recorder.Audio.Video.Recorder/splashact/").buildUpon().appendPath(intentData.getLastPathSegment()).build();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents delivered to an instance that is already running go through the same check.
        handleIntent(intent);
    }
}
