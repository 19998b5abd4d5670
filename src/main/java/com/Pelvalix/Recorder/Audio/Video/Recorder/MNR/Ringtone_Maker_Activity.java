/*
 * Turns a typed name into a spoken ringtone. The user picks a prefix and a postfix from two popup
 * menus, then can hear the phrase through TextToSpeech, save it as a WAV file under an app folder,
 * or share that file through a system chooser. Both menus report to one onMenuItemClick, and
 * prefixMenuOpen, set when a menu opens, decides whether the choice fills prefix or postfix. Save
 * and share both set origin and FileName, and a share also clears saveWritesFile. After that, a
 * later Save only runs the ad flow for the shared file. After a save, showInterstitialAd takes a
 * ready interstitial from three static slots, or waits for one. It then finishes this screen and
 * opens View_Activity with the file path once the ad closes, fails to show, or none turns up.
 */
package com.Pelvalix.Recorder.Audio.Video.Recorder.MNR;

import app.ads.InterstitialAdManager;
import app.ads2.RingtoneNativeAdListener;
import app.ads2.RingtoneAdListener;
import app.ads2.RingtoneVideoLifecycleListener;
import app.util.AdHelper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.Pelvalix.Recorder.Audio.Video.Recorder.AppOpenManager;
import com.Pelvalix.Recorder.Audio.Video.Recorder.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

/**
 * Acts as its own PopupMenu listener, so both the prefix and postfix menus send item clicks to
 * onMenuItemClick below.
 */
public class Ringtone_Maker_Activity extends Activity implements PopupMenu.OnMenuItemClickListener {

    /**
     * Holds the bare file name of the last generated WAV, without the folder. Save and share set
     * it, and the ad callbacks pass it to View_Activity as the "FileName" extra. Being static, it
     * is shared by every instance of this class.
     */
    public static String FileName;
    /**
     * The prefix spoken before the name until an item from the prefix menu replaces it.
     */
    public String prefix="hello";
    /**
     * Default postfix. Play, save and share treat "None" in any case as empty, so this default
     * is never spoken.
     */
    public String postfix="none";
    /**
     * Applied to the engine only inside onInit, so a later change reaches only an engine created
     * after it.
     */
    public static Locale locale = Locale.ENGLISH;
    public TextToSpeech textToSpeech;
    public EditText editText;
    public TextView prefixText, postfixText;
    public Button play, share, save, menu1, menu2;
    public Random random;
    /**
     * Bounds for the random file suffix, computed as random.nextInt(max - min) + min.
     * nextInt(99999) yields 0 to 99998, so suffixes run from 1 to 99999 and max itself is never
     * produced.
     */
    public int min = 1, max = 100000;
    /**
     * Reused for each navigation to View_Activity made by the ad callbacks.
     */
    public Intent view;
    /**
     * Full path of the last WAV requested by save or share. The interstitial callbacks read it
     * after the ad, so it must be set before showInterstitialAd runs.
     */
    public String origin;
    /**
     * App-specific external storage root chosen in onCreate; generated files go into its Mobi_MNR
     * subfolder.
     */
    public String baseFolder;
    /**
     * Created once in onCreate and reused by showInterstitialAd while it waits for an ad to load.
     */
    public ProgressDialog loadingDialog;
    /**
     * Records which popup was opened last: true for prefix, false for postfix. onMenuItemClick
     * reads it to route the chosen title.
     */
    public boolean prefixMenuOpen = true;
    public FirebaseAnalytics analytics;
    public Bundle analyticsBundle;
    public SharedPreferences sharedpreferences;
    /**
     * True after onCreate. Share sets it to false, and nothing in this class sets it back, so
     * after one share every Save tap skips synthesis for the rest of this activity's life.
     */
    public boolean saveWritesFile = true;
    public ImageView offlineImage;


    /**
     * Created in onCreate. Its static mainAd, midAd and lowAd slots are read in
     * showInterstitialAd, and loadMainAd is called there when all three are empty.
     */
    public InterstitialAdManager interstitialAdManager;
    public NativeAd nativeAd;


    /**
     * Binds a loaded native ad's headline, body, call to action, icon and media into the given ad
     * view, found by fixed view ids.
     */
    public static void populateNativeAdView(Ringtone_Maker_Activity activity, NativeAd nativeAd, NativeAdView adView) {

        // The media view must be registered here, because getMediaView() further down returns this
        // registered view.
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);

        // Registering each asset view lets the matching getters below return it, and lets the ad
        // view know which views belong to which asset.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        // The headline and media content are set with no null check, unlike the three optional
        // assets below.
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        // A missing body uses INVISIBLE, so the view keeps its space in the layout.
        if (nativeAd.getBody() == null) {

            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {

            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        // A missing call to action is also made INVISIBLE rather than removed.
        if (nativeAd.getCallToAction() == null) {

            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {

            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        // A missing icon uses GONE, so its space collapses, unlike body and call to action.
        if (nativeAd.getIcon() == null) {

            adView.getIconView().setVisibility(View.GONE);
        } else {

            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // Attached only after every asset view is filled, so the ad view is complete when the ad
        // is registered.
        adView.setNativeAd(nativeAd);
        VideoController videoController = nativeAd.getMediaContent().getVideoController();

        // The lifecycle listener is attached only when the media content actually holds video.
        if (videoController.hasVideoContent()) {
            videoController.setVideoLifecycleCallbacks(new RingtoneVideoLifecycleListener(activity));
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before any findViewById, since those lookups need the inflated views.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ringtone_maker);

        editText = findViewById(R.id.editText);
        play = findViewById(R.id.Play);
        save = findViewById(R.id.Save);
        share = findViewById(R.id.share);
        prefixText = findViewById(R.id.hey);
        postfixText = findViewById(R.id.textview2);
        menu1 = findViewById(R.id.menu);
        menu2 = findViewById(R.id.menu2);


        // One Random per activity, used only for the numeric file suffix in save and share.
        random = new Random();
        analytics = FirebaseAnalytics.getInstance(this);
        analyticsBundle = new Bundle();


        // Starts a native ad request with the unit id from resources. RingtoneNativeAdListener
        // receives the loaded ad, and RingtoneAdListener receives load events. Both are given this
        // activity.
        AdLoader.Builder builder = new AdLoader.Builder(Ringtone_Maker_Activity.this, getResources().getString(R.string.admob_native_main));
        builder.forNativeAd(new RingtoneNativeAdListener(Ringtone_Maker_Activity.this));

        // setStartMuted(false) makes a video native ad start with sound on.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        // loadAd returns at once; the ad or the error arrives later through the listeners above.
        builder.withNativeAdOptions(adOptions).withAdListener(new RingtoneAdListener(Ringtone_Maker_Activity.this)).build().loadAd(new AdRequest.Builder().build());



        // A single dialog instance is used for every wait in showInterstitialAd.
        loadingDialog = new ProgressDialog(this);

        interstitialAdManager = new InterstitialAdManager(this);
        // Reset on each create, so a recreated screen writes files on Save again even after an
        // earlier share.
        saveWritesFile = true;

        String externalPath;
        // From Android 10 (API 29) the path comes from getExternalFilesDir(null). For package pkg
        // on primary storage this gives ".../Android/data/pkg/files". Older versions build
        // ".../Android/data/pkg" by hand, without "/files". The Mobi_MNR folder therefore sits one
        // level higher on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            externalPath = getExternalFilesDir(null).toString();
        } else {
            externalPath = Environment.getExternalStorageDirectory().toString() + "/Android/data/" + getPackageName();
        }

        baseFolder = externalPath;

        // Each menu button opens its own popup, and that method sets prefixMenuOpen so the chosen
        // item reaches the right field.
        menu1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                menu_prefix(v);

            }
        });
        menu2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                menu_postfix(v);



            }
        });


        offlineImage = findViewById(R.id.offline_image);

        //Text To speech
        textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // Language and pitch are set only when init did not report ERROR. Pitch 1 is the
                // normal pitch.
                if (status != TextToSpeech.ERROR) {

                    textToSpeech.setLanguage(locale);
                    textToSpeech.setPitch(1);

                }
            }
        });

        // Fake Loading Screen
        final ProgressDialog progressDialog = new ProgressDialog(this);
        // Cancelable, so the user can dismiss it with back before the one second delay ends.
        progressDialog.setCancelable(true);
        progressDialog.setMessage("Loading ...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        progressDialog.show();
        // A Handler made with no arguments uses the current thread's looper, here the main thread.
        // The runOnUiThread call below therefore runs its Runnable straight away.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Ringtone_Maker_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the dismiss when the activity is already finishing, for example
                        // after a back press within the first second.
                        if (!Ringtone_Maker_Activity.this.isFinishing()) {
                            progressDialog.dismiss();
                        }
                    }
                });
            }
        }, 1000);

        // Uses the app's default shared preferences file.
        sharedpreferences = PreferenceManager.getDefaultSharedPreferences(this);
        sharedpreferences.getInt("posi", 0);


        //playbutton OnClick
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The play event is logged on every tap, even when the text is empty.
                Bundle bundle = AdHelper.createBundle("Main_MyName_Ringtone", "Main_Activity");
                analytics.logEvent("MyName_play_button", bundle);
                // Only a truly empty field is rejected. Text of spaces only passes and is spoken.
                if (editText.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getApplicationContext(), "Please Enter Text", Toast.LENGTH_LONG).show();
                } else {
                    String name = editText.getText().toString();
                    // Replaces the field itself. Once blanked it stays "" for later saves and
                    // shares, while postfixText still shows the item title.
                    if (postfix.equalsIgnoreCase("None")) {
                        postfix = "";
                    }
                    // Same for the prefix. After the first play with "None" chosen, the prefix
                    // field is "" until another menu item is picked.
                    if (prefix.equalsIgnoreCase("None")) {
                        prefix = "";
                    }

                    // Three spaces on each side give pauses. With prefix "Hello", name "Anna" and
                    // postfix "None", the spoken text is "Hello   Anna   ".
                    String text = prefix + "   " + name + "   " + postfix;
                    // QUEUE_FLUSH drops anything still queued or playing, so a repeated tap
                    // restarts the phrase instead of queuing it.
                    textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);

                }
            }
        });
        //saveButton OnClick
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After a share, saveWritesFile is false, so this block is skipped and only the ad
                // flow below runs, using the path the share produced.
                if (saveWritesFile) {

                    // The early return also skips the ad flow, so an empty field never leaves the
                    // screen.
                    if (editText.getText().toString().equalsIgnoreCase("")) {
                        Toast.makeText(getApplicationContext(), "Please Enter Text", Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        Bundle bundle = AdHelper.createBundle("Main_MyName_Ringtone", "Main_Activity");
                        analytics.logEvent("MyName_save_button", bundle);
                        String text = editText.getText().toString();
                        // Built from baseFolder at tap time; mkdirs also creates any missing
                        // parent folders.
                        File folder = new File(baseFolder + "/Mobi_MNR");
                        if (!folder.exists()) {
                            folder.mkdirs();
                        }
                        // Drawn independently on each tap, so two saves of the same name usually
                        // get different file names.
                        int suffix = random.nextInt(max - min) +
                                min;
                        HashMap<String, String> ttsMap = new HashMap<>();
                        // Prefix and postfix are used with "None" left out, so the file speaks what
                        // Play speaks.
                        String spokenText =
                                (prefix.equalsIgnoreCase("None") ? "" : prefix) +
                                        "   " +
                                        text +
                                        "   " +
                                        (postfix.equalsIgnoreCase("None") ? "" : postfix);

                        // Example: base "/storage/emulated/0/Android/data/pkg", text "Anna", suffix
                        // 4821 gives ".../Mobi_MNR/Anna4821.wav". The typed text goes into the
                        // path unchanged.
                        origin = baseFolder + "/Mobi_MNR/" + text + suffix + ".wav";

                        // Kept separate from origin because View_Activity receives both the full
                        // path and the bare name.
                        FileName = text + suffix + ".wav";

                        // The engine reports progress under this utterance id. No progress
                        // listener is set in this class.
                        ttsMap.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, spokenText);
                        // synthesizeToFile queues the work and returns. The file may not be
                        // written yet when the toast and the ad flow below run. A request the
                        // engine refuses saves nothing.
                        if (textToSpeech.synthesizeToFile(spokenText, ttsMap, origin) != TextToSpeech.SUCCESS) {
                            Toast.makeText(getApplicationContext(), "Error in Saving", Toast.LENGTH_LONG).show();
                            return;
                        }

                        Toast.makeText(getApplicationContext(), "Saved Successfully", Toast.LENGTH_LONG).show();
                    }
                }
                // Reached after a successful save, or after an earlier share when saveWritesFile
                // is false. In both cases origin and FileName are already set.
                showInterstitialAd();
            }
        });

        //Share Button Onclick
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Any exception, for example from getUriForFile, ends the tap with no chooser and
                // an error message.
                try {
                    // Same emptiness rule as play and save, with a different message.
                    if (editText.getText().toString().equalsIgnoreCase("")) {
                        Toast.makeText(getApplicationContext(), "Please Enter name", Toast.LENGTH_LONG).show();
                    } else {
                        String text = editText.getText().toString();
                        File folder = new File(
                                baseFolder +
                                        "/Mobi_MNR");
                        if (!folder.exists()) {
                            folder.mkdirs();
                        }

                        // A new suffix is drawn, so the shared file has its own name even if the
                        // same text was saved before.
                        int suffix = random.nextInt(max - min) +
                                min;
                        HashMap<String, String> ttsMap = new HashMap<>();
                        String spokenText =
                                (prefix.equalsIgnoreCase("None") ? "" : prefix) +
                                        "   " +
                                        text +
                                        "   " +
                                        (postfix.equalsIgnoreCase("None") ? "" : postfix);

                        // Overwrites the path of any earlier save. The next Save tap passes this
                        // shared file to View_Activity.
                        origin = baseFolder + "/Mobi_MNR/" + text + suffix + ".wav";
                        FileName = text + suffix + ".wav";
                        ttsMap.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, spokenText);
                        // Writes to the same path that is wrapped into the share URI below.
                        textToSpeech.synthesizeToFile(spokenText, ttsMap, origin);

                        // Lasts until onCreate runs again, since nothing else in this class sets
                        // it back to true.
                        saveWritesFile = false;
                        // A static flag in AppOpenManager, cleared before the chooser takes the
                        // user to another app. Nothing in this class sets it back.
                        AppOpenManager.shouldShowAd = false;

                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("audio/*");
                        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "My Name Ringtone Maker");
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, "Find your Name RingTone using My Name Ringtone Maker App.\n Download from Play Store : https://play.google.com/store/apps/details?id=" + getPackageName());
                        File f=new File(origin);


                        // The authority is the package name plus ".provider", so it must match a
                        // FileProvider declared for this app. getUriForFile throws when the file's
                        // path is not covered by that provider's configured paths, and the catch
                        // above then shows the error toast.
                        Uri uri = FileProvider.getUriForFile(Ringtone_Maker_Activity.this, Ringtone_Maker_Activity.this.getApplication().getPackageName() + ".provider", f);
                        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        // createChooser always shows a picker, even when the user has set a
                        // default app for audio.
                        Ringtone_Maker_Activity.this.startActivity(Intent.createChooser(sharingIntent, "Share Image via"));
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Error in Sharing", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        // Lets the speech engine go with the screen.
        textToSpeech.shutdown();
        // Called after shutdown, so the engine is released before the activity's own teardown.
        super.onDestroy();
    }



    // Shows the first loaded interstitial; when none is ready, requests one and checks again after a delay
    public void showInterstitialAd() {
        // Stays null when all three slots are empty, which sends the code to the wait path below.
        InterstitialAd ad = null;

        // Slots are tried in order main, mid, low, and only the first non-null one gets callbacks
        // and is shown.
        if (InterstitialAdManager.mainAd != null) {
            // The callbacks log a click and an impression event, each with the same bundle entry.
            // On dismiss or failure they clear the slot, finish this screen and open View_Activity
            // with the current origin and FileName.
            InterstitialAdManager.mainAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    analyticsBundle.putString("Ringtone_Maker", "Ringtone_Maker");
                    analytics.logEvent("mnr_save_full_clk", analyticsBundle);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                    analyticsBundle.putString("Ringtone_Maker", "Ringtone_Maker");
                    analytics.logEvent("mnr_save_full_imp", analyticsBundle);
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    // Only a request to the runtime; whether a collection happens is up to it.
                    System.gc();
                    // mainAd is static, so clearing it through the instance empties the slot
                    // shared by every user of InterstitialAdManager. A shown ad is then not
                    // offered again.
                    interstitialAdManager.mainAd = null;
                    // finish only marks the activity to close. The rest of this method still runs
                    // and starts the next screen.
                    Ringtone_Maker_Activity.this.finish();
                    // Built with the application context but started through this activity, so no
                    // new-task flag is needed.
                    view = new Intent(Ringtone_Maker_Activity.this.getApplicationContext(), View_Activity.class);
                    // "destinationFileName" carries the full path and "FileName" the bare name.
                    // "act_name" tells View_Activity which screen sent the user.
                    view.putExtra("destinationFileName", origin);
                    view.putExtra("FileName", FileName);
                    view.putExtra("act_name", "Ringtone_Maker_Activity");
                    Ringtone_Maker_Activity.this.startActivity(view);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError e) {
                    interstitialAdManager.mainAd = null;
                    Ringtone_Maker_Activity.this.finish();
                    view = new Intent(Ringtone_Maker_Activity.this.getApplicationContext(), View_Activity.class);
                    view.putExtra("destinationFileName", origin);
                    view.putExtra("FileName", FileName);
                    view.putExtra("act_name", "Ringtone_Maker_Activity");
                    Ringtone_Maker_Activity.this.startActivity(view);
                }
            });
            ad = InterstitialAdManager.mainAd;
        } else if (InterstitialAdManager.midAd != null) {
            // Same callbacks as the main branch, except they clear midAd.
            InterstitialAdManager.midAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    analyticsBundle.putString("Ringtone_Maker", "Ringtone_Maker");
                    analytics.logEvent("mnr_save_full_clk", analyticsBundle);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                    analyticsBundle.putString("Ringtone_Maker", "Ringtone_Maker");
                    analytics.logEvent("mnr_save_full_imp", analyticsBundle);
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    System.gc();
                    // Empties the static mid slot so this ad is not shown twice.
                    interstitialAdManager.midAd = null;
                    Ringtone_Maker_Activity.this.finish();
                    view = new Intent(Ringtone_Maker_Activity.this.getApplicationContext(), View_Activity.class);
                    view.putExtra("destinationFileName", origin);
                    view.putExtra("FileName", FileName);
                    view.putExtra("act_name", "Ringtone_Maker_Activity");
                    Ringtone_Maker_Activity.this.startActivity(view);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError e) {
                    interstitialAdManager.midAd = null;
                    Ringtone_Maker_Activity.this.finish();
                    view = new Intent(Ringtone_Maker_Activity.this.getApplicationContext(), View_Activity.class);
                    view.putExtra("destinationFileName", origin);
                    view.putExtra("FileName", FileName);
                    view.putExtra("act_name", "Ringtone_Maker_Activity");
                    Ringtone_Maker_Activity.this.startActivity(view);
                }
            });
            ad = InterstitialAdManager.midAd;
        } else if (InterstitialAdManager.lowAd != null) {
            // Same callbacks again, clearing lowAd instead.
            InterstitialAdManager.lowAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    analyticsBundle.putString("Ringtone_Maker", "Ringtone_Maker");
                    analytics.logEvent("mnr_save_full_clk", analyticsBundle);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                    analyticsBundle.putString("Ringtone_Maker", "Ringtone_Maker");
                    analytics.logEvent("mnr_save_full_imp", analyticsBundle);
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    System.gc();
                    // Empties the static low slot after its ad closes.
                    interstitialAdManager.lowAd = null;
                    Ringtone_Maker_Activity.this.finish();
                    view = new Intent(Ringtone_Maker_Activity.this.getApplicationContext(), View_Activity.class);
                    view.putExtra("destinationFileName", origin);
                    view.putExtra("FileName", FileName);
                    view.putExtra("act_name", "Ringtone_Maker_Activity");
                    Ringtone_Maker_Activity.this.startActivity(view);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError e) {
                    interstitialAdManager.lowAd = null;
                    Ringtone_Maker_Activity.this.finish();
                    view = new Intent(Ringtone_Maker_Activity.this.getApplicationContext(), View_Activity.class);
                    view.putExtra("destinationFileName", origin);
                    view.putExtra("FileName", FileName);
                    view.putExtra("act_name", "Ringtone_Maker_Activity");
                    Ringtone_Maker_Activity.this.startActivity(view);
                }
            });
            ad = InterstitialAdManager.lowAd;
        }

        // show runs the callbacks attached above, so the next screen opens only after the ad is
        // dismissed or fails to show.
        if (ad != null) {
            ad.show(Ringtone_Maker_Activity.this);
        } else {
            // Requests a main ad, then blocks the screen with a non-cancelable dialog for 6200 ms
            // before looking at the slots again. A tap at time 0 is therefore resolved at about
            // 6.2 seconds.
            interstitialAdManager.loadMainAd();
            loadingDialog.setMessage("Loading...");
            loadingDialog.show();
            loadingDialog.setCancelable(false);
            final Handler delay = new Handler();
            delay.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If the activity was destroyed during the wait, nothing is shown and no
                    // navigation happens.
                    if (isDestroyed()) {
                        return;
                    }
                    // Dismissed before any ad is shown, so the dialog never sits over the
                    // interstitial.
                    if (loadingDialog != null && loadingDialog.isShowing())
                        loadingDialog.dismiss();
                    InterstitialAd loadedAd = null;

                    // Same main, mid, low priority as before the wait. A midAd or lowAd loaded
                    // meanwhile is used even though only loadMainAd was requested.
                    if (InterstitialAdManager.mainAd != null) {
                        InterstitialAdManager.mainAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                super.onAdClicked();
                                analyticsBundle.putString("Ringtone_Maker", "Ringtone_Maker");
                                analytics.logEvent("mnr_save_full_clk", analyticsBundle);
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                super.onAdShowedFullScreenContent();
                                analyticsBundle.putString("Ringtone_Maker", "Ringtone_Maker");
                                analytics.logEvent("mnr_save_full_imp", analyticsBundle);
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                System.gc();
                                // Clears the static main slot once this late-loaded ad closes.
                                interstitialAdManager.mainAd = null;
                                Ringtone_Maker_Activity.this.finish();
                                view = new Intent(Ringtone_Maker_Activity.this.getApplicationContext(), View_Activity.class);
                                view.putExtra("destinationFileName", origin);
                                view.putExtra("FileName", FileName);
                                view.putExtra("act_name", "Ringtone_Maker_Activity");
                                Ringtone_Maker_Activity.this.startActivity(view);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError e) {
                                interstitialAdManager.mainAd = null;
                                Ringtone_Maker_Activity.this.finish();
                                view = new Intent(Ringtone_Maker_Activity.this.getApplicationContext(), View_Activity.class);
                                view.putExtra("destinationFileName", origin);
                                view.putExtra("FileName", FileName);
                                view.putExtra("act_name", "Ringtone_Maker_Activity");
                                Ringtone_Maker_Activity.this.startActivity(view);
                            }
                        });
                        loadedAd = InterstitialAdManager.mainAd;
                    } else if (InterstitialAdManager.midAd != null) {
                        // Callbacks for the mid slot after the wait; they clear midAd.
                        InterstitialAdManager.midAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                super.onAdClicked();
                                analyticsBundle.putString("Ringtone_Maker", "Ringtone_Maker");
                                analytics.logEvent("mnr_save_full_clk", analyticsBundle);
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                super.onAdShowedFullScreenContent();
                                analyticsBundle.putString("Ringtone_Maker", "Ringtone_Maker");
                                analytics.logEvent("mnr_save_full_imp", analyticsBundle);
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                System.gc();
                                interstitialAdManager.midAd = null;
                                Ringtone_Maker_Activity.this.finish();
                                view = new Intent(Ringtone_Maker_Activity.this.getApplicationContext(), View_Activity.class);
                                view.putExtra("destinationFileName", origin);
                                view.putExtra("FileName", FileName);
                                view.putExtra("act_name", "Ringtone_Maker_Activity");
                                Ringtone_Maker_Activity.this.startActivity(view);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError e) {
                                interstitialAdManager.midAd = null;
                                Ringtone_Maker_Activity.this.finish();
                                view = new Intent(Ringtone_Maker_Activity.this.getApplicationContext(), View_Activity.class);
                                view.putExtra("destinationFileName", origin);
                                view.putExtra("FileName", FileName);
                                view.putExtra("act_name", "Ringtone_Maker_Activity");
                                Ringtone_Maker_Activity.this.startActivity(view);
                            }
                        });
                        loadedAd = InterstitialAdManager.midAd;
                    } else if (InterstitialAdManager.lowAd != null) {
                        // Callbacks for the low slot after the wait; they clear lowAd.
                        InterstitialAdManager.lowAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                super.onAdClicked();
                                analyticsBundle.putString("Ringtone_Maker", "Ringtone_Maker");
                                analytics.logEvent("mnr_save_full_clk", analyticsBundle);
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                super.onAdShowedFullScreenContent();
                                analyticsBundle.putString("Ringtone_Maker", "Ringtone_Maker");
                                analytics.logEvent("mnr_save_full_imp", analyticsBundle);
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                System.gc();
                                interstitialAdManager.lowAd = null;
                                Ringtone_Maker_Activity.this.finish();
                                view = new Intent(Ringtone_Maker_Activity.this.getApplicationContext(), View_Activity.class);
                                view.putExtra("destinationFileName", origin);
                                view.putExtra("FileName", FileName);
                                view.putExtra("act_name", "Ringtone_Maker_Activity");
                                Ringtone_Maker_Activity.this.startActivity(view);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError e) {
                                interstitialAdManager.lowAd = null;
                                Ringtone_Maker_Activity.this.finish();
                                view = new Intent(Ringtone_Maker_Activity.this.getApplicationContext(), View_Activity.class);
                                view.putExtra("destinationFileName", origin);
                                view.putExtra("FileName", FileName);
                                view.putExtra("act_name", "Ringtone_Maker_Activity");
                                Ringtone_Maker_Activity.this.startActivity(view);
                            }
                        });
                        loadedAd = InterstitialAdManager.lowAd;
                    } else {
                        // Still no ad after the wait, so the user goes straight to View_Activity
                        // without an ad.
                        Ringtone_Maker_Activity.this.finish();
                        view = new Intent(Ringtone_Maker_Activity.this.getApplicationContext(), View_Activity.class);
                        view.putExtra("destinationFileName", origin);
                        view.putExtra("FileName", FileName);
                        view.putExtra("act_name", "Ringtone_Maker_Activity");
                        Ringtone_Maker_Activity.this.startActivity(view);
                        return;
                    }
                    // Only reached when one of the three branches assigned loadedAd, so it is
                    // non-null here.
                    loadedAd.show(Ringtone_Maker_Activity.this);
                }
            }, 6200);
        }
    }

    /**
     * Opens the postfix menu. prefixMenuOpen = false routes the chosen item to postfix and
     * postfixText.
     */
    public void menu_postfix(View v) {

        // Anchored to the tapped button, so the menu opens next to it.
        PopupMenu popup = new PopupMenu(this, v);
        // Shares the activity's listener with the prefix menu, which is why the flag below is
        // needed.
        popup.setOnMenuItemClickListener(Ringtone_Maker_Activity.this);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.button_menu2, popup.getMenu());
        popup.show();
        // Set right after show. Item clicks come later through the listener, so the flag is
        // already false when onMenuItemClick runs.
        prefixMenuOpen = false;
    }


    /**
     * Opens the prefix menu. prefixMenuOpen = true routes the chosen item to prefix and
     * prefixText.
     */
    public void menu_prefix(View v) {
        // Anchored to the prefix button that was tapped.
        PopupMenu popup = new PopupMenu(this, v);
        popup.setOnMenuItemClickListener(Ringtone_Maker_Activity.this);
        MenuInflater inflater = popup.getMenuInflater();
        // Inflates the prefix item set, a different menu resource from the postfix popup.
        inflater.inflate(R.menu.button_menu, popup.getMenu());
        popup.show();
        // Set right after show, before the user can pick an item.
        prefixMenuOpen = true;
    }


    @Override
    public void onBackPressed() {
        // Finishes directly without calling super, so back never runs the ad flow or opens
        // View_Activity.
        Ringtone_Maker_Activity.this.finish();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Routing depends only on which popup was opened last, not on the menu the item came from.
        if (prefixMenuOpen) {
            // The prefix keeps "None" as text here. Play, save and share leave it out, while the
            // label keeps showing it.
            prefix = item.getTitle().toString();
            // The label always shows exactly the chosen title.
            prefixText.setText(prefix);
        } else {

            // The field gets the chosen item's title as shown in the menu.
            postfix = item.getTitle().toString();

            postfixText.setText(postfix);

            // The postfix becomes empty right away, yet the label still shows the item's title.
            if (postfix.equalsIgnoreCase("None")) {
                postfix = "";

            }
        }
        // Returning false reports the click as not consumed by this listener.
        return false;
    }


}
