/*
 * Serves as a hub screen whose buttons lead to an interstitial-managed next screen, a photo editor
 * fed from the gallery or the camera, TrimAudioActivity, Saved_Files and two store listings, and
 * most taps log a Firebase Analytics event. Below API 33 most buttons first check the storage
 * write permission; when it is missing they store a code in storageRequestCode and show one shared
 * explanation dialog, whose confirm button requests the permission with that code so
 * onRequestPermissionsResult can resume the matching action. Picked or captured images return
 * through onActivityResult, are decoded into static bitmap fields, and Photo_Edit_Activity is
 * opened once selectedBitmap is set. onCreate builds the dialogs, the banner, the interstitial
 * manager and all listeners, and the permission callbacks rely on those objects existing.
 */
package com.Pelvalix.Recorder.Audio.Video.Recorder;

import app.ads.InterstitialAdManager;
import app.ads.HomeEditAdListener;
import app.util.AdHelper;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.Pelvalix.Recorder.Audio.Video.Recorder.MNR.Saved_Files;
import com.Pelvalix.Recorder.Audio.Video.Recorder.MNR.TrimAudioActivity;
import com.Pelvalix.Recorder.Audio.Video.Recorder.PhotoEditor.Photo_Edit_Activity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_MEDIA_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Extends the plain platform Activity, so image results and permission answers arrive through the
 * framework's onActivityResult and onRequestPermissionsResult callbacks below.
 */
public class Home_Edit_Activity extends Activity {

    public Button ringtones_list, photo_edit, createbutton, audioCutterButton,
            transparentAdButton, hdWallAdButton;
    /**
     * Static, so the decoded images outlive this instance and are visible to other classes;
     * onActivityResult fills cameraBitmap or galleryBitmap and then points selectedBitmap at the
     * one just loaded.
     */
    public static Bitmap cameraBitmap, galleryBitmap, selectedBitmap;
    public Cursor cursor;

    public Dialog gallery_dialog, cameraPermissionsDialog, storagePermissionDialog;
    /**
     * storageRequestCode decides which action the storage dialog's confirm button resumes: 123 for
     * Create, 654 for the gallery pick, 456 for TrimAudioActivity and 987 for Saved_Files. Each
     * button overwrites it just before showing the dialog, so the last tap wins.
     */
    public int requestCode, storageRequestCode = 123, pendingMode;
    /**
     * Filled by createImageFile with the absolute path the camera writes into; it stays empty
     * until a capture has been prepared.
     */
    public String imagePath = "";

    public AdView adView;
    public FrameLayout adViewContainer;
    public ImageView offlineImage;

    public FirebaseAnalytics firebaseAnalytics;
    public Bundle analyticsBundle;

    public InterstitialAdManager interstitialManager;
    public FrameLayout admobContainerFb;

    /**
     * Handles both image sources: code 1122 loads the camera file named by imagePath, code 1
     * decodes the picked content. Every result other than RESULT_CANCELED, whatever its code, then
     * reaches the final block, which opens the editor when selectedBitmap is set and shows a toast
     * otherwise.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_CANCELED) {
            if (requestCode == 1122 && resultCode == RESULT_OK) {
                // With no prepared path nothing is decoded here, and selectedBitmap keeps the
                // value it held before.
                if (imagePath == "") {
                } else {
                    Uri uri = Uri.parse(imagePath);
                    File file = new File(uri.getPath());
                    // try-with-resources closes the stream. An IOException, such as a missing
                    // file, returns at once so the editor is not opened; an undecodable file
                    // instead yields a null bitmap and the toast below.
                    try (InputStream ims = new FileInputStream(file)) {
                        cameraBitmap = BitmapFactory.decodeStream(ims);
                        selectedBitmap = cameraBitmap;
                    } catch (IOException e) {
                        return;
                    }
                }
            } else if (requestCode == 1 && resultCode == RESULT_OK) {
                // A pick can come back without data; the decode branches below then find nothing.
                Uri selectedImage = data != null ? data.getData() : null;
                // A pick that fails to decode leaves no image, not the one picked before.
                galleryBitmap = null;
                // For builds whose manufacturer equals this string, the picked Uri is resolved to
                // a file path through the DATA column and decoded from disk with size-based
                // downsampling; on every other device it is decoded straight from the content Uri.
                if ("Xiaomi".equals(android.os.Build.MANUFACTURER)) {
                    Context ctx = getApplicationContext();
                    String path = null;
                    try {
                        String[] arrPath = {MediaStore.Images.ImageColumns.DATA};
                        cursor = ctx.getContentResolver().query(selectedImage, arrPath, null, null, null);
                        // The finally block below closes the cursor even when the query or this
                        // column lookup throws.
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                        // Only the first row is read, since a single picked item is expected.
                        cursor.moveToFirst();
                        path = cursor.getString(column_index);
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    if (path != null) {
                        try {
                            File file = new File(path);
                            // Size is measured in whole KiB by integer division. A 5,000,000-byte
                            // file gives 4882 and decodes at sample size 8. 3,000,000 bytes gives
                            // 2929 and 1,500,000 bytes gives 1464, and both decode at sample size
                            // 3. Anything under 1024 KiB decodes at full size.
                            if (file.length() / 1024 >= 4096) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                // The sample size divides both width and height, so 8 keeps about
                                // 1/64 of the pixels of a very large photo.
                                options.inSampleSize = 8;
                                galleryBitmap = BitmapFactory.decodeFile(path, options);
                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                galleryBitmap.compress(Bitmap.CompressFormat.JPEG, 85, stream);
                            } else if (file.length() / 1024 >= 2048 && file.length() / 1024 <= 4095) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inSampleSize = 3;
                                galleryBitmap = BitmapFactory.decodeFile(path, options);
                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                galleryBitmap.compress(Bitmap.CompressFormat.JPEG, 85, stream);
                            } else if (file.length() / 1024 >= 1024 && file.length() / 1024 <= 2048) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inSampleSize = 3;
                                galleryBitmap = BitmapFactory.decodeFile(path, options);
                            } else {
                                galleryBitmap = BitmapFactory.decodeFile(path);
                            }
                        } catch (Exception e) {
                        }
                    }
                } else if (data != null) {
                    try {
                        // On OutOfMemoryError it requests a collection and tries exactly once
                        // more. If that also fails, galleryBitmap stays null.
                        try {
                            // Decodes the full-size image through the content resolver; an
                            // IOException or other failure is caught by the outer handler with
                            // galleryBitmap still null.
                            galleryBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                        } catch (OutOfMemoryError oom) {
                            oom.printStackTrace();
                            try {
                                System.gc();
                                galleryBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                            }
                        }
                        selectedBitmap = galleryBitmap;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // Assigned again outside both branches so that the manufacturer path and the
                // missing-data case also update selectedBitmap, to null when nothing was decoded.
                selectedBitmap = galleryBitmap;
            }
            // Runs for both request codes, so a camera capture and a gallery pick share the same
            // check and launch.
            try {
                if (selectedBitmap == null) {
                    Toast.makeText(Home_Edit_Activity.this, "Please select Image", Toast.LENGTH_SHORT).show();
                } else {
                    // The intent carries only pos 0 and isFrames false; the image itself stays in
                    // the static selectedBitmap.
                    Intent editorIntent = new Intent(Home_Edit_Activity.this, Photo_Edit_Activity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("pos", 0);
                    bundle.putBoolean("isFrames", false);
                    editorIntent.putExtras(bundle);
                    startActivity(editorIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Static entry point that takes the activity explicitly; the camera tap in onCreate goes
     * through it.
     */
    public static void startCameraFor(Home_Edit_Activity activity) {
        activity.launchCamera();
    }

    /**
     * Builds the whole screen once: two permission dialogs, the adaptive banner, the interstitial
     * manager and the click handlers. The handlers share storageRequestCode and gallery_dialog
     * with onRequestPermissionsResult.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_edit);
        createbutton = findViewById(R.id.Create);
        photo_edit = findViewById(R.id.photo_edit);
        audioCutterButton = findViewById(R.id.mp3cutter);
        ringtones_list = findViewById(R.id.ringtones_list);

        cameraPermissionsDialog = new Dialog(Home_Edit_Activity.this);
        cameraPermissionsDialog.setCancelable(false);
        // requestFeature must come before setContentView; the platform rejects window features
        // requested after content has been added.
        cameraPermissionsDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        cameraPermissionsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        cameraPermissionsDialog.setContentView(R.layout.permissions_dialog_new);

        // Obtain the FirebaseAnalytics instance.
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        analyticsBundle = new Bundle();

        offlineImage = findViewById(R.id.offline_image);

        hdWallAdButton = findViewById(R.id.hd_wall_ad);
        transparentAdButton = findViewById(R.id.trans_ad);
        adViewContainer = findViewById(R.id.ad_view_container);
        admobContainerFb = findViewById(R.id.load_FB_AdMob_ad);

        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_adaptive_mid));
        // Clearing the container first leaves only the freshly created banner inside it.
        adViewContainer.removeAllViews();
        adViewContainer.addView(adView);

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = AdHelper.getDisplayMetrics(display);
        float density = outMetrics.density;
        int adWidthPixels = outMetrics.widthPixels;
        // The ad size API expects width in dp, so pixels are divided by density: 1080 px at
        // density 2.75 gives 392.7, truncated to 392.
        int adWidth = (int) (adWidthPixels / density);
        AdSize adaptiveBannerAdSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        adView.setAdSize(adaptiveBannerAdSize);

        adView.loadAd(adRequest);
        // HomeEditAdListener receives this activity and gets the banner's load callbacks.
        adView.setAdListener(new HomeEditAdListener(this));

        ProgressDialog dia = new ProgressDialog(Home_Edit_Activity.this);

        // The manager's analytics, params, nextScreen and eventPrefix fields are assigned
        // directly; every launch below sets nextScreen to 0 and eventPrefix before calling
        // launchActivity.
        interstitialManager = new InterstitialAdManager(Home_Edit_Activity.this);
        interstitialManager.analytics = FirebaseAnalytics.getInstance(Home_Edit_Activity.this);
        interstitialManager.params = new Bundle();
        interstitialManager.params.putString("Home_Edit_Activity","Home_Edit_Activity");


        // The close icon only dismisses; Keep Going dismisses and asks for CAMERA with code 321,
        // which onRequestPermissionsResult turns into a camera launch.
        Button btnKeepGoing = cameraPermissionsDialog.findViewById(R.id.keep_going);
        ImageView closeDialogBtn = cameraPermissionsDialog.findViewById(R.id.close_dialog);
        closeDialogBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraPermissionsDialog.dismiss();
            }
        });
        btnKeepGoing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraPermissionsDialog.dismiss();

                ActivityCompat.requestPermissions(Home_Edit_Activity.this, new String[]{CAMERA}, 321);
            }
        });

        // One storage dialog serves every button; only storageRequestCode, set by the caller,
        // tells the later callback what to resume.
        storagePermissionDialog = new Dialog(Home_Edit_Activity.this);
        storagePermissionDialog.setCancelable(false);
        storagePermissionDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        storagePermissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        storagePermissionDialog.setContentView(R.layout.permissions_dialog1);

        Button btnStorageKeepGoing = storagePermissionDialog.findViewById(R.id.keep_going);
        ImageView closeStorageDialogBtn = storagePermissionDialog.findViewById(R.id.close_dialog);
        closeStorageDialogBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                storagePermissionDialog.dismiss();
            }
        });
        btnStorageKeepGoing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                storagePermissionDialog.dismiss();
                // Uses whatever storageRequestCode holds at tap time, so the answer is routed to
                // the case matching the button that opened the dialog.
                ActivityCompat.requestPermissions(Home_Edit_Activity.this, new String[]{WRITE_EXTERNAL_STORAGE}, storageRequestCode);
            }
        });

        createbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From API 33 (TIRAMISU) the write-storage check is skipped and the action runs at
                // once; on lower versions the permission gates it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    Bundle eventBundle = AdHelper.createBundle("Main_SR", "Main_SR");
                    firebaseAnalytics.logEvent("SR_MNR_Btn", eventBundle);
                    interstitialManager.nextScreen=0;
                    interstitialManager.eventPrefix="mnr_btn";
                    interstitialManager.launchActivity(interstitialManager.nextScreen);
                    return;
                }

                int writesPermissionStorage = ContextCompat.checkSelfPermission(Home_Edit_Activity.this, WRITE_EXTERNAL_STORAGE);
                if (writesPermissionStorage != PackageManager.PERMISSION_GRANTED) {
                    // Code 123 makes a later grant resume this same interstitial launch.
                    requestCode = 123;
                    storageRequestCode = 123;
                    storagePermissionDialog.show();
                } else {
                    Bundle eventBundle = AdHelper.createBundle("Main_SR", "Main_SR");
                    firebaseAnalytics.logEvent("SR_MNR_Btn", eventBundle);
                    interstitialManager.nextScreen=0;
                    interstitialManager.eventPrefix="mnr_btn";
                    interstitialManager.launchActivity(interstitialManager.nextScreen);
                }
            }
        });

        // A new gallery dialog is built on each tap; gallery_dialog always points to the latest
        // one, which case 321 later dismisses.
        photo_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle eventBundle = AdHelper.createBundle("Main_SR", "Main_SR");
                firebaseAnalytics.logEvent("SR_photo_editor", eventBundle);
                gallery_dialog = new Dialog(Home_Edit_Activity.this);
                gallery_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                gallery_dialog.setContentView(R.layout.gallery_dialog);
                gallery_dialog.setCanceledOnTouchOutside(false);
                ImageView gallery = gallery_dialog.findViewById(R.id.btn_gallery);
                ImageView camera = gallery_dialog.findViewById(R.id.btn_camera);
                gallery_dialog.show();

                gallery.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            // AppOpenManager.shouldShowAd is cleared before each hand-off to
                            // another app or screen, here and in the handlers below.
                            AppOpenManager.shouldShowAd = false;
                            Intent intent = new Intent();
                            intent.setType("image/*");
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            startActivityForResult(Intent.createChooser(intent, "Complete action using"), 1);
                            gallery_dialog.dismiss();
                            return;
                        }

                        int writesPermissionStorage = ContextCompat.checkSelfPermission(Home_Edit_Activity.this, WRITE_EXTERNAL_STORAGE);

                        if (writesPermissionStorage != PackageManager.PERMISSION_GRANTED) {
                            // The gallery dialog stays open behind the permission dialog; case 654
                            // starts the pick after a grant.
                            storageRequestCode = 654;
                            storagePermissionDialog.show();
                        } else {
                            AppOpenManager.shouldShowAd = false;
                            Intent intent = new Intent();
                            intent.setType("image/*");
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            startActivityForResult(Intent.createChooser(intent, "Complete action using"), 1);
                            gallery_dialog.dismiss();
                        }
                    }
                });
                camera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int cameraPermission = ContextCompat.checkSelfPermission(Home_Edit_Activity.this, Manifest.permission.CAMERA);
                        // Without camera permission, explain it first in the dialog
                        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                            // The gallery dialog stays open so the camera can be retried; case 321
                            // dismisses it after a grant.
                            cameraPermissionsDialog.show();
                            return;
                        } else {
                            try {
                                AppOpenManager.shouldShowAd = false;
                                // Any exception from the launch is swallowed and the gallery
                                // dialog is dismissed regardless.
                                startCameraFor(Home_Edit_Activity.this);
                            } catch (Exception e) {

                            }
                            gallery_dialog.dismiss();
                        }
                    }
                });
            }
        });

        audioCutterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On API 33 and above audio access needs READ_MEDIA_AUDIO, which is requested
                // straight from the system with code 456, without the explanation dialog.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    int readStoragePermission = ContextCompat.checkSelfPermission(Home_Edit_Activity.this, READ_MEDIA_AUDIO);

                    if (readStoragePermission != PackageManager.PERMISSION_GRANTED) {
                        storageRequestCode = 456;
                        // The grant is answered by case 456, which opens TrimAudioActivity
                        // directly.
                        ActivityCompat.requestPermissions(Home_Edit_Activity.this, new String[]{READ_MEDIA_AUDIO}, 456);
                        return;
                    }
                    Bundle eventBundle = AdHelper.createBundle("Main_SR", "Main_SR");
                    firebaseAnalytics.logEvent("SR_Audio_Cutter_Btn", eventBundle);
                    pendingMode = 1;
                    startActivity(new Intent(getApplicationContext(), TrimAudioActivity.class));
                    return;
                }

                int writesPermissionStorage = ContextCompat.checkSelfPermission(Home_Edit_Activity.this, WRITE_EXTERNAL_STORAGE);

                if (writesPermissionStorage != PackageManager.PERMISSION_GRANTED) {
                    // Below API 33 the explanation dialog is shown, and its confirm button
                    // requests WRITE_EXTERNAL_STORAGE with this code 456.
                    storageRequestCode = 456;
                    storagePermissionDialog.show();
                } else {
                    Bundle eventBundle = AdHelper.createBundle("Main_SR", "Main_SR");
                    firebaseAnalytics.logEvent("SR_Audio_Cutter_Btn", eventBundle);
                    pendingMode = 1;
                    startActivity(new Intent(getApplicationContext(), TrimAudioActivity.class));
                }
            }
        });

        ringtones_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    Bundle eventBundle = AdHelper.createBundle("Main_SR", "Main_SR");
                    firebaseAnalytics.logEvent("SR_Saved_Ring_Btn", eventBundle);
                    startActivity(new Intent(getApplicationContext(), Saved_Files.class));
                    return;
                }

                int writesPermissionStorage = ContextCompat.checkSelfPermission(Home_Edit_Activity.this, WRITE_EXTERNAL_STORAGE);

                if (writesPermissionStorage != PackageManager.PERMISSION_GRANTED) {
                    // Code 987 makes a later grant open Saved_Files.
                    requestCode = 987;
                    storageRequestCode = 987;
                    storagePermissionDialog.show();
                } else {
                    Bundle eventBundle = AdHelper.createBundle("Main_SR", "Main_SR");
                    firebaseAnalytics.logEvent("SR_Saved_Ring_Btn", eventBundle);
                    startActivity(new Intent(getApplicationContext(), Saved_Files.class));
                }
            }
        });
        // Opens a store listing over the web URL first and retries with the market scheme only
        // when no app handles that URL.
        transparentAdButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppOpenManager.shouldShowAd = false;
                try {
                    Bundle params = new Bundle();
                    params.putString("Home_Edit_Activity", "Home_Edit_Activity");
                    firebaseAnalytics.logEvent("UI_TLW_AD", params);
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.Transparent.Screen.Live.Wallpaper");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (ActivityNotFoundException aException) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.Transparent.Screen.Live.Wallpaper")));
                }
            }
        });

        // Same pattern as the button above, for a second listing with its own analytics event.
        hdWallAdButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppOpenManager.shouldShowAd = false;
                try {
                    Bundle params = new Bundle();
                    params.putString("Home_Edit_Activity", "Home_Edit_Activity");
                    firebaseAnalytics.logEvent("UI_HD_WALL_AD", params);
                    final Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.HD.Wallpapers.Best.Wall.Backgrounds");
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(i);
                } catch (ActivityNotFoundException aException) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.HD.Wallpapers.Best.Wall.Backgrounds")));
                }
            }
        });
    }

    /**
     * Names the file JPEG_ plus a yyyyMMdd_HHmmss stamp and an underscore; createTempFile inserts
     * a generated number before .jpg, so two captures in the same second still get distinct files.
     */
    public final File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // The app-specific external directory; the file is created empty here and filled by the
        // camera app.
        File storageDir = Home_Edit_Activity.this.getExternalFilesDir(null);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir.getAbsoluteFile()      /* directory */
        );

        // Remember the path so onActivityResult can load the captured photo
        imagePath = image.getAbsolutePath();
        return image;
    }

    /**
     * Does nothing when no app handles ACTION_IMAGE_CAPTURE, and also does nothing when file
     * creation throws, since photoFile then stays null; no message is shown in either case.
     */
    public final void launchCamera() {
        Intent callCameraApplicationIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (callCameraApplicationIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The authority must match a FileProvider declared for this package, or
                // getUriForFile throws IllegalArgumentException.
                Uri photoURI = FileProvider.getUriForFile(this,
                        getPackageName() + ".provider",
                        photoFile);
                callCameraApplicationIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // The camera writes the full-size photo to photoURI; code 1122 makes
                // onActivityResult read it back through imagePath.
                startActivityForResult(callCameraApplicationIntent, 1122);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Routes each answer by the code the request used and reads only grantResults[0], since every
     * request here asks for one permission. An empty array, as when the request is interrupted,
     * makes cases 123, 456 and 987 return silently, while 654 and 321 show a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 123:
                if (grantResults.length <= 0) {
                    return;
                }
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Same interstitial launch as the Create button, but without logging the
                    // button event.
                    interstitialManager.nextScreen=0;
                    interstitialManager.eventPrefix="mnr_btn";
                    interstitialManager.launchActivity(interstitialManager.nextScreen);
                } else {
                    Toast.makeText(Home_Edit_Activity.this, "Permission is mandatory to proceed.", Toast.LENGTH_SHORT).show();
                }
                break;
            case 654:
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        AppOpenManager.shouldShowAd = false;
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(intent, "Complete action using"), 1);
                        // The storage dialog has already been dismissed by its own button, so this
                        // dismiss has no visible effect.
                        storagePermissionDialog.dismiss();
                    } else {
                        Toast.makeText(Home_Edit_Activity.this, "Please allow Storage permission.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(Home_Edit_Activity.this, "Something went worng. Please try again.", Toast.LENGTH_SHORT).show();
                }
                break;

            case 321:
                if (grantResults.length > 0) {
                    // A denial for the camera shows no message; only an empty result produces the
                    // toast.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        try {
                            AppOpenManager.shouldShowAd = false;
                            launchCamera();
                        } catch (Exception e) {
                        }
                        // gallery_dialog exists here because code 321 is only requested from the
                        // camera button inside that dialog.
                        gallery_dialog.dismiss();
                    }
                } else {
                    Toast.makeText(Home_Edit_Activity.this, "Something went worng. Please try again.", Toast.LENGTH_SHORT).show();
                }
                break;
            case 456:
                if (grantResults.length <= 0) {
                    return;
                }
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Opens TrimAudioActivity directly after a grant, without the analytics event
                    // the button path logs.
                    startActivity(new Intent(getApplicationContext(), TrimAudioActivity.class));
                } else {
                    Toast.makeText(Home_Edit_Activity.this, "Permission is mandatory to proceed.", Toast.LENGTH_SHORT).show();
                }
                break;
            case 987:
                if (grantResults.length <= 0) {
                    return;
                }
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Opens Saved_Files after a grant, again without the button's analytics event.
                    startActivity(new Intent(getApplicationContext(), Saved_Files.class));
                } else {
                    Toast.makeText(Home_Edit_Activity.this, "Permission is mandatory to proceed.", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }
}
