package com.zennoria.yzjapplication.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by Main_Page_Activity; a sticky service that keeps the app's process, and with it the
 * lock screen callbacks' state, alive while the app is in the background.
 */
public class LockService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
