package com.Pelvalix.Recorder.Audio.Video.Recorder;

import a.a.t3;
import a.e.d.h;

import android.app.Application;

/**
 * Application class for initializing third-party libraries
 * and the app open ad manager.
 */
public class Application_Sample extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        h.e(this);
        t3.u verbose = t3.u.VERBOSE;
        t3.u none = t3.u.NONE;
        t3.j = verbose;
        t3.i = none;
        t3.C(this);
        t3.U("YOUR_APP_ID");
        // The constructor registers the manager for activity and lifecycle callbacks, so no
        // reference needs to be stored here.
        new AppOpenManager(this);
    }

}
