/*
 * A builder for one permission request: with takes the Activity, permission adds names, and
 * request runs it. request asks the system only for names not yet granted and waits for that
 * Activity to resume, through an Application lifecycle listener, before it answers. answer
 * recomputes the grant state from scratch, so the callback reflects what the user chose rather
 * than the requested list.
 */
package com.beldano.sdk.util.permissions;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import com.beldano.sdk.util.ContextUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/* Asks for runtime permissions through the Activity. The system's permission screen pauses the
 * Activity; when it resumes, the callback gets the grant state as it then is. */
public class XXPermissions {
    private static final int REQUEST_CODE = 1025;
    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String... names) {
        // Duplicates are kept, and a repeated name shows up that many times in the callback lists.
        permissions.addAll(Arrays.asList(names));
        return this;
    }

    public void request(OnPermission callback) {
        // A destroyed Activity or a null callback means no request and no callback at all.
        if (ContextUtil.isDestroy(activity) || callback == null) return;
        List<String> denied = denied();
        if (denied.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            answer(callback);
            return;
        }
        // Registered before requestPermissions so the resume after the system screen cannot be
        // missed.
        activity.getApplication().registerActivityLifecycleCallbacks(new ResumeListener() {
            @Override
            public void onActivityResumed(Activity a) {
                if (a != activity) return;
                // Removed on the first matching resume so later resumes do not answer again.
                a.getApplication().unregisterActivityLifecycleCallbacks(this);
                answer(callback);
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                // If the Activity is destroyed before it resumes, the listener is removed and the
                // callback never runs.
                if (a == activity) a.getApplication().unregisterActivityLifecycleCallbacks(this);
            }
        });
        activity.requestPermissions(denied.toArray(new String[0]), REQUEST_CODE);
    }

    private List<String> denied() {
        List<String> denied = new ArrayList<>();
        for (String p : permissions) {
            if (!XXPermissionUtils.isPermissionGranted(activity, p)) denied.add(p);
        }
        return denied;
    }

    private void answer(OnPermission callback) {
        List<String> denied = denied();
        List<String> granted = new ArrayList<>(permissions);
        granted.removeAll(denied);
        if (denied.isEmpty()) {
            callback.hasPermission(granted, true);
            return;
        }
        // A partial result calls hasPermission(granted, false) first and then noPermission. Asking
        // for [A, B] with only A granted, and with B's rationale false, gives hasPermission([A],
        // false) and then noPermission([B], true).
        if (!granted.isEmpty()) callback.hasPermission(granted, false);
        boolean never = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String p : denied) never |= !activity.shouldShowRequestPermissionRationale(p);
        }
        callback.noPermission(denied, never);
    }

    private abstract static class ResumeListener implements Application.ActivityLifecycleCallbacks {
        public void onActivityCreated(Activity a, Bundle b) {
        }

        public void onActivityStarted(Activity a) {
        }

        public void onActivityPaused(Activity a) {
        }

        public void onActivityStopped(Activity a) {
        }

        public void onActivitySaveInstanceState(Activity a, Bundle b) {
        }

        public void onActivityDestroyed(Activity a) {
        }
    }
}
