/*
 * Maps a resource name and type to its id in the host app's own package through
 * Resources.getIdentifier; the four typed getters only fix the type. A null Context falls back to
 * the SDK's Application, then its Activity, and either no Context or an empty name gives 0.
 */
package com.beldano.sdk.util;

import android.content.Context;

import com.beldano.sdk.AwSDK;

/* Resources looked up by name in the app's package; 0 / "" when not found. */
public class ResourceUtil {
    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static String getString(String name) {
        Context c = AwSDK.mApplication != null ? AwSDK.mApplication : AwSDK.mActivity;
        int id = getIdentifier(c, name, "string");
        // With no Context at all, getIdentifier has already returned 0, so c is never used while
        // null.
        return id == 0 ? "" : c.getString(id);
    }

    private static int getIdentifier(Context context, String name, String type) {
        if (context == null) context = AwSDK.mApplication != null ? AwSDK.mApplication : AwSDK.mActivity;
        if (context == null || Kits.Empty.check(name)) return 0;
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
