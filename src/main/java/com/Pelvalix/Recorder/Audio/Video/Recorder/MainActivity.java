/*
 * Main screen of a screen recorder. It wires the record button, quality and audio controls, a
 * permission dialog, navigation icons, an optional banner, cross-promotion images and an in-app
 * update check around one ScreenRecorder. Pressing the record icon checks runtime permissions,
 * requests any that are missing and resumes from onRequestPermissionsResult, creates the output
 * folder, copies settings into the recorder and launches the screen-capture consent screen with
 * request code 777. onActivityResult then hands the consent data to the recorder, stops the
 * floating bubble service, clears a notification and finishes the activity. The static
 * AppOpenManager.shouldShowAd flag is turned off before each jump to a system, consent or store
 * screen.
 */
package com.Pelvalix.Recorder.Audio.Video.Recorder;

import app.ads.AdPolicy;
import app.ads.AudioSwitchListener;
import app.ads.InterstitialAdManager;
import app.ads.MainBannerAdListener;
import app.ads.MainInterstitialRunnable;
import app.ads.QualityRadioListener;
import app.ads.VideoSwitchListener;
import app.screen.recorder.RecordListener;
import com.Pelvalix.Recorder.Audio.Video.Recorder.recorder.ScreenRecorder;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.Pelvalix.Recorder.Audio.Video.Recorder.Lib_REC.ScreenRecordService;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.util.List;

/**
 * Registered as the recorder's RecordListener in onCreate, so the recorder reports failures
 * through onError and completion through onFinished, and both reset the start button label.
 */
public class MainActivity extends Activity implements RecordListener {
    /**
     * Static, so it outlives this instance. Once storage and audio are both granted it stays true
     * for the process, and later onCreate runs skip the block that marks granted buttons and shows
     * the permission dialog.
     */
    public static boolean permissionsGranted = false;
    /**
     * Created in onCreate with this activity as both context and listener; its output path and
     * audio rates are set there, and the remaining settings are set in startRecording just before
     * consent is requested.
     */
    public ScreenRecorder screenRecorder;
    /**
     * Chosen once in onCreate from the API level and used both by the recorder and by
     * createOutputFolder, so the two always agree on the folder.
     */
    public String outputFolder;
    /**
     * Latched to true by the record icon handler or by a granted request 23, and reset to false
     * only when request 22 or 23 is denied.
     */
    public boolean recordPermissionGranted = false;
    /**
     * Application context kept statically so the floating bubble service can be started without
     * tying the call to this activity instance.
     */
    public static Context appContext;
    /**
     * Copied into the recorder only when the custom settings switch is off; starts as true. The
     * quality radio listener is constructed with this activity.
     */
    public boolean hdQuality = true;
    public boolean audioEnabled = true;

    public FirebaseAnalytics analytics;

    public ProgressDialog loadingDialog;
    public InterstitialAdManager interstitialManager;
    public FirebaseAnalytics firebaseAnalytics;
    public Bundle extrasBundle;

    public Button startButton;
    public Switch customSettingsSwitch;
    public ImageView fabImage;
    public ImageView settingsImage;
    public ImageView creationsImage;
    public ImageView editorImage;
    /**
     * Set to true only on the default-settings path of startRecording.
     */
    public boolean useDefaultSettings = false;

    /**
     * Holds the same ids openScreen accepts: 0 for the file list and 2 for settings.
     */
    public int pendingDestination;
    public Dialog permissionDialog;
    public Dialog batteryDialog;
    public Button storagePermButton;
    public Button micPermButton;
    public Button overlayPermButton;

    public RelativeLayout allowLayout, batteryOptimiseLayout;
    /**
     * Set to true each time the user is sent out to a system settings page or a store page.
     */
    public boolean launchedExternal;
    public Button allowButton;

    public AppUpdateManager appUpdateManager;

    public AdView adView;
    public FrameLayout adContainer, adLoadContainer;
    public RadioGroup radioGroup;
    public CheckBox audioCheckBox, notificationCheckBox;
    public ImageView ad1Image, ad2Image, ad3Image;
    public Animation zoomAnimation;
    public ImageView offlineImage;

    /**
     * Builds the whole screen in one pass: listeners first, then the recorder, banner, dialogs,
     * update check and permission gating. The click handlers touch the permission dialog and its
     * buttons, which are created further down, but clicks only arrive after onCreate has returned.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        allowLayout = findViewById(R.id.allow_layout);
        allowButton = findViewById(R.id.allow_btn);

        // Re-enables the app-open ad whenever this screen is created; every path that leaves for
        // an external screen turns it off again.
        AppOpenManager.shouldShowAd = true;
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        extrasBundle = new Bundle();
        startButton = findViewById(R.id.button_start);
        radioGroup = findViewById(R.id.radio_group);
        audioCheckBox = findViewById(R.id.audio_check_box);
        notificationCheckBox = findViewById(R.id.notification_check_box);
        customSettingsSwitch = findViewById(R.id.custom_settings_switch);
        // All three listeners are given this activity, so the quality and audio choices are kept
        // on the activity and picked up later by startRecording.
        radioGroup.setOnCheckedChangeListener(new QualityRadioListener(this));
        audioCheckBox.setOnCheckedChangeListener(new AudioSwitchListener(this));
        notificationCheckBox.setOnCheckedChangeListener(new VideoSwitchListener(this));
        appContext = getApplicationContext();
        fabImage = findViewById(R.id.fab);
        settingsImage = findViewById(R.id.settings);
        creationsImage = findViewById(R.id.my_creations);
        editorImage = findViewById(R.id.editor);
        analytics = FirebaseAnalytics.getInstance(MainActivity.this);
        // From API 29 the app-specific external directory is used, which needs no storage
        // permission; older versions write under the shared external storage root. Both paths end
        // with the same folder name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            outputFolder = getExternalFilesDir(null) + "/Onex_Recorder";
        } else {
            outputFolder = Environment.getExternalStorageDirectory().toString() + "/Onex_Recorder";
        }

        // 128000 bps audio at 44100 Hz is applied here for every recording, whichever settings
        // path startRecording takes later.
        screenRecorder = new ScreenRecorder(this, this);
        screenRecorder.outputPath = outputFolder;
        screenRecorder.audioBitrate = 128000;
        screenRecorder.audioSamplingRate = 44100;

        ad1Image = findViewById(R.id.ad1);
        ad2Image = findViewById(R.id.ad2);
        ad3Image = findViewById(R.id.ad3);
        // One Animation object is started on all three promo images, so they zoom in step with
        // each other.
        zoomAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomin1);
        ad1Image.startAnimation(zoomAnimation);
        ad2Image.startAnimation(zoomAnimation);
        ad3Image.startAnimation(zoomAnimation);

        offlineImage = findViewById(R.id.offline_image_main);

        // The banner is built only when AdPolicy allows ads; otherwise adView, adContainer and
        // adLoadContainer stay null.
        if (AdPolicy.isAdAllowed(MainActivity.this)) {
            // Adaptive Banner
            adContainer = findViewById(R.id.ad_view_container);
            adLoadContainer = findViewById(R.id.load_FB_AdMob_ad);
            adView = new AdView(MainActivity.this);
            adView.setAdUnitId(getString(R.string.admob_adaptive_mid));
            adContainer.removeAllViews();
            adContainer.addView(adView);

            // Extra parameter that makes the banner collapsible, anchored at the top.
            Bundle extras = new Bundle();
            // An extra on the network bundle asks for a collapsible banner anchored at the top, as
            // the existing note states.
            extras.putString("collapsible", "top");

            AdRequest adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();

            // Get the width of the device.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // The adaptive size wants the width in dp, so pixels are divided by density and
            // truncated. Example: 1080 px at density 2.75 gives 392.7, cast to 392 dp.
            int adWidthPixels = displayMetrics.widthPixels;

            float density = displayMetrics.density;
            int adWidth = (int) (adWidthPixels / density);
            AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

            adView.setAdSize(adSize);
            adView.loadAd(adRequest);
            // The listener is attached after loadAd; it is constructed with this activity so it
            // can reach the containers.
            adView.setAdListener(new MainBannerAdListener(this));
        }

        // Before showing the dialog, each permission already held has its button greyed to the
        // allow2 drawable and made unclickable, so only the missing ones can be pressed.
        allowButton.setOnClickListener(view -> {
            if (checkStoragePermission(MainActivity.this)) {
                storagePermButton.setClickable(false);
                storagePermButton.setBackgroundResource(R.drawable.allow2);
            }
            if (hasRecordAudioPermission()) {
                micPermButton.setClickable(false);
                micPermButton.setBackgroundResource(R.drawable.allow2);
            }
            if (hasOverlayPermission()) {
                overlayPermButton.setClickable(false);
                overlayPermButton.setBackgroundResource(R.drawable.allow2);
            }
            permissionDialog.show();
        });
        // The battery-optimisation banner is made visible only for two manufacturers matched
        // case-insensitively by name; the same name decides which settings activity the dialog
        // opens.
        String manufacturer = Build.MANUFACTURER;
        batteryOptimiseLayout = findViewById(R.id.battery_optimise);
        if ("xiaomi".equalsIgnoreCase(manufacturer)
                || "vivo".equalsIgnoreCase(manufacturer)) {
            batteryOptimiseLayout.setVisibility(RelativeLayout.VISIBLE);
        }

        batteryOptimiseLayout.setOnClickListener(view -> {
            // A new dialog is built on every tap of the banner, with no title and a transparent
            // background so the custom layout supplies the look.
            batteryDialog = new Dialog(MainActivity.this);
            batteryDialog.setCancelable(false);
            batteryDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            batteryDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            batteryDialog.setContentView(R.layout.battery_dialog);
            batteryDialog.show();

            Button batteryBtn = batteryDialog.findViewById(R.id.battery_set_btn);
            batteryBtn.setOnClickListener(buttonView -> {
                // The dialog is closed and the banner hidden before the external screen is tried,
                // so the banner disappears even if no activity can be launched.
                launchedExternal = true;
                batteryDialog.dismiss();
                batteryOptimiseLayout.setVisibility(RelativeLayout.GONE);
                try {
                    AppOpenManager.shouldShowAd = false;
                    Intent intent = new Intent();
                    if ("xiaomi".equalsIgnoreCase(manufacturer)) {
                        intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
                    } else if ("vivo".equalsIgnoreCase(manufacturer)) {
                        intent.setComponent(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
                    }
                    // The manufacturer-specific component is launched only if the package manager
                    // resolves it; any exception along the way is logged and swallowed.
                    List<ResolveInfo> list = getPackageManager()
                            .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    if (list.size() > 0) {
                        startActivity(intent);
                    }
                } catch (Exception error) {
                    Log.e("exc", String.valueOf(error));
                }
            });
            ImageView dialogClose = batteryDialog.findViewById(R.id.close_dialog_battery);
            dialogClose.setOnClickListener(closeView -> batteryDialog.dismiss());
        });
        // If a recording is already running the icon shows the stop state; otherwise the floating
        // bubble service is started, as a foreground service from API 26.
        if (screenRecorder.isBusyRecording()) {
            fabImage.setImageResource(R.drawable.stop_rec);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(new Intent(appContext, FloatingViewService.class));
            } else {
                startService(new Intent(appContext, FloatingViewService.class));
            }
        }

        // Loading Dialog when Editor Button Clicked
        loadingDialog = new ProgressDialog(MainActivity.this);

        // Interstitial ad manager
        interstitialManager = new InterstitialAdManager(MainActivity.this);
        // The manager gets its own analytics instance and a bundle tagged with this screen's name
        // for the events it logs.
        interstitialManager.analytics = FirebaseAnalytics.getInstance(MainActivity.this);
        interstitialManager.params = new Bundle();
        interstitialManager.params.putString("MainActivity", "MainActivity");

        // Built once and not cancelable, so it leaves only through the close icon or a dismiss
        // call from the permission results. The three button fields are filled here and reused by
        // the allow button and both result callbacks.
        permissionDialog = new Dialog(MainActivity.this);
        permissionDialog.setCancelable(false);
        permissionDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        permissionDialog.setContentView(R.layout.permission_dialog);
        storagePermButton = permissionDialog.findViewById(R.id.storage_per_going);
        micPermButton = permissionDialog.findViewById(R.id.mic_per_going);
        overlayPermButton = permissionDialog.findViewById(R.id.over_per_going);
        ImageView dialogClose = permissionDialog.findViewById(R.id.close_dialog);
        dialogClose.setOnClickListener(view -> permissionDialog.dismiss());

        // Request codes 1122 and 3333 are routed back to onRequestPermissionsResult, where each
        // one updates its own button.
        storagePermButton.setOnClickListener(view -> ActivityCompat.requestPermissions(MainActivity.this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1122));
        micPermButton.setOnClickListener(v -> ActivityCompat.requestPermissions(MainActivity.this,
                new String[]{Manifest.permission.RECORD_AUDIO}, 3333));

        // The animated custom toast is prepared on every tap but shown only when the overlay grant
        // is missing; then the system overlay page opens with request code 2084 and the animation
        // plays over it.
        overlayPermButton.setOnClickListener(view -> {
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.customtoast,
                    findViewById(R.id.custom_toast_layout));
            ImageView toastImage = layout.findViewById(R.id.custom_toast_image);
            toastImage.setBackgroundResource(R.drawable.overlay_toast);
            Toast toast = new Toast(getApplicationContext());
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            // The cast requires overlay_toast to be an animation drawable, since it was just set
            // as the image's background.
            AnimationDrawable frameAnimation = (AnimationDrawable) toastImage.getBackground();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(MainActivity.this)) {
                AppOpenManager.shouldShowAd = false;
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 2084);
                frameAnimation.start();
                toast.show();
                launchedExternal = true;
            } else {
                // With the overlay already allowed, the bubble service is started directly, but
                // only when no recording is in progress.
                if (!screenRecorder.isBusyRecording()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        appContext.startForegroundService(new Intent(appContext, FloatingViewService.class));
                    } else {
                        appContext.startService(new Intent(appContext, FloatingViewService.class));
                    }
                }
            }
        });
        // Each promo image logs its own analytics event, then opens a store page through an https
        // link, falling back to a market link if no activity handles the first intent.
        ad1Image.setOnClickListener(v -> {
            launchedExternal = true;
            AppOpenManager.shouldShowAd = false;
            Bundle adAnalyticsData = new Bundle();
            adAnalyticsData.putString("First_Free_Ringtone", "First_Free_Ringtone");
            analytics.logEvent("AD1_PSE", adAnalyticsData);
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.Men.Women.Photo.Suite.Editor.App"));
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.Men.Women.Photo.Suite.Editor.App"));
                startActivity(intent);
            }
        });

        ad2Image.setOnClickListener(v -> {
            launchedExternal = true;
            AppOpenManager.shouldShowAd = false;
            Bundle adAnalyticsData = new Bundle();
            adAnalyticsData.putString("First_Free_Ringtone", "First_Free_Ringtone");
            analytics.logEvent("AD2_BLW", adAnalyticsData);
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.BorderLight.LED.Color.Live.Wallpaper"));
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.BorderLight.LED.Color.Live.Wallpaper"));
                startActivity(intent);
            }
        });

        ad3Image.setOnClickListener(v -> {
            launchedExternal = true;
            AppOpenManager.shouldShowAd = false;
            Bundle adAnalyticsData = new Bundle();
            adAnalyticsData.putString("First_Free_Ringtone", "First_Free_Ringtone");
            analytics.logEvent("AD3_HP", adAnalyticsData);
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.HD.VideoPlayer.Play.Videos"));
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.HD.VideoPlayer.Play.Videos"));
                startActivity(intent);
            }
        });


        // Ask the store whether an update is available
        appUpdateManager = AppUpdateManagerFactory.create(this);
        // The check is asynchronous; only a successful lookup reaches startUpdateFlow, and a
        // failed lookup does nothing here.
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        appUpdateInfoTask.addOnSuccessListener(this::startUpdateFlow);

        // On API 21 and below no runtime permissions exist, so the dialog is only closed if
        // showing. Otherwise, with all three grants present the allow banner is hidden; with some
        // missing, granted buttons are marked and the dialog is shown.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            if (permissionDialog.isShowing()) {
                permissionDialog.dismiss();
            }
        } else {
            if (hasStoragePermission() && hasRecordAudioPermission() && hasOverlayPermission()) {
                allowLayout.setVisibility(RelativeLayout.GONE);
                permissionDialog.dismiss();
            } else {
                if (!permissionsGranted) {
                    if (hasStoragePermission()) {
                        storagePermButton.setBackgroundResource(R.drawable.allow2);
                    }
                    if (hasRecordAudioPermission()) {
                        micPermButton.setBackgroundResource(R.drawable.allow2);
                    }
                    // With storage and audio granted but overlay missing, the static flag is set
                    // and the dialog dismissed, yet the show call below still displays it this
                    // time; the flag only skips this block on later creations.
                    if (hasStoragePermission() && hasRecordAudioPermission()) {
                        permissionsGranted = true;
                        permissionDialog.dismiss();
                    }
                    if (hasOverlayPermission()) {
                        overlayPermButton.setBackgroundResource(R.drawable.allow2);
                    }
                    permissionDialog.show();
                }
            }
        }
        // For one manufacturer, matched by name, the video settings fragment is placed into
        // content_new with the framework fragment manager.
        if (Build.MANUFACTURER.equalsIgnoreCase("LGE")) {
            getFragmentManager().beginTransaction().replace(R.id.content_new,
                    new SettingsActivity.VideoSettingsFragment()).commit();
        }
        // Recording needs an API above 21. From API 33 only the audio grant is checked, because
        // hasStoragePermission treats storage as granted there; below it, audio and storage are
        // both required.
        fabImage.setOnClickListener(view -> {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                Bundle actionData;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // A missing grant is requested and the handler returns;
                    // onRequestPermissionsResult for code 22 then resumes the flow, so no second
                    // tap is needed.
                    if (checkOrRequestPermission(MainActivity.this, android.Manifest.permission.RECORD_AUDIO, 22)) {
                        recordPermissionGranted = true;
                    }
                    if (!recordPermissionGranted) {
                        return;
                    }
                    // While recording, the same icon stops it: the recorder's service is stopped
                    // through the recorder's context, the bubble is restarted, the confirmation
                    // screen opens and the recorder notification is cleared.
                    if (screenRecorder.isBusyRecording()) {
                        Intent serviceIntent = new Intent(screenRecorder.context, ScreenRecordService.class);
                        screenRecorder.context.stopService(serviceIntent);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            startForegroundService(new Intent(appContext, FloatingViewService.class));
                        } else {
                            startService(new Intent(appContext, FloatingViewService.class));
                        }
                        Intent intent = new Intent(MainActivity.this, Toast_diaplay_Activity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        cancelNotification();
                        Toast.makeText(MainActivity.this, "Saved Successfully", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        actionData = new Bundle();
                    }
                } else {
                    // The && short-circuits, so storage (code 23) is requested here only once
                    // audio is already granted; when audio is missing, the result for code 22
                    // chains the storage request itself.
                    if (checkOrRequestPermission(MainActivity.this, android.Manifest.permission.RECORD_AUDIO, 22) &&
                            checkOrRequestPermission(MainActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, 23)) {
                        recordPermissionGranted = true;
                    }
                    if (!recordPermissionGranted) {
                        return;
                    }
                    if (screenRecorder.isBusyRecording()) {
                        Intent serviceIntent = new Intent(screenRecorder.context, ScreenRecordService.class);
                        screenRecorder.context.stopService(serviceIntent);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            startForegroundService(new Intent(appContext, FloatingViewService.class));
                        } else {
                            startService(new Intent(appContext, FloatingViewService.class));
                        }
                        Intent intent = new Intent(MainActivity.this, Toast_diaplay_Activity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        cancelNotification();
                        Toast.makeText(MainActivity.this, "Saved Successfully", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        actionData = new Bundle();
                    }
                }
                actionData.putString("MainActivity", "MainActivity");
                analytics.logEvent("InApp_Rec_BTN", actionData);

                // The folder is created before startRecording so the recorder finds its output
                // path in place once consent arrives.
                createOutputFolder();
                startRecording();
            } else {
                // Below API 22 only a long toast is shown and nothing else happens.
                showToast(MainActivity.this, "This library requires API 21>");
            }
        });
        // File list access needs storage; when it is missing, request 5566 is sent and a grant
        // opens the same screen from onRequestPermissionsResult.
        creationsImage.setOnClickListener(view -> {
            if (checkStoragePermission(MainActivity.this)) {
                Bundle adAnalyticsData = new Bundle();
                adAnalyticsData.putString("MainActivity", "MainActivity");
                analytics.logEvent("Creations_Btn", adAnalyticsData);
                pendingDestination = 0;
                openScreen(0);
            } else {
                ActivityCompat.requestPermissions(MainActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5566);
            }
        });

        // The static nextScreen and eventPrefix are set before any ad is shown, so the ad's
        // completion handling knows to open the editor. The first cached ad of the three tiers is
        // shown; with none cached, a load starts and the runnable is posted after 6200 ms behind a
        // non-cancelable loading dialog.
        editorImage.setOnClickListener(v -> {
            Bundle adAnalyticsData = new Bundle();
            adAnalyticsData.putString("MainActivity", "MainActivity");
            analytics.logEvent("Personalise", adAnalyticsData);
            InterstitialAdManager.nextScreen = 1;
            InterstitialAdManager.eventPrefix = "editor_btn";
            if (InterstitialAdManager.mainAd != null) {
                InterstitialAdManager.mainAd.show(MainActivity.this);
            } else if (InterstitialAdManager.midAd != null) {
                InterstitialAdManager.midAd.show(MainActivity.this);
            } else if (InterstitialAdManager.lowAd != null) {
                InterstitialAdManager.lowAd.show(MainActivity.this);
            } else {
                interstitialManager.loadMainAd();
                loadingDialog.setMessage("Loading...");
                loadingDialog.show();
                loadingDialog.setCancelable(false);
                new Handler().postDelayed(new MainInterstitialRunnable(MainActivity.this), 6200);
            }
        });
        // Settings opens directly, with no ad in front of it.
        settingsImage.setOnClickListener(view -> {
            Bundle adAnalyticsData = new Bundle();
            adAnalyticsData.putString("MainActivity", "MainActivity");
            analytics.logEvent("Settings_Btn", adAnalyticsData);
            pendingDestination = 2;
            startActivity(new Intent(MainActivity.this, SettingsActivity.class));
        });
    }

    /**
     * Starts the immediate update flow with request code 123 only when an update is available and
     * immediate updates are allowed. Any other info is only logged, and a SendIntentException is
     * printed and swallowed.
     */
    public void startUpdateFlow(AppUpdateInfo appUpdateInfo) {
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
            try {
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, MainActivity.this, 123);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        } else {
            Log.e("Constraints", "checkForAppUpdateAvailability: something else");
        }
    }

    /**
     * Static wrapper that delegates to the instance check, so the API 33 rule in
     * hasStoragePermission applies here too.
     */
    public static boolean checkStoragePermission(MainActivity activity) {
        return activity.hasStoragePermission();
    }

    // Returns true if the permission is already granted, otherwise requests it
    public static boolean checkOrRequestPermission(MainActivity activity, String permission, int requestCode) {
        boolean granted = true;
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            granted = false;
            // The request is asynchronous, so false here means the caller must stop and wait for
            // onRequestPermissionsResult with the same request code.
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
        return granted;
    }

    /**
     * Uses the application context and a long duration.
     */
    public static void showToast(MainActivity activity, String msg) {
        Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        // One specific error code gets a user-facing toast about unsupported settings; any other
        // code is only logged.
        if (errorCode == 38) {
            Toast.makeText(getApplicationContext(), "Some settings are not supported by your device", Toast.LENGTH_LONG)
                    .show();
        } else {
            Log.e("HBRecorderOnError", errorMessage);
        }
        startButton.setText(R.string.start_recording);
    }

    @Override
    public void onFinished() {
        startButton.setText(R.string.start_recording);
    }

    /**
     * Configures the recorder and launches the screen-capture consent screen with request code
     * 777; recording itself starts in onActivityResult. With the custom switch on, values come
     * from the default SharedPreferences, otherwise from this activity's fields.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void startRecording() {
        if (customSettingsSwitch.isChecked()) {
            screenRecorder.customSettingsEnabled = true;
            SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
            // Audio defaults to on when the preference was never written.
            boolean enableAudio = defaultPrefs.getBoolean("key_record_audio", true);
            screenRecorder.audioEnabled = enableAudio;

            // Each preference below is stored as an index string. A null value or an index with no
            // case leaves the recorder's current value unchanged, so only known indexes overwrite
            // it.
            String audioSourcePref = defaultPrefs.getString("key_audio_source", null);
            if (audioSourcePref != null) {
                switch (audioSourcePref) {
                    case "0":
                        screenRecorder.audioSource = "DEFAULT";
                        break;
                    case "1":
                        screenRecorder.audioSource = "CAMCODER";
                        break;
                    case "2":
                        screenRecorder.audioSource = "MIC";
                        break;
                    default:
                        break;
                }
            }

            String videoEncoderPref = defaultPrefs.getString("key_video_encoder", null);
            if (videoEncoderPref != null) {
                switch (videoEncoderPref) {
                    case "0":
                        screenRecorder.videoEncoder = "DEFAULT";
                        break;
                    case "1":
                        screenRecorder.videoEncoder = "H264";
                        break;
                    case "2":
                        screenRecorder.videoEncoder = "H263";
                        break;
                    case "3":
                        screenRecorder.videoEncoder = "HEVC";
                        break;
                    case "4":
                        screenRecorder.videoEncoder = "MPEG_4_SP";
                        break;
                    case "5":
                        screenRecorder.videoEncoder = "VP8";
                        break;
                    default:
                        break;
                }
            }

            // Index to resolution, for example "3" sets 1280 by 720 and "4" sets 1920 by 1080;
            // there is no case for other sizes.
            String videoResolutionPref = defaultPrefs.getString("key_video_resolution", null);
            if (videoResolutionPref != null) {
                switch (videoResolutionPref) {
                    case "0":
                        screenRecorder.videoWidth = 426;
                        screenRecorder.videoHeight = 240;
                        break;
                    case "1":
                        screenRecorder.videoWidth = 640;
                        screenRecorder.videoHeight = 360;
                        break;
                    case "2":
                        screenRecorder.videoWidth = 854;
                        screenRecorder.videoHeight = 480;
                        break;
                    case "3":
                        screenRecorder.videoWidth = 1280;
                        screenRecorder.videoHeight = 720;
                        break;
                    case "4":
                        screenRecorder.videoWidth = 1920;
                        screenRecorder.videoHeight = 1080;
                        break;
                    default:
                        break;
                }
            }

            // Index to frame rate, descending from "0" for 60 fps to "5" for 24 fps.
            String videoFpsPref = defaultPrefs.getString("key_video_fps", null);
            if (videoFpsPref != null) {
                switch (videoFpsPref) {
                    case "0":
                        screenRecorder.videoFrameRate = 60;
                        break;
                    case "1":
                        screenRecorder.videoFrameRate = 50;
                        break;
                    case "2":
                        screenRecorder.videoFrameRate = 48;
                        break;
                    case "3":
                        screenRecorder.videoFrameRate = 30;
                        break;
                    case "4":
                        screenRecorder.videoFrameRate = 25;
                        break;
                    case "5":
                        screenRecorder.videoFrameRate = 24;
                        break;
                    default:
                        break;
                }
            }

            // Index to bits per second, starting at "1": "1" gives 12,000,000 and "8" gives
            // 1,000,000. Index "0" has no case, so it keeps whatever bitrate the recorder already
            // holds.
            String videoQualityPref = defaultPrefs.getString("key_video_bitrate", null);
            if (videoQualityPref != null) {
                switch (videoQualityPref) {
                    case "1":
                        screenRecorder.videoBitrate = 12000000;
                        break;
                    case "2":
                        screenRecorder.videoBitrate = 8000000;
                        break;
                    case "3":
                        screenRecorder.videoBitrate = 7500000;
                        break;
                    case "4":
                        screenRecorder.videoBitrate = 5000000;
                        break;
                    case "5":
                        screenRecorder.videoBitrate = 4000000;
                        break;
                    case "6":
                        screenRecorder.videoBitrate = 2500000;
                        break;
                    case "7":
                        screenRecorder.videoBitrate = 1500000;
                        break;
                    case "8":
                        screenRecorder.videoBitrate = 1000000;
                        break;
                    default:
                        break;
                }
            }

            // Output container index, from "0" for the default format to "3" for WEBM.
            String outFormatPref = defaultPrefs.getString("key_output_format", null);
            if (outFormatPref != null) {
                switch (outFormatPref) {
                    case "0":
                        screenRecorder.outputFormat = "DEFAULT";
                        break;

                    case "1":
                        screenRecorder.outputFormat = "MPEG_4";
                        break;

                    case "2":
                        screenRecorder.outputFormat = "THREE_GPP";
                        break;

                    case "3":
                        screenRecorder.outputFormat = "WEBM";
                        break;
                    default:
                        break;
                }
            }

            defaultPrefs.getBoolean("key_show_notification", true);

            // The ad flag is cleared before the consent screen opens, since that screen takes the
            // user away from the activity.
            AppOpenManager.shouldShowAd = false;
            MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getSystemService(
                    Context.MEDIA_PROJECTION_SERVICE);
            Intent permissionIntent = null;
            if (mediaProjectionManager != null) {
                permissionIntent = mediaProjectionManager.createScreenCaptureIntent();
            }
            startActivityForResult(permissionIntent, 777);
        } else {
            // Without custom settings, the quality and audio flags come from this activity's
            // fields, which start as true.
            screenRecorder.hdQuality = hdQuality;
            screenRecorder.audioEnabled = audioEnabled;
            useDefaultSettings = true;
            // The small notification icon is set only on this default path; the custom path leaves
            // it as the recorder had it.
            screenRecorder.setNotificationSmallIcon(R.drawable.icon);
            AppOpenManager.shouldShowAd = false;
            MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getSystemService(
                    Context.MEDIA_PROJECTION_SERVICE);
            Intent permissionIntent = null;
            if (mediaProjectionManager != null) {
                permissionIntent = mediaProjectionManager.createScreenCaptureIntent();
            }
            startActivityForResult(permissionIntent, 777);
        }
        // The label switches to stop as soon as the consent screen is launched. A declined
        // consent, onError and onFinished switch it back.
        startButton.setText(R.string.stop_recording);
    }

    /**
     * Maps a screen id to an activity: 0 file list, 1 editor, 2 settings. Any other id does
     * nothing.
     */
    public void openScreen(int buttonId) {
        switch (buttonId) {
            case 2:
                startActivity(new Intent(MainActivity.this, SettingsActivity.class));
                break;
            case 1:
                startActivity(new Intent(MainActivity.this, Home_Edit_Activity.class));
                break;
            case 0:
                startActivity(new Intent(MainActivity.this, View_Files_Activity.class));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 777 is the request code of the screen-capture consent screen launched in startRecording.
        // The returned data goes to startScreenRecording together with resultCode.
        if (requestCode == 777) {
            // On consent the recorder starts with the returned data and result code, the bubble's
            // saved position is reset to the origin and the bubble service stopped, so it returns
            // at the default spot when restarted.
            if (resultCode == Activity.RESULT_OK) {
                screenRecorder.startScreenRecording(data, resultCode, this);
                FloatingViewService.savedX = 0;
                FloatingViewService.savedY = 0;
                // stop the floating bubble service while recording
                Intent floatingViewIntent = new Intent(this, FloatingViewService.class);
                stopService(floatingViewIntent);
                // From API 26 the notification channel is deleted, which also removes its
                // notifications; older versions cancel a notification by id.
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notificationManager.deleteNotificationChannel("002");
                } else {
                    notificationManager.cancel(1010);
                }
                // The activity closes once recording starts, leaving the capture running in the
                // recorder's service.
                finish();
            } else {
                // Consent declined: nothing records, so the button offers to start again.
                startButton.setText(R.string.start_recording);
            }
        } else if (requestCode == 2084) {
            if (hasStoragePermission() && hasRecordAudioPermission() && hasOverlayPermission()) {
                permissionDialog.dismiss();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this)) {
                overlayPermButton.setBackgroundResource(R.drawable.allow2);
                // The bubble service is stopped and started again, so it runs under the newly
                // granted overlay permission; this is skipped while recording.
                if (!screenRecorder.isBusyRecording()) {
                    stopService(new Intent(this, FloatingViewService.class));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(new Intent(appContext, FloatingViewService.class));
                    } else {
                        startService(new Intent(appContext, FloatingViewService.class));
                    }
                }
            } else {
                overlayPermButton.setBackgroundResource(R.drawable.allow1);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Results arrive asynchronously for each request code sent in this class. An empty results
     * array, as after a cancelled request, makes codes 22, 23, 1122 and 3333 return with no
     * change.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 5566:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pendingDestination = 0;
                    openScreen(0);
                }
                break;
            // Audio result. Granted with storage present resumes recording; granted without
            // storage chains to request 23, whose grant resumes recording. Denied clears the latch
            // and names the missing permission in a toast.
            case 22:
                if (grantResults.length <= 0) {
                    return;
                }
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (hasStoragePermission()) {
                        createOutputFolder();
                        startRecording();
                    } else {
                        if (ContextCompat.checkSelfPermission(MainActivity.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(MainActivity.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 23);
                        }
                    }
                } else {
                    recordPermissionGranted = false;
                    Toast.makeText(getApplicationContext(), "No permission for " + Manifest.permission.RECORD_AUDIO,
                            Toast.LENGTH_LONG).show();
                }
                break;
            // Storage result for the recording chain; a grant latches the flag and resumes
            // recording without going back through the record icon.
            case 23:
                if (grantResults.length <= 0) {
                    return;
                }
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    recordPermissionGranted = true;
                    createOutputFolder();
                    startRecording();
                } else {
                    recordPermissionGranted = false;
                    Toast.makeText(getApplicationContext(),
                            "No permission for " + Manifest.permission.WRITE_EXTERNAL_STORAGE, Toast.LENGTH_LONG).show();
                }
                break;

            // Storage result from the permission dialog's button: creates the output folder, marks
            // the button, and sets the static flag once audio is granted too.
            case 1122:
                if (grantResults.length <= 0) {
                    return;
                }
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (hasStoragePermission() && hasRecordAudioPermission() && hasOverlayPermission()) {
                        permissionDialog.dismiss();
                    }
                    createOutputFolder();
                    storagePermButton.setBackgroundResource(R.drawable.allow2);
                    if (hasStoragePermission() && hasRecordAudioPermission()) {
                        permissionsGranted = true;
                    }
                } else {
                    Toast.makeText(getApplicationContext(),
                            "No permission for " + Manifest.permission.WRITE_EXTERNAL_STORAGE, Toast.LENGTH_LONG).show();
                }
                break;
            // Microphone result from the dialog; unlike the storage case, a denial shows no toast.
            case 3333:
                if (grantResults.length <= 0) {
                    return;
                }
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (hasStoragePermission() && hasRecordAudioPermission() && hasOverlayPermission()) {
                        permissionDialog.dismiss();
                    }
                    micPermButton.setBackgroundResource(R.drawable.allow2);
                    if (hasStoragePermission() && hasRecordAudioPermission()) {
                        permissionsGranted = true;
                    }
                }
                break;
        }
    }

    /**
     * mkdirs also creates missing parent directories. An existing folder is left untouched, and a
     * failed creation is silent apart from the missing log line.
     */
    public final void createOutputFolder() {
        File f = new File(outputFolder);
        if (!f.exists()) {
            if (f.mkdirs()) {
                Log.i("Folder ", "created");
            }
        }
    }

    /**
     * Which call clears the recorder notification depends on the API level: from 29 all of this
     * app's notifications are cancelled; 26 to 28 delete a channel; older versions cancel a
     * notification by id.
     */
    public void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                notificationManager.cancelAll();
            } else {
                notificationManager.deleteNotificationChannel("001");
            }
        } else {
            notificationManager.cancel(101);
        }
    }

    /**
     * Checks only the current grant state and never triggers a request.
     */
    public final boolean hasRecordAudioPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == (PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Always true below API 23, where overlays need no runtime grant and canDrawOverlays is not
     * available.
     */
    public final boolean hasOverlayPermission() {
        // Short-circuit order matters: the API check runs first, so canDrawOverlays is only
        // reached on API 23 and above.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(MainActivity.this);
    }

    /**
     * From API 33 this always returns true, whatever the grant state; below it the
     * WRITE_EXTERNAL_STORAGE grant decides. This is why the record and dialog flows stop asking
     * for storage on newer devices.
     */
    public final boolean hasStoragePermission() {
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return true;
        }
        return permissionCheck == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Back does not close this screen: it opens another activity on top, and this one stays in the
     * back stack.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(MainActivity.this, OfflineADS_BP_Act.class);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

}
