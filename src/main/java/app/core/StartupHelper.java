/*
 * Records startup events and, once the privacy terms are agreed, asks for the phone-state
 * permission. Whatever the player answers, it then reports activation to the channels and
 * publishes the device codes. start saves a startup event on every call, and a first-startup event
 * only while a stored flag is unset. afterAgree is a second way in, and it leads to the same
 * report step. report fills Constants.IMEI, IMEI2 and OAID, then notifies listeners of both.
 */
package app.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.permissions.OnPermission;
import com.beldano.sdk.util.permissions.XXPermissionUtils;
import com.beldano.sdk.util.permissions.XXPermissions;

import java.util.List;
import java.util.Objects;
import java.util.UUID;

/* Startup events; once the privacy terms are agreed: phone-state permission, channel reports, device codes. */
public class StartupHelper {
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;

    public static void start(Activity activity) {
        MMKVUtils.saveEventData(Constants.EventKey.SYS_STARTUP);
        // The flag is stored in MMKV, so the first-startup event is saved once, not on every
        // process start.
        if (!MMKVUtils.getBoolean("aw_started", false)) {
            MMKVUtils.putBoolean("aw_started", true);
            MMKVUtils.saveEventData(Constants.EventKey.SYS_STARTUP_FIRST);
        }
        // Boolean.TRUE.equals avoids unboxing a null IS_AGREE_POLICY; null or false skips the
        // permission step until afterAgree is called.
        if (Boolean.TRUE.equals(Constants.IS_AGREE_POLICY))
            afterAgree(activity);
    }

    /* also called by PrivacyHelper on agree */
    public static void afterAgree(Activity activity) {
        XXPermissions.with(activity).permission(PHONE).request(new OnPermission() {
            @Override
            public void hasPermission(List<String> granted, boolean all) {
                // Both callbacks run report, so a denial still leads to the channel reports and
                // the OAID.
                report(activity);
            }

            @Override
            public void noPermission(List<String> denied, boolean never) {
                report(activity);
            }
        });
    }

    private static void report(Activity activity) {
        ChannelManage.handleBaiduPermission();
        ChannelManage.activateReport();
        // Cleared first, so a denied permission or a thrown read leaves no value from an earlier
        // call.
        Constants.IMEI = Constants.IMEI2 = "";
        if (XXPermissionUtils.isPermissionGranted(activity, PHONE)) {
            try {
                TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                // getImei(slot) exists from API 26; older devices only offer getDeviceId, and
                // there the second slot stays empty.
                boolean hasImeiSlots = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
                Constants.IMEI = Objects.toString(hasImeiSlots ? tm.getImei(0) : tm.getDeviceId(), "");
                Constants.IMEI2 = Objects.toString(hasImeiSlots ? tm.getImei(1) : "", "");
            } catch (RuntimeException ignored) { // Android 10+ keeps the IMEI from apps
            }
        }
        // A random UUID is made only when nothing is stored under aw_oaid, so later launches reuse
        // the same value.
        String oaid = MMKVUtils.getString("aw_oaid");
        if (Kits.Empty.check(oaid))
            MMKVUtils.putString("aw_oaid", oaid = UUID.randomUUID().toString());
        Constants.OAID = oaid;
        Constants.OAID_IS_RANDOM_CREATE = true;
        AwSDKNotifier.notifyIMEI();
        AwSDKNotifier.notifyOAId();
    }
}
