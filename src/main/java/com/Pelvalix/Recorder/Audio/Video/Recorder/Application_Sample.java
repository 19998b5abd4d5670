package com.Pelvalix.Recorder.Audio.Video.Recorder;

import android.app.Application;

import com.google.firebase.FirebaseApp;
import com.onesignal.OneSignal;

/**
 * Application class for initializing third-party libraries
 * and the app open ad manager.
 */
public class Application_Sample extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
        OneSignal.LOG_LEVEL verbose = OneSignal.LOG_LEVEL.VERBOSE;
        OneSignal.LOG_LEVEL none = OneSignal.LOG_LEVEL.NONE;
        OneSignal.setLogLevel(verbose, none);
        OneSignal.initWithContext(this);
        OneSignal.setAppId("YOUR_APP_ID");
        // The constructor registers the manager for activity and lifecycle callbacks, so no
        // reference needs to be stored here.
        new AppOpenManager(this);
    }

}
