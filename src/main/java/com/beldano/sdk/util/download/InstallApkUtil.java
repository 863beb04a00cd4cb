/*
 * Installs a downloaded APK through the system package installer and checks whether an APK file
 * can be parsed. On Android O and later, checkPermission first asks whether this app may install
 * packages; if not, it shows a toast and opens the unknown-sources settings screen for result on
 * the SDK's stored activity instead of installing. The path is kept in APK_FILE_PATH before that
 * check. apkIsIntact deletes an unparseable APK and wipes the whole download table.
 */
package com.beldano.sdk.util.download;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

import java.io.File;

public class InstallApkUtil {

    /**
     * Static and overwritten on every checkPermission call, so it holds only the most recent path.
     */
    public static String APK_FILE_PATH;
    /**
     * Request code for the settings screen; the answer arrives in that activity's onActivityResult
     * with this code.
     */
    public static int CODE_APPLY_INSTALL_UNKNOWN_APP = 1086;


    public static void checkPermission(Context context, String apkFilePath) {
        if (ContextUtil.isDestroy(context)) return;

        LogTool.e("\u5b89\u88c5APK\uff1a" + apkFilePath);
        APK_FILE_PATH = apkFilePath;
        File apkFile = new File(apkFilePath);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Reports whether the user has allowed this app to install packages from unknown
            // sources.
            boolean hasInstallPermission = context.getPackageManager().canRequestPackageInstalls();
            if (!hasInstallPermission) {
                //申请安装apk权限
                ToastUtil.toastLong(ResourceUtil.getString("aw_need_install_permission"));
                Uri packageURI = Uri.parse("package:" + DeviceUtil.getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                // The settings screen is launched from the SDK's stored activity rather than from
                // context; if that activity is destroyed nothing is started and no install
                // follows.
                if (!ContextUtil.isDestroy(AwSDK.mActivity)) {
                    AwSDK.mActivity.startActivityForResult(intent, CODE_APPLY_INSTALL_UNKNOWN_APP);
                }
            } else {
                installApk(context, apkFile);
            }
        } else {
            installApk(context, apkFile);
        }
    }

    public static void installApk(Context context, File apkFile) {
        if (ContextUtil.isDestroy(context)) return;

        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK allows starting the installer from a context that is not an Activity.
        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //对目标应用临时授权该Uri所代表的文件
            uri = FileProvider.getUriForFile(context, DeviceUtil.getPackageName() + ".fileprovider", apkFile);
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(installIntent);
    }

    public static boolean apkIsIntact(Context context, String apkFilePath) {
        if (ContextUtil.isDestroy(context)) return false;

        boolean isGood = false;
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return isGood;
        } else {
            // getPackageArchiveInfo returns null when the file is missing or cannot be parsed as a
            // package.
            if (pm.getPackageArchiveInfo(apkFilePath, PackageManager.GET_ACTIVITIES) == null) {
                File apkFile = new File(apkFilePath);
                if (apkFile.exists()) {
                    apkFile.delete();
                }
                DownloadDbHelper downloadDbHelper = new DownloadDbHelper(context);
                // This clears every download row, not only the one for this APK, so all downloads
                // restart from zero.
                downloadDbHelper.clearAll(downloadDbHelper.getWritableDatabase());
                LogTool.e("APK\u5df2\u635f\u574f\uff0c\u5220\u9664APK\u548c\u6570\u636e\u5e93\u7f13\u5b58");
                return false;
            } else {
                LogTool.e("APK\u672a\u635f\u574f");
                return true;
            }
        }
    }

}
