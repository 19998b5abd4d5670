package app.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.Pelvalix.Recorder.Audio.Video.Recorder.AppOpenManager;
import com.Pelvalix.Recorder.Audio.Video.Recorder.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.io.File;

/**
 * Small helpers shared by the ad listeners and screens: ad requests, analytics bundles, image
 * sharing and display metrics.
 */
public final class AdHelper {
    private AdHelper() {
    }

    /**
     * Starts the loader with a plain request; its listeners report the result.
     */
    public static void loadAd(AdLoader adLoader) {
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Puts an adaptive banner as wide as the screen into the emptied container and loads it.
     */
    public static AdView loadAdaptiveBanner(Activity activity, FrameLayout container, int adUnitId, AdListener listener) {
        AdView adView = new AdView(activity);
        adView.setAdUnitId(activity.getString(adUnitId));
        container.removeAllViews();
        container.addView(adView);
        DisplayMetrics displayMetrics = getDisplayMetrics(activity.getWindowManager().getDefaultDisplay());
        // The adaptive size takes the width in dp: 1080 px at density 2.625 gives 411 dp.
        int adWidth = (int) (displayMetrics.widthPixels / displayMetrics.density);
        adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth));
        adView.loadAd(new AdRequest.Builder().build());
        adView.setAdListener(listener);
        return adView;
    }

    /**
     * Binds a loaded native ad to adView, whose layout has the ad_* views. Missing optional assets
     * are hidden; setNativeAd comes after every asset view is filled. The callbacks hear the ad's
     * video, when it has one.
     */
    public static void populateNativeAdView(NativeAd nativeAd, NativeAdView adView, VideoController.VideoLifecycleCallbacks videoCallbacks) {
        adView.setMediaView(adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeAd);

        VideoController videoController = nativeAd.getMediaContent().getVideoController();
        if (videoController.hasVideoContent()) {
            videoController.setVideoLifecycleCallbacks(videoCallbacks);
        }
    }

    /**
     * Opens the share chooser for an image file, through the app's FileProvider. Returns false,
     * after a toast, when the file cannot be shared.
     */
    public static boolean shareImage(Activity activity, String path) {
        try {
            AppOpenManager.shouldShowAd = false;
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            share.putExtra(Intent.EXTRA_SUBJECT, "Screen Recorder");
            share.putExtra(Intent.EXTRA_TEXT, "Find your best Screen Recorder App.\n Download from Play Store : https://play.google.com/store/apps/details?id=" + activity.getPackageName());
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(path));
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(Intent.createChooser(share, "Share Image via"));
            return true;
        } catch (Exception e) {
            Toast.makeText(activity, "Error in Sharing", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * An analytics bundle holding one string, for example ("Main_SR", "Main_SR").
     */
    public static Bundle createBundle(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    public static DisplayMetrics getDisplayMetrics(Display display) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        return displayMetrics;
    }
}
