/*
 * Reports whether this process holds a permission by checking it against its own pid and uid; a
 * null context or name gives false.
 */
package com.beldano.sdk.util.permissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

public class XXPermissionUtils {
    public static boolean isPermissionGranted(Context context, String permission) {
        return context != null && permission != null
                && context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }
}
