/*
 * Gathers static helpers: null-tolerant emptiness and digit checks, and package, version,
 * meta-data and process lookups through AwSDK.mApplication. It also launches another app or a
 * browser and validates phone numbers, names, resident ids and verify codes; checkPhone,
 * checkVerifyCode and checkIdCard with toast set show their own error toast. The remaining helpers
 * test dates, network state and orientation. Package lookups give 0 or an empty string when they
 * fail.
 */
package com.beldano.sdk.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.beldano.sdk.AwSDK;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class Kits {

    /**
     * Each overload treats null as empty; which overload runs depends on the argument's static
     * type.
     */
    public static class Empty {
        public static boolean check(String s) {
            return s == null || s.isEmpty();
        }

        public static boolean check(Collection<?> c) {
            return c == null || c.isEmpty();
        }

        public static boolean check(Map<?, ?> m) {
            return m == null || m.isEmpty();
        }

        /**
         * Dispatches on the runtime type, so a String passed as an Object is still checked for
         * length; any other non-null object counts as not empty.
         */
        public static boolean check(Object o) {
            if (o instanceof String) return check((String) o);
            if (o instanceof Collection) return check((Collection<?>) o);
            if (o instanceof Map) return check((Map<?, ?>) o);
            return o == null;
        }

        /* false for null or "" */
        public static boolean isDigitsOnly(String s) {
            if (check(s)) return false;
            for (int i = 0; i < s.length(); i++) {
                // Only ASCII 0-9 pass, unlike Character.isDigit, which also accepts digits from
                // other scripts.
                if (s.charAt(i) < '0' || s.charAt(i) > '9') return false;
            }
            return true;
        }
    }

    public static class Package {
        /**
         * Returns null when there is no application yet or the lookup throws; the getters below
         * then return 0 or an empty string.
         */
        private static PackageInfo info() {
            Context c = AwSDK.mApplication;
            if (c == null) return null;
            try {
                return c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
            } catch (Exception e) {
                return null;
            }
        }

        @SuppressWarnings("deprecation")
        public static int getVersionCode() {
            PackageInfo info = info();
            return info == null ? 0 : info.versionCode;
        }

        public static String getVersionName() {
            PackageInfo info = info();
            return info == null || info.versionName == null ? "" : info.versionName;
        }

        /* aapt stores numeric values as ints, so read with get() */
        @SuppressWarnings("deprecation")
        public static String getAppMetaData(String key) {
            Context c = AwSDK.mApplication;
            if (c == null || key == null) return "";
            try {
                ApplicationInfo ai = c.getPackageManager().getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA);
                Bundle meta = ai.metaData;
                Object v = meta == null ? null : meta.get(key);
                return v == null ? "" : String.valueOf(v);
            } catch (Exception e) {
                return "";
            }
        }

        public static String getProcessName(Context context) {
            String name = null;
            // Application.getProcessName exists from API 28; older versions scan the running
            // processes for this pid.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                name = Application.getProcessName();
            } else {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                if (am != null && am.getRunningAppProcesses() != null) {
                    int pid = android.os.Process.myPid();
                    for (ActivityManager.RunningAppProcessInfo p : am.getRunningAppProcesses()) {
                        // The loop does not break, so the last match wins; if there is no match or
                        // the name is empty, the package name is returned.
                        if (p.pid == pid) name = p.processName;
                    }
                }
            }
            return Empty.check(name) ? context.getPackageName() : name;
        }
    }

    public static class App {
        public static void startApplication(Activity activity, String pkg, String cls, String appName) {
            if (ContextUtil.isDestroy(activity)) return;
            try {
                // Throws NameNotFoundException when pkg is not installed, so the toast below shows
                // before any launch is tried.
                activity.getPackageManager().getPackageInfo(pkg, 0);
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setComponent(new ComponentName(pkg, cls));
                // NEW_TASK starts the other app in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            } catch (PackageManager.NameNotFoundException | ActivityNotFoundException e) {
                ToastUtil.toast(String.format(ResourceUtil.getString("aw_util_app_not_installed"), appName));
            }
        }

        public static void openBrowser(Activity activity, String url) {
            if (ContextUtil.isDestroy(activity) || Empty.check(url)) return;
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                LogTool.e(e);
            }
        }
    }

    public static Map<String, String> sortMapByKey(Map<String, String> map) {
        // Returns a copy sorted by natural String order and never returns null; keys b, a, C come
        // out as C, a, b because uppercase sorts first.
        return map == null ? new TreeMap<>() : new TreeMap<>(map);
    }

    public static boolean checkPhone(String phone) {
        if (Empty.check(phone)) {
            ToastUtil.toast(ResourceUtil.getString("aw_util_phone_empty"));
            return false;
        }
        // Requires 11 digits: a 1, then 3-9, then nine more; 13812345678 passes and 12812345678
        // fails.
        if (!phone.matches("1[3-9]\\d{9}")) {
            ToastUtil.toast(ResourceUtil.getString("aw_util_phone_error"));
            return false;
        }
        return true;
    }

    /* 2-15 Chinese characters, "·" allowed (names of minorities); the caller toasts */
    public static boolean checkName(String name) {
        // The range covers the basic CJK Unified Ideographs block; the middle dot is the only
        // other character allowed.
        return name != null && name.matches("[\\u4e00-\\u9fff·]{2,15}");
    }

    /**
     * Weight i is 2^(17-i) mod 11 for the 17 leading digits; the first is 2^17 mod 11 = 7.
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by the weighted sum mod 11: remainder 0 needs 1, remainder 2 needs X, remainder 3
     * needs 9.
     */
    private static final String ID_CHECK = "10X98765432";

    /* 18-char resident id: 17 digits, ISO 7064 MOD 11-2 check char, a real birth date */
    public static boolean checkIdCard(String id, boolean toast) {
        boolean ok = id != null && id.length() == 18 && Empty.isDigitsOnly(id.substring(0, 17));
        if (ok) {
            int sum = 0;
            // If the weighted sum is 189, then 189 % 11 = 2, so the 18th character must be X; a
            // lowercase x also passes because of the toUpperCase.
            for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
            // Characters 7 to 14 (substring 6..14) hold the birth date as yyyyMMdd.
            ok = Character.toUpperCase(id.charAt(17)) == ID_CHECK.charAt(sum % 11) && isBirthDate(id.substring(6, 14));
        }
        if (!ok && toast) {
            // A null or empty id gets its own message; any other failure, a wrong length included,
            // gets the general error message.
            ToastUtil.toast(ResourceUtil.getString(Empty.check(id) ? "aw_util_idcard_empty" : "aw_util_idcard_error"));
        }
        return ok;
    }

    private static boolean isBirthDate(String yyyyMMdd) {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.US);
        // Non-lenient parsing rejects month 13 or day 31 of a 30-day month instead of rolling it
        // into the next month.
        f.setLenient(false);
        try {
            Date d = f.parse(yyyyMMdd);
            // Years before 1900 and dates after the current moment fail; a birth date of today
            // passes.
            return Integer.parseInt(yyyyMMdd.substring(0, 4)) >= 1900 && !d.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }

    public static boolean checkVerifyCode(String code) {
        if (Empty.check(code)) {
            ToastUtil.toast(ResourceUtil.getString("aw_util_verify_code_empty"));
            return false;
        }
        // Accepts 4 to 6 digits: 1234 and 123456 pass, 1234567 fails.
        if (!code.matches("\\d{4,6}")) {
            ToastUtil.toast(ResourceUtil.getString("aw_util_verify_code_error"));
            return false;
        }
        return true;
    }

    public static boolean isToday(Date date) {
        if (date == null) return false;
        Calendar now = Calendar.getInstance();
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Compares year and day of year in the device's default time zone.
        return now.get(Calendar.YEAR) == c.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR);
    }

    @SuppressWarnings("deprecation")
    public static boolean isNetConnected(Context context) {
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reads the active network through the deprecated NetworkInfo API; connected means that
        // network reports a connection, not that a server can be reached.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isLandscapeScreen(Context context) {
        // A null context gives false, and any orientation other than landscape also gives false.
        return context != null
                && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
