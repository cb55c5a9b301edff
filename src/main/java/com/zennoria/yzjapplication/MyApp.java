package com.zennoria.yzjapplication;

import android.app.Application;

import com.zennoria.yzjapplication.events.LockScreenCallbacks;

/**
 * The application: registers the lock screen callbacks and keeps the path of the saved logo.
 */
public class MyApp extends Application {

    /** Path of the logo image saved by Main_Page_Activity's start-up task. */
    public static String logo;

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new LockScreenCallbacks());
    }
}
