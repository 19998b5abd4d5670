/*
 * Covers the app's first screens and its settings: the app-open ad manager registered as activity
 * lifecycle callbacks, the splash terms screen with its first-run flag, the consent form listener,
 * the splash ad screen's fallback to the main screen, the main screen's permission and battery
 * dialogs, the update check, the settings fragments and the rating screen. setUp resets two
 * statics, one that allows ads to show and one that records whether permissions were granted,
 * because tests in the same run share them. Ad and consent outcomes are driven by calling the
 * app's callback classes directly with hand-made InterstitialAd, ConsentForm and
 * ConsentInformation objects. Several tests read the default shared preferences, which hold the
 * first-run flag, the chosen settings and the rating screen's "posi" counter.
 */
package com.Pelvalix.Recorder.Audio.Video.Recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RatingBar;

import androidx.startup.InitializationProvider;

import app.ads.ConsentFormListener;
import app.ads.SplashBackupInterstitialCallback;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Start-up, consent, permissions, settings and rating.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Ads are allowed and permissions count as not granted at the start of each test.
        AppOpenManager.shouldShowAd = true;
        MainActivity.permissionsGranted = false;
    }

    @Test
    public void eachStartOfTheAppAsksForAnAppOpenAd() {
        AppOpenManager manager = null;
        // Finds the AppOpenManager among the application's registered lifecycle callbacks through
        // the private mActivityLifecycleCallbacks field; if there were several, the last one would
        // be kept.
        for (Object callbacks : (List<?>) ReflectionHelpers.getField(app, "mActivityLifecycleCallbacks")) {
            if (callbacks instanceof AppOpenManager) {
                manager = (AppOpenManager) callbacks;
            }
        }
        assertNotNull(manager);
        // Android starts the app's startup provider, which ties the process lifecycle to it.
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
        // Starting any activity and idling lets the manager react to the app coming to the front,
        // after which its load callback exists.
        Robolectric.buildActivity(RateActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(manager.loadCallback);
        // The ad service has no ad to give, so none shows.
        assertNull(manager.appOpenAd);
        assertFalse(AppOpenManager.isShowingAd);
    }

    @Test
    public void theFirstRunAsksToAcceptTheTermsAndLaterRunsGoStraightOn() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // On a first run the button that accepts the terms is shown.
        assertEquals(View.VISIBLE, splash.letsGoButton.getVisibility());
        splash.termsView.performClick();
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        // The terms dialog is an AlertDialog whose view is a WebView; the test checks the page it
        // loaded.
        assertEquals("http://policies.example/terms-and-conditions.html",
                shadowOf((WebView) shadowOf((AlertDialog) terms).getView()).getLastLoadedUrl());
        // Without an active network the privacy link shows a toast instead of opening.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        splash.privacyView.performClick();
        assertEquals("Please Connect to Internet", ShadowToast.getTextOfLatestToast());

        splash.letsGoButton.performClick();
        // Accepting stores false under "isfirst", which is what lets later runs skip the button.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("isfirst", true));
        assertEquals(Splash_Ad_Code.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // A second splash reads the stored flag, hides the button and moves on to the ad screen at
        // once.
        Splash returning = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals(View.GONE, returning.letsGoButton.getVisibility());
        assertEquals(Splash_Ad_Code.class.getName(), shadowOf(returning).getNextStartedActivity().getComponent().getClassName());
        assertTrue(returning.isFinishing());
    }

    @Test
    public void theConsentFormShowsOnlyWhileConsentIsRequired() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // The consent service needs no consent here and has no form.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(splash.consentForm);

        List<Activity> shownOn = new ArrayList<>();
        // A fake form that only records the activity it is shown on.
        ConsentForm form = (activity, dismissed) -> shownOn.add(activity);
        // With consent not required, a loaded form is kept away from the user.
        splash.consentInfo = consentStatus(ConsentInformation.ConsentStatus.NOT_REQUIRED);
        new ConsentFormListener(splash).onConsentFormLoadSuccess(form);
        assertTrue(shownOn.isEmpty());
        // With consent required, the form is shown on the splash and stored in its consentForm
        // field.
        splash.consentInfo = consentStatus(ConsentInformation.ConsentStatus.REQUIRED);
        new ConsentFormListener(splash).onConsentFormLoadSuccess(form);
        assertEquals(splash, shownOn.get(0));
        assertEquals(form, splash.consentForm);
    }

    @Test
    public void theSplashAdScreenGoesOnToTheMainScreenWithoutAnAd() {
        // Both permissions are granted so the main screen can be reached without the permission
        // path.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // adShown is static, so it is reset before each screen is built.
        Splash_Ad_Code.adShown = false;
        // Only created, so that the ad loading begun in onCreate drives what happens next.
        Splash_Ad_Code loading = Robolectric.buildActivity(Splash_Ad_Code.class).create().get();
        // Back is ignored while the ad is loading.
        loading.onBackPressed();
        assertFalse(loading.isFinishing());
        // The splash, backup and last units all answer without an ad.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
        assertTrue(loading.isFinishing());
        // The loading indicator is hidden once the screen moves on.
        assertEquals(View.GONE, loading.loadingIndicator.getVisibility());

        // The last unit's ad loads but cannot be shown: the screen goes on at once.
        Splash_Ad_Code.adShown = false;
        Splash_Ad_Code backup = Robolectric.buildActivity(Splash_Ad_Code.class).create().get();
        // A fake ad that stores its content callback and reports a show failure through it as soon
        // as show is called.
        new SplashBackupInterstitialCallback(backup).onAdLoaded(new InterstitialAd() {
            private FullScreenContentCallback callback;

            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback callback) {
                this.callback = callback;
            }

            @Override
            public void show(Activity activity) {
                callback.onAdFailedToShowFullScreenContent(new AdError(0, "Not shown", "test"));
            }
        });
        // The show failure makes the screen start the main screen and finish.
        assertEquals(MainActivity.class.getName(), shadowOf(backup).getNextStartedActivity().getComponent().getClassName());
        assertTrue(backup.isFinishing());
    }

    @Test
    public void thePermissionDialogAsksForEachMissingPermission() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dialog opens because no permission is recorded as granted.
        assertTrue(main.permissionDialog.isShowing());
        // From Android 13 the app's own folders need no storage permission.
        assertEquals(R.drawable.allow2, shadowOf(main.storagePermButton.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.allow1, shadowOf(main.micPermButton.getBackground()).getCreatedFromResId());
        main.storagePermButton.performClick();
        // The storage and microphone buttons request permissions with codes 1122 and 3333.
        assertEquals(1122, shadowOf(main).getLastRequestedPermission().requestCode);
        main.micPermButton.performClick();
        assertEquals(3333, shadowOf(main).getLastRequestedPermission().requestCode);
        main.overlayPermButton.performClick();
        // The overlay permission goes through the system settings screen, started for a result.
        Intent overlay = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The mic result is delivered by hand, after the shadow has granted it, and the button
        // switches to allow2.
        main.onRequestPermissionsResult(3333, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(R.drawable.allow2, shadowOf(main.micPermButton.getBackground()).getCreatedFromResId());
        // The dialog stays open while the overlay permission is still missing.
        assertTrue(main.permissionDialog.isShowing());
        ShadowSettings.setCanDrawOverlays(true);
        // An activity result with code 2084 re-reads the overlay permission, which is now granted.
        main.onActivityResult(2084, Activity.RESULT_OK, null);
        assertEquals(R.drawable.allow2, shadowOf(main.overlayPermButton.getBackground()).getCreatedFromResId());

        main.permissionDialog.findViewById(R.id.close_dialog).performClick();
        assertFalse(main.permissionDialog.isShowing());
        // The allow button reopens the dialog after it has been closed.
        main.allowButton.performClick();
        assertTrue(main.permissionDialog.isShowing());
        // Buttons for permissions already in place no longer react to clicks.
        assertFalse(main.micPermButton.isClickable());
        assertFalse(main.overlayPermButton.isClickable());
    }

    @Test
    public void theBatteryRowShowsOnXiaomiAndVivoOnly() {
        // The default test manufacturer does not show the battery row.
        assertEquals(View.GONE, Robolectric.buildActivity(MainActivity.class).setup().get().batteryOptimiseLayout.getVisibility());
        // With this manufacturer string the battery row is shown.
        ShadowBuild.setManufacturer("vivo");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.batteryOptimiseLayout.getVisibility());
        main.batteryOptimiseLayout.performClick();
        // The dialog's button closes the dialog and hides the row.
        main.batteryDialog.findViewById(R.id.battery_set_btn).performClick();
        assertFalse(main.batteryDialog.isShowing());
        assertEquals(View.GONE, main.batteryOptimiseLayout.getVisibility());
        // The maker's settings screen is not installed here, so nothing opens.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void theUpdateCheckFindsNoUpdateAndStartsNothing() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The update manager is created on start; no activity for result is started because no
        // update is found.
        assertNotNull(main.appUpdateManager);
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void settingsShowTheChosenEntriesAndOpenThePolicyAndTheRating() {
        // commit() writes synchronously, so the settings screen reads "2" and "3" when it builds
        // its summaries.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("key_audio_source", "2").putString("key_video_resolution", "3").commit();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        FrameLayout banner = settings.findViewById(R.id.ad_view_container);
        // The banner container holds an AdView as its first child.
        assertTrue(banner.getChildAt(0) instanceof AdView);
        SettingsActivity.AudioSettingsFragment audio = (SettingsActivity.AudioSettingsFragment)
                settings.getFragmentManager().findFragmentById(R.id.content);
        // The summary shows the entry matching the stored value "2".
        assertEquals("Microphone", audio.audioSourcePref.getSummary().toString());
        // Calling the change listener directly updates both the summary and the stored value, as
        // the next two lines check.
        audio.outputFormatPref.getOnPreferenceChangeListener().onPreferenceChange(audio.outputFormatPref, "3");
        assertEquals("WebM", audio.outputFormatPref.getSummary().toString());
        assertEquals("3", PreferenceManager.getDefaultSharedPreferences(app).getString("key_output_format", null));
        // The policy preference opens a dialog.
        audio.findPreference("privacy_policy").getOnPreferenceClickListener().onPreferenceClick(audio.findPreference("privacy_policy"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        settings.videoConfigView.performClick();
        // Runs the pending fragment switch so that findFragmentById returns the video fragment.
        settings.getFragmentManager().executePendingTransactions();
        SettingsActivity.VideoSettingsFragment video = (SettingsActivity.VideoSettingsFragment)
                settings.getFragmentManager().findFragmentById(R.id.content);
        // The stored resolution value "3" shows as 1280 x 720.
        assertEquals("1280 x 720", video.resolutionPref.getSummary().toString());
        ListPreference fps = video.fpsPref;
        // Value "4" shows as 25 fps.
        fps.getOnPreferenceChangeListener().onPreferenceChange(fps, "4");
        assertEquals("25 fps", fps.getSummary().toString());
        // The rating preference starts the rating screen.
        video.findPreference("rate_app").getOnPreferenceClickListener().onPreferenceClick(video.findPreference("rate_app"));
        assertEquals(RateActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theRatingScreenCountsItsOpeningsAndFollowsTheStars() {
        RateActivity rate = Robolectric.buildActivity(RateActivity.class).setup().get();
        // Each opening adds one to the "posi" counter, so the first opening leaves 1.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("posi", 0));
        rate.onBackPressed();
        // Back is ignored on the rating screen.
        assertFalse(rate.isFinishing());
        rate.rateButton.performClick();
        // Pressing rate without choosing stars only shows a toast.
        assertEquals(app.getString(R.string.toast_rate_select_rate), ShadowToast.getTextOfLatestToast());
        assertFalse(rate.isFinishing());
        ((RatingBar) rate.ratingBar).setRating(3);
        rate.rateButton.performClick();
        assertEquals(app.getString(R.string.toast_rate_selected), ShadowToast.getTextOfLatestToast());
        assertTrue(rate.isFinishing());

        rate = Robolectric.buildActivity(RateActivity.class).setup().get();
        // The second opening raises the counter to 2.
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(app).getInt("posi", 0));
        rate.ratingBar.setRating(5);
        rate.rateButton.performClick();
        // A five-star rating sets the counter to 50 and opens the app's store page.
        assertEquals(50, PreferenceManager.getDefaultSharedPreferences(app).getInt("posi", 0));
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(),
                shadowOf(rate).getNextStartedActivity().getDataString());
        assertTrue(rate.isFinishing());
        rate = Robolectric.buildActivity(RateActivity.class).setup().get();
        // The close button also finishes the screen.
        rate.closeButton.performClick();
        assertTrue(rate.isFinishing());
    }

    private static ConsentInformation consentStatus(int status) {
        // A fixed consent status: the update request does nothing and the status never changes.
        return new ConsentInformation() {
            @Override
            public void requestConsentInfoUpdate(Activity activity, com.google.android.ump.ConsentRequestParameters params,
                                                 OnConsentInfoUpdateSuccessListener onSuccess,
                                                 OnConsentInfoUpdateFailureListener onFailure) {
            }

            @Override
            public int getConsentStatus() {
                return status;
            }
        };
    }
}
