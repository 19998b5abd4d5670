/*
 * Hosts the audio and video recording settings as two preference fragments that share one content
 * area, and shows an anchored adaptive banner ad below them. Two tab labels switch between the
 * fragments: each click clears the other tab's border, draws its own, and replaces the fragment.
 * Each fragment reads the default shared preferences when it is created and shows the readable
 * entry for each stored list value as that list's summary. Per-list change listeners then keep
 * those summaries current. On devices whose manufacturer string is LGE, the video fragment forces
 * the encoder choice to value "1".
 */
package com.Pelvalix.Recorder.Audio.Video.Recorder;

import app.ads.AdPolicy;
import app.ads.SettingsAdListener;
import app.util.AdHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

public class SettingsActivity extends Activity {
    public FirebaseAnalytics analytics;
    public Bundle extras;
    public AdView adView;
    public FrameLayout adViewContainer;
    public FrameLayout adLoadContainer;


    /**
     * Tab labels: the selected one carries the text_border background and the other has none.
     */
    public TextView videoConfigView;
    public TextView audioConfigView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_layout);
        videoConfigView = findViewById(R.id.video_config);
        audioConfigView = findViewById(R.id.audio_config);
        // Audio settings are shown first. This code assigns no border on launch, so any starting
        // tab highlight comes from the layout resource.
        getFragmentManager().beginTransaction().replace(R.id.content, new AudioSettingsFragment()).commit();
        videoConfigView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Resource id 0 removes the background, which clears the other tab's highlight
                // before this tab is marked.
                audioConfigView.setBackgroundResource(0);
                videoConfigView.setBackgroundResource(R.drawable.text_border);
                // A new fragment is created on every click, even for the tab that is already
                // selected. Its onCreate therefore re-reads the stored values and rebuilds every
                // summary.
                getFragmentManager().beginTransaction().replace(R.id.content, new VideoSettingsFragment()).commit();
            }
        });
        audioConfigView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                videoConfigView.setBackgroundResource(0);
                audioConfigView.setBackgroundResource(R.drawable.text_border);
                getFragmentManager().beginTransaction().replace(R.id.content, new AudioSettingsFragment()).commit();
            }
        });

        // Obtain the FirebaseAnalytics instance.
        analytics = FirebaseAnalytics.getInstance(this);
        extras = new Bundle();
        adViewContainer = findViewById(R.id.ad_view_container);
        adLoadContainer = findViewById(R.id.load_FB_AdMob_ad);

        // The banner view is created in code, not in the layout. removeAllViews runs first so the
        // container holds only this one ad view.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_adaptive_banner));
        adViewContainer.removeAllViews();
        adViewContainer.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The adaptive width is given in dp: screen pixels divided by density, truncated by the
        // int cast. Example: 1080 px at density 2.625 gives 411.43, so 411 dp.
        DisplayMetrics displayMetrics = AdHelper.getDisplayMetrics(getWindowManager().getDefaultDisplay());
        float adWidthPixels = displayMetrics.widthPixels;
        int adaptiveSizeWidth = (int) (adWidthPixels / displayMetrics.density);
        // The SDK picks the banner height for that width in the current orientation. The size has
        // to be set on the AdView before loadAd is called.
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                this, adaptiveSizeWidth);
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
        adView.setAdListener(new SettingsAdListener(this));

    }

    @Override
    public void onBackPressed() {
        // Back just finishes the activity. No fragment transaction here is added to the back
        // stack, so there is nothing to pop first.
        finish();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public static class AudioSettingsFragment extends PreferenceFragment {

        public SwitchPreference recordAudioPref;
        public ListPreference audioSourcePref;
        public ListPreference outputFormatPref;
        public SwitchPreference showNotificationPref;



        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The XML must define a preference for every key looked up below. The casts and the
            // listener calls that follow depend on findPreference finding each one.
            addPreferencesFromResource(R.xml.pref_audio);
            recordAudioPref = (SwitchPreference) findPreference(getString(R.string.key_record_audio));
            audioSourcePref = (ListPreference) findPreference(getString(R.string.key_audio_source));
            audioSourcePref.setOnPreferenceChangeListener(audioSourceChangeListener);
            outputFormatPref = (ListPreference) findPreference(getString(R.string.key_output_format));
            outputFormatPref.setOnPreferenceChangeListener(outputFormatChangeListener);
            showNotificationPref = (SwitchPreference) findPreference(getString(R.string.key_show_notification));

            Preference privacyPolicy = findPreference(getString(R.string.privacy_policy));
            privacyPolicy.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // The dialog is built only when AdPolicy reports a network; otherwise a toast
                    // is shown. Both branches return true, which marks the click as handled.
                    if (AdPolicy.isNetworkAvailable(getActivity()))
                    {
                        try
                        {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle("Privacy Policy");
                            WebView webView = new WebView(getActivity());
                            String url = "http://policies.example/privacy-policy.html";
                            webView.loadUrl(url);
                            // Loading the tapped URL in the same view and returning true keeps
                            // link navigation inside the dialog instead of handing it to another
                            // app.
                            webView.setWebViewClient(new WebViewClient() {
                                @Override
                                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                    view.loadUrl(url);
                                    return true;
                                }
                            });

                            builder.setView(webView);
                            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            };
                            builder.setNeutralButton("Close", onClickListener);
                            builder.create().show();
                        }
                        catch (Exception e)
                        {
                            // Any exception while building or showing the dialog falls back to
                            // this toast.
                            Toast.makeText(getActivity(), "Unable to open Privacy Policy", Toast.LENGTH_LONG).show();
                        }

                    }else

                    {
                        Toast.makeText(getActivity(), "Please Connect to Internet", Toast.LENGTH_LONG).show();
                        return true;
                    }
                    return true;
                }
            });

            // These reads use literal key names, while the widgets were found through string
            // resources. The summaries match the lists only if both name the same keys.
            SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // Both switches default to on when nothing has been stored yet.
            boolean recordAudioState = defaultPrefs.getBoolean("key_record_audio", true);
            String audioSourceValue = defaultPrefs.getString("key_audio_source", null);
            String outputFormatValue = defaultPrefs.getString("key_output_format", null);
            boolean showNotificationState = defaultPrefs.getBoolean("key_show_notification", true);
            recordAudioPref.setChecked(recordAudioState);

            // A stored value is shown as its readable label: findIndexOfValue gives the value's
            // position, and the same position in getEntries gives the label. The stored value must
            // be one of the list's entry values, because an unknown value gives index -1.
            if (audioSourceValue != null) {
                int prefIndex = audioSourcePref.findIndexOfValue(audioSourceValue);
                audioSourcePref.setSummary(audioSourcePref.getEntries()[prefIndex]);
            } else {
                // With nothing stored under the literal key, the summary becomes the string saved
                // under the preference's own key, or empty text if that is absent too.
                audioSourcePref.setSummary(PreferenceManager.getDefaultSharedPreferences(audioSourcePref.getContext()).getString(audioSourcePref.getKey(), ""));
            }
            if (outputFormatValue != null) {
                int prefIndex = outputFormatPref.findIndexOfValue(outputFormatValue);
                outputFormatPref.setSummary(outputFormatPref.getEntries()[prefIndex]);
            } else {
                outputFormatPref.setSummary(PreferenceManager.getDefaultSharedPreferences(outputFormatPref.getContext()).getString(outputFormatPref.getKey(), ""));
            }
            showNotificationPref.setChecked(showNotificationState);
        }

        /**
         * Listener fields are set up when the fragment is constructed, so they exist before
         * onCreate attaches them. Returning true lets the ListPreference save newValue itself, so
         * this listener only updates the summary.
         */
        public Preference.OnPreferenceChangeListener audioSourceChangeListener = new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String stringValue = newValue.toString();
                ListPreference listPreference = (ListPreference) findPreference(getString(R.string.key_audio_source));
                int prefIndex = listPreference.findIndexOfValue(stringValue);
                // The summary shows the entry label at the new value's position, not the raw
                // value.
                listPreference.setSummary(listPreference.getEntries()[prefIndex]);
                return true;
            }
        };
        public Preference.OnPreferenceChangeListener outputFormatChangeListener = new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String stringValue = newValue.toString();
                ListPreference listPreference = (ListPreference) findPreference(getString(R.string.key_output_format));
                int prefIndex = listPreference.findIndexOfValue(stringValue);
                listPreference.setSummary(listPreference.getEntries()[prefIndex]);
                // setValue stores the choice on the widget right away. Returning true then also
                // lets the framework accept the change.
                listPreference.setValue(stringValue);
                return true;
            }
        };

    }

    public static class VideoSettingsFragment extends PreferenceFragment {

        public ListPreference encoderPref;
        public ListPreference resolutionPref;
        public ListPreference fpsPref;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Same pattern as the audio tab, with four lists (encoder, resolution, fps and
            // bitrate) and a Rate App entry.
            addPreferencesFromResource(R.xml.pref_video);
            encoderPref = (ListPreference) findPreference(getString(R.string.key_video_encoder));
            // The manufacturer check ignores case. On a match, the encoder's default becomes 1 for
            // when no value has been stored yet.
            if (android.os.Build.MANUFACTURER.equalsIgnoreCase("LGE")) {
                encoderPref.setDefaultValue(1);
            }

            encoderPref.setOnPreferenceChangeListener(encoderChangeListener);
            resolutionPref = (ListPreference) findPreference(getString(R.string.key_video_resolution));
            resolutionPref.setOnPreferenceChangeListener(resolutionChangeListener);
            fpsPref = (ListPreference) findPreference(getString(R.string.key_video_fps));

            fpsPref.setOnPreferenceChangeListener(fpsChangeListener);
            // bitratePref is declared further down the class. Field order does not affect this
            // assignment.
            bitratePref = (ListPreference) findPreference(getString(R.string.key_video_bitrate));

            bitratePref.setOnPreferenceChangeListener(bitrateChangeListener);
            Preference rateApp = findPreference(getString(R.string.rate_app));
            rateApp.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Rate App opens RateActivity as a separate screen on top of the settings.
                    Intent rate = new Intent(getActivity(), RateActivity.class);
                    startActivity(rate);
                    return true;
                }
            });

            SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            String videoResolutionValue = defaultPrefs.getString("key_video_resolution", null);
            String videoFpsValue = defaultPrefs.getString("key_video_fps", null);
            String videoQualityValue = defaultPrefs.getString("key_video_bitrate", null);
            // On LGE devices the encoder read falls back to "1" instead of null. The null branch
            // below is therefore reached only on other manufacturers.
            String videoEncoderValue = android.os.Build.MANUFACTURER.equalsIgnoreCase("LGE")
                    ? defaultPrefs.getString("key_video_encoder", "1")
                    : defaultPrefs.getString("key_video_encoder", null);


            if (videoEncoderValue != null) {
                int prefIndex = encoderPref.findIndexOfValue(videoEncoderValue);
                encoderPref.setSummary(encoderPref.getEntries()[prefIndex]);

                // On LGE devices the stored encoder choice is overridden every time this fragment
                // is created. The summary becomes the second entry (index 1) and the value is
                // written back as "1", whatever was picked before.
                if (android.os.Build.MANUFACTURER.equalsIgnoreCase("LGE")) {
                    encoderPref.setSummary(encoderPref.getEntries()[1]);
                    encoderPref.setValue("1");
                }
            } else {
                // With nothing stored, the summary is the raw string under the preference's own
                // key, or empty text.
                String defaultValue = PreferenceManager.getDefaultSharedPreferences(encoderPref.getContext()).getString(encoderPref.getKey(), "");
                encoderPref.setSummary(defaultValue);

                if (android.os.Build.MANUFACTURER.equalsIgnoreCase("LGE")) {
                    encoderPref.setSummary(encoderPref.getEntries()[1]);
                    encoderPref.setValue("1");
                }
            }


            // Resolution, fps and bitrate use the same stored-value-to-label mapping and the same
            // empty-text fallback as the audio lists.
            if (videoResolutionValue != null) {
                int prefIndex = resolutionPref.findIndexOfValue(videoResolutionValue);
                resolutionPref.setSummary(resolutionPref.getEntries()[prefIndex]);
            } else {
                resolutionPref.setSummary(PreferenceManager.getDefaultSharedPreferences(resolutionPref.getContext()).getString(resolutionPref.getKey(), ""));
            }
            if (videoFpsValue != null) {
                int i = fpsPref.findIndexOfValue(videoFpsValue);
                fpsPref.setSummary(fpsPref.getEntries()[i]);
            } else {
                fpsPref.setSummary(PreferenceManager.getDefaultSharedPreferences(fpsPref.getContext()).getString(fpsPref.getKey(), ""));
            }
            if (videoQualityValue != null) {
                int i = bitratePref.findIndexOfValue(videoQualityValue);
                bitratePref.setSummary(bitratePref.getEntries()[i]);
            } else {
                bitratePref.setSummary(PreferenceManager.getDefaultSharedPreferences(bitratePref.getContext()).getString(bitratePref.getKey(), ""));
            }
        }

        public ListPreference bitratePref;

        /**
         * Each video listener finds its list again by resource key, shows the label at the new
         * value's position, stores the value, and returns true to accept the change. On LGE
         * devices an encoder change is accepted here but reset to "1" the next time the fragment
         * is created.
         */
        public Preference.OnPreferenceChangeListener encoderChangeListener = new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String stringValue = newValue.toString();
                ListPreference listPreference = (ListPreference) findPreference(getString(R.string.key_video_encoder));
                int prefIndex = listPreference.findIndexOfValue(stringValue);
                listPreference.setSummary(listPreference.getEntries()[prefIndex]);
                listPreference.setValue(stringValue);
                return true;
            }
        };
        public Preference.OnPreferenceChangeListener resolutionChangeListener = new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String stringValue = newValue.toString();
                ListPreference listPreference = (ListPreference) findPreference(getString(R.string.key_video_resolution));
                int prefIndex = listPreference.findIndexOfValue(stringValue);
                listPreference.setSummary(listPreference.getEntries()[prefIndex]);
                listPreference.setValue(stringValue);
                return true;
            }
        };
        public Preference.OnPreferenceChangeListener fpsChangeListener = new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String stringValue = newValue.toString();
                ListPreference listPreference = (ListPreference) findPreference(getString(R.string.key_video_fps));
                int prefIndex = listPreference.findIndexOfValue(stringValue);
                listPreference.setSummary(listPreference.getEntries()[prefIndex]);
                listPreference.setValue(stringValue);
                return true;
            }
        };
        public Preference.OnPreferenceChangeListener bitrateChangeListener = new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String stringValue = newValue.toString();
                ListPreference listPreference = (ListPreference) findPreference(getString(R.string.key_video_bitrate));
                int prefIndex = listPreference.findIndexOfValue(stringValue);
                listPreference.setSummary(listPreference.getEntries()[prefIndex]);
                listPreference.setValue(stringValue);
                return true;
            }
        };

    }
}
