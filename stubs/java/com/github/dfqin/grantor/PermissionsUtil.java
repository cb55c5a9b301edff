/*
 * Stand-in for the grantor permission library (com.github.dfqin.grantor), which no registry
 * serves. Checks and requests through Android's own permission API; the outcome is read when the
 * requesting activity comes back from the system's permission dialog.
 */
package com.github.dfqin.grantor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionsUtil {
    private static final int REQUEST_CODE = 0x4752;

    /** True when every permission is granted. */
    public static boolean hasPermission(Context context, String[] permissions) {
        return denied(context, permissions).length == 0;
    }

    /**
     * Reports at once when nothing is missing. Otherwise an activity asks the user through the
     * system dialog and the listener hears the result when the activity is resumed after it; any
     * other context cannot ask, so the missing ones are reported refused.
     */
    public static void requestPermission(Context context, final PermissionListener listener, final String[] permissions) {
        String[] missing = denied(context, permissions);
        if (missing.length == 0) {
            listener.permissionGranted(permissions);
            return;
        }
        if (!(context instanceof Activity)) {
            listener.permissionDenied(missing);
            return;
        }
        final Activity activity = (Activity) context;
        final Application app = activity.getApplication();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private boolean paused;

            @Override
            public void onActivityPaused(Activity a) {
                if (a == activity) paused = true;
            }

            @Override
            public void onActivityResumed(Activity a) {
                if (a != activity || !paused) return;
                app.unregisterActivityLifecycleCallbacks(this);
                String[] still = denied(activity, permissions);
                if (still.length == 0) {
                    listener.permissionGranted(permissions);
                } else {
                    listener.permissionDenied(still);
                }
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                if (a == activity) app.unregisterActivityLifecycleCallbacks(this);
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) { }
            @Override
            public void onActivityStarted(Activity a) { }
            @Override
            public void onActivityStopped(Activity a) { }
            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) { }
        });
        ActivityCompat.requestPermissions(activity, missing, REQUEST_CODE);
    }

    private static String[] denied(Context context, String[] permissions) {
        List<String> list = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                list.add(permission);
            }
        }
        return list.toArray(new String[0]);
    }
}
