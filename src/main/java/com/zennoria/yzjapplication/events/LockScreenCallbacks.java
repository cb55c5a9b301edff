/*
 * Application-wide lifecycle hook that counts started activities and shows LockScreenActivity when
 * the app comes back from the background. The count rises in onActivityStarted and falls in
 * onActivityStopped, which also records the stop time. onActivityResumed locks only when all of
 * these hold: the same activity is resumed again, it is the only started activity, more than 60
 * seconds have passed since the last stop, and LockLogo.jpg exists in the app's external files
 * directory.
 */
package com.zennoria.yzjapplication.events;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.zennoria.yzjapplication.activity.LockScreenActivity;

import java.io.File;

public class LockScreenCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * Public and static, so it is shared across instances; a value of one means exactly one
     * activity of the app is started.
     */
    public static int startedActivityCount = 0;
    private long lastStopTime;
    private Activity resumedActivity;

    @Override
    public void onActivityStarted(Activity activity) {
        LockScreenCallbacks.startedActivityCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // resumedActivity is null on the first resume, so the first launch never locks.
        if (resumedActivity == activity) {
            // this condition is true when the app was in background, but not killed (also no other activities from this app were opened)
            if (LockScreenCallbacks.startedActivityCount == 1) {
                showLockScreen(activity);
            }
        }

        resumedActivity = activity;
    }

    private void showLockScreen(Activity activity) {

        //LockLogo存在
        if (shouldLock(activity) && fileExists(activity.getExternalFilesDir(null) + "/LockLogo.jpg")) {
            Intent lockIntent = new Intent(activity, LockScreenActivity.class);
            lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(lockIntent);
        }

    }

    public boolean fileExists(String path) {
        boolean bFile = false;
        try {
            File file = new File(path);
            bFile = file.exists();
        } catch (Exception e) {
            bFile = false;
        }
        if (!bFile) {
            return false;
        }
        return true;
    }

    private boolean shouldLock(Activity activity) {
        if (!isTimeoutExpired()) return false;
        return !(activity instanceof LockScreenActivity); // don't lock the LockScreenActivity itself
    }

    private boolean isTimeoutExpired() {
        // For example, a stop at 10000 ms and a resume at 75000 ms gives 65000, which is over
        // 60000, so the lock shows; a resume at 50000 ms gives 40000 and no lock.
        return (System.currentTimeMillis() - this.lastStopTime) > 60000; // was inactive for more than 60 seconds
    }

    @Override
    public void onActivityStopped(Activity activity) {
        LockScreenCallbacks.startedActivityCount--;
        this.lastStopTime = System.currentTimeMillis();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
    @Override
    public void onActivityPaused(Activity activity) { }
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
    @Override
    public void onActivityDestroyed(Activity activity) { }

}
