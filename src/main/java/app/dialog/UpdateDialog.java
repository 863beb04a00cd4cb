/*
 * Drives the in-app update prompt: it shows a dialog with the new version's notes and either opens
 * the download link in a browser or downloads and installs the APK itself. showUpdateDialog builds
 * a fresh instance for each version result. Only the in-app download path uses DownloadManager: a
 * one-second scheduled task reads the latest ProgressBean, posts size and speed to the main
 * thread, and calls restartDownload after five zero-progress ticks. Dismissing the dialog cancels
 * any download and timer, then hands control to real-name auth, a pending quick login or
 * GameEntry.proceed.
 */
package app.dialog;

import android.app.Activity;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.api.SdkApi;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.CheckVersionBean;
import com.beldano.sdk.bean.ProgressBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.util.AppExecutors;
import com.beldano.sdk.util.BigDecimalUtil;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.download.DownloadDbHelper;
import com.beldano.sdk.util.download.DownloadManager;
import com.beldano.sdk.util.download.InstallApkUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;
import com.beldano.sdk.util.permissions.OnPermission;
import com.beldano.sdk.util.permissions.XXPermissions;

import java.io.File;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class UpdateDialog {
    /**
     * Controls whether the layout_service row is visible in each new dialog.
     */
    public static boolean showService;//是否显示客服按钮
    /**
     * Static labels loaded at class initialisation; setButtonText compares against
     * promptlyUpdateText to set isContinueState.
     */
    public static final String promptlyUpdateText = ResourceUtil.getString("aw_promptly_update");//立即更新
    public static final String continueUpdateText = ResourceUtil.getString("aw_continue_update");//继续更新
    public static final String goInstallText = ResourceUtil.getString("aw_go_install");//立即安装
    public BaseDialog dialog;

    public LinearLayout layoutButton;
    public RelativeLayout layoutPercent;
    public TextView tvSpeed;//下载速度
    public TextView tvPercent;
    public ProgressBar pbDownload;
    public TextView tvUpdate;

    /**
     * While true, showVersionDialog never sets apkFileName or apkFile, so checkDownloadedApk
     * leaves apkPath empty and the update button opens update_url in a browser.
     */
    public static boolean useLocalApk = true;

    public String updateUrl;
    public String apkFileName;//apk文件名
    public File apkFile;
    public String apkPath;//下载过的本地路径
    public DownloadManager downloadManager;

    /**
     * Set true just before a dialog is shown; cleared by dismissDialog and by the dismiss
     * listener.
     */
    public volatile static boolean dialogShowing;//是否展示中
    /**
     * 是否正在检查版本更新
     */
    public volatile static boolean checkingVersion;
    /**
     * Non-null only while a progress task is scheduled. restartDownload refuses to start a request
     * without it, and cancelTimer nulls it.
     */
    public ScheduledFuture<?> scheduledTimer;
    /**
     * Written by DownloadManager's onProgress and read by the timer thread on each tick; null
     * until the first progress report.
     */
    public ProgressBean progressBean;

    /**
     * When true, the next progress update leaves the speed text unchanged and then clears the
     * flag.
     */
    public boolean isContinueState;//为true时跳过一次网速显示
    /**
     * Downloaded size in MB at the previous tick; each tick's speed is the current size minus this
     * value.
     */
    public volatile double lastDownloadedMb;
    /**
     * Counts ticks with no progress bean or zero speed since the last restartDownload. A non-zero
     * tick does not reset it.
     */
    public volatile int retryCount;

    /**
     * A second call while a check is in flight skips the request and goes straight to
     * GameEntry.showEntry. Nothing here clears checkingVersion.
     */
    public static void startCheckVersion() {
        LogTool.e("startCheckVersion");
        if (!checkingVersion) {
            checkingVersion = true;
            SdkApi.checkVersion();
        } else {
            GameEntry.showEntry();
        }
    }

    /**
     * A new instance per call keeps download state, views and timer separate for each prompt.
     */
    public static void showUpdateDialog(CheckVersionBean.DataBean dataBean) {
        new UpdateDialog().showVersionDialog(dataBean);
    }

    /**
     * Returns before dialogShowing is set or anything is recorded when update_url is empty or the
     * notice window has passed.
     */
    public final void showVersionDialog(CheckVersionBean.DataBean versionBean) {
        dismissDialog();
        updateUrl = versionBean.update_url;
        String versionName = versionBean.version_name;
        if (Kits.Empty.check(updateUrl)) {
            LogTool.e("updateUrl is null !!!");
            return;
        }

        //检测展示策略
        long lastShowTimeSecond = MMKVUtils.getLastShowVersionDialogTime();
        long nowTimeSecond = System.currentTimeMillis() / 1000;
        int dayMode = versionBean.notice_mode;
        // With notice_mode 3 and a last show at 1,000,000 s, the limit is 1,000,000 + 259,200 =
        // 1,259,200: a check at 1,300,000 skips the dialog and one at 1,200,000 shows it. A mode
        // of 0 or no recorded show always passes.
        if (dayMode > 0 && lastShowTimeSecond > 0) {//上次展示时间有效，且距今已超过dayMode天则不展示
            if (lastShowTimeSecond + dayMode * 24L * 3600 < nowTimeSecond) {
                LogTool.e("更新提醒策略，不在提醒时间内");
                return;
            }
        }
        dialogShowing = true;
        MMKVUtils.saveEventData("app_update_show");
        // Every display moves the window start to now, so a dialog shown at least once every
        // notice_mode days keeps appearing.
        MMKVUtils.resetShowVersionDialogTime(nowTimeSecond);
        Activity activity = AwSDK.mActivity;
        int width = 340;
        if (Constants.IS_LANDSCAPE) {
            width = 400;
        }
        dialog = new BaseDialog.Builder(activity, "aw_dialog_version_update", getClass().getName())
                .widthDp(width)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_update"), v -> {
                    //点击立即更新 在新浏览器打开下载链接
                    if (ClickUtils.isFastClick()) {
                        return;
                    }
                    // apkPath is refreshed on each click because a download may have finished
                    // since the dialog opened.
                    MMKVUtils.saveEventData("app_update_start");
                    checkDownloadedApk();
                    // A browser opens only when no complete local APK is recorded and useLocalApk
                    // is true; otherwise storage permission is requested and then downloadApk
                    // runs.
                    if (Kits.Empty.check(apkPath) && useLocalApk) {
                        Kits.App.openBrowser(activity, versionBean.update_url);
                        return;
                    }
                    //申请存储权限后下载或安装
                    requestStoragePermission();
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_cancel"), v -> {
                    //以关闭Dialog 不退出游戏
                    MMKVUtils.saveEventData("app_update_cancel");
                    // Dismissing here also fires the dismiss listener, which moves on to auth,
                    // quick login or the game entry.
                    dismissDialog();
                })
                .addViewOnclick(ResourceUtil.getId(activity, "iv_hint_msg"), v -> {
                    MMKVUtils.saveEventData("app_update_click_show_msg");
                    new MessageDialog().show();
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_start_consult"), v -> {
                    MMKVUtils.saveEventData("app_update_click_start_consult");
                    // A configured service menu URL takes priority; ServiceDialog opens only when
                    // that URL is empty and IS_SHOW_SERVICE_DIALOG is set.
                    if (!Kits.Empty.check(Constants.KEFU_MENU_URL)) {
                        FloatBallHelper.get().showWebDialog(Constants.KEFU_MENU_URL);
                        return;
                    }
                    if (Constants.IS_SHOW_SERVICE_DIALOG) {
                        new ServiceDialog().show(activity);
                    }
                })
                .build();
        dialog.show();

        //禁止Back键
        dialog.setOnKeyListener((dialog, keyCode, event) ->
                keyCode == KeyEvent.KEYCODE_BACK);
        // Runs on every dismissal, whether from the cancel button or from dismissDialog, so
        // follow-up steps always happen exactly here.
        dialog.setOnDismissListener(di -> {
            //游戏入口数据校验
            dialogShowing = false;
            // Only one follow-up step runs: real-name auth first, then a pending quick login, else
            // GameEntry.proceed.
            if (AuthNameHelper.needAuth) {
                new AuthNameHelper().showAuthDialog(null, false, "", false);
            } else if (QuickLoginManager.pendingLogin) {
                QuickLoginManager.login("");
            } else {
                GameEntry.proceed();
            }
            //dismiss取消下载
            if (downloadManager != null) {
                // Stopping the download and timer here prevents further ticks or callbacks from
                // touching views of a closed dialog.
                downloadManager.cancel();
            }
            //取消定时器
            cancelTimer();
        });
        ((TextView) dialog.findViewById(ResourceUtil.getId(activity, "tv_title")))
                .setText(ResourceUtil.getString("aw_find_new_version") + "：v" + versionName);
        ((EditText) dialog.findViewById(ResourceUtil.getId(activity, "tv_msg")))
                .setText(versionBean.update_info);
        // With update_type 2 the cancel button is gone and Back is swallowed, so the dialog offers
        // no control that closes it.
        dialog.findViewById(ResourceUtil.getId(activity, "tv_cancel"))
                .setVisibility(versionBean.update_type == 2 ? View.GONE : View.VISIBLE);
        layoutButton = dialog.findViewById(ResourceUtil.getId(activity, "layout_button"));
        layoutPercent = dialog.findViewById(ResourceUtil.getId(activity, "layout_percent"));
        dialog.findViewById(ResourceUtil.getId(activity, "layout_service"))
                .setVisibility(showService ? View.VISIBLE : View.GONE);
        tvSpeed = dialog.findViewById(ResourceUtil.getId(activity, "tv_speed"));
        tvPercent = dialog.findViewById(ResourceUtil.getId(activity, "tv_percent"));
        pbDownload = dialog.findViewById(ResourceUtil.getId(activity, "pb_download"));
        tvUpdate = dialog.findViewById(ResourceUtil.getId(activity, "tv_update"));

        //不使用浏览器下载时，确定本地apk文件
        if (!useLocalApk) {
            // The file name is the last path segment up to its first dot, plus the version. For
            // example, "game-release.apk" with version 1.2.0 becomes "game-release_1.2.0.apk", and
            // "game.v2.apk" becomes "game_1.2.0.apk".
            String[] ss = updateUrl.split("/");
            apkFileName = ss[ss.length - 1].split("\\.")[0] + "_" + versionName + ".apk";
            apkFile = new File(Environment.getExternalStorageDirectory() + "/awsdk/download", apkFileName);
            if (apkFile.exists() || apkFile.isFile()) {
                setButtonText(continueUpdateText);
            }
        }
        // The final label is go-install when the download database holds a complete, intact APK
        // for apkFileName, and immediate-update otherwise.
        checkDownloadedApk();
        if (Kits.Empty.check(apkPath)) {
            setButtonText(promptlyUpdateText);
        } else {
            setButtonText(goInstallText);
        }
    }

    /**
     * 本地下载的最新版本apk
     */
    public final void checkDownloadedApk() {
        if (Kits.Empty.check(apkFileName)) {
            return;
        }
        Activity activity = AwSDK.mActivity;
        DownloadDbHelper dbHelper = new DownloadDbHelper(activity);
        ProgressBean progressBean = dbHelper.findProgressByFileName(apkFileName);
        if (progressBean != null && progressBean.getSize() != 0
                && progressBean.getSize() == progressBean.getProgress()) {

            String downloadedPath = progressBean.getPath();
            if (InstallApkUtil.apkIsIntact(activity, downloadedPath)) {
                apkPath = downloadedPath;
                return;
            }
        }
        apkPath = "";
    }

    /**
     * downloadApk runs from hasPermission without checking the all flag; a denial only shows a
     * toast.
     */
    public final void requestStoragePermission() {
        XXPermissions.with(AwSDK.mActivity).permission("android.permission.WRITE_EXTERNAL_STORAGE").request(new OnPermission() {
            @Override
            public void hasPermission(List<String> granted, boolean all) {
                downloadApk();
            }

            @Override
            public void noPermission(List<String> denied, boolean never) {
                ToastUtil.toast(ResourceUtil.getString("aw_no_permission_hint"));
            }
        });
    }

    /**
     * Cancels any earlier progress task first so that two timers never tick for one instance.
     */
    public final void downloadApk() {
        cancelTimer();

        Activity activity = AwSDK.mActivity;
        //判断网络
        if (!Kits.isNetConnected(activity)) {
            ToastUtil.toast(ResourceUtil.getString("aw_net_fail_hint"));
            return;
        }

        //判断SD卡是否存在
        String sdStatus = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(sdStatus)) {
            ToastUtil.toast(ResourceUtil.getString("aw_no_storeage_hint"));
            return;
        }
        // An intact local APK goes straight to installation with no download. A damaged one is
        // forgotten and the label is reset before downloading again.
        if (!Kits.Empty.check(apkPath)) {
            if (InstallApkUtil.apkIsIntact(activity, apkPath)) {
                InstallApkUtil.checkPermission(activity, apkPath);
                return;
            } else {
                setButtonText(promptlyUpdateText);
                apkPath = "";
            }
        }
        // Hides the buttons and shows the zeroed progress area before the request starts.
        showDownloadingUi();

        // DownloadManager reports through these callbacks. onSuccess and onError restore the
        // buttons, which also cancels the timer.
        downloadManager = new DownloadManager(activity, new DownloadManager.HttpDownLoad() {
            @Override
            public void onSuccess(ProgressBean p) {
                LogTool.e(FastJsonUtils.toJson(p));
                //下载完成自动执行，开始安装
                showButtonsUi();
                // Even a completed download must pass the integrity check before it is offered for
                // install; otherwise the user gets the immediate-update label and a toast.
                if (!InstallApkUtil.apkIsIntact(activity, p.getPath())) {
                    setButtonText(promptlyUpdateText);
                    ToastUtil.toast(ResourceUtil.getString("aw_apk_fail_hint"));
                    return;
                }
                setButtonText(goInstallText);
                apkPath = p.getPath();
                InstallApkUtil.checkPermission(activity, apkPath);
            }

            @Override
            public void onError(Throwable e, int errorCode) {
                //下载错误
                LogTool.e(e);
                // apkPath is cleared so the next click downloads again instead of installing a
                // partial file.
                apkPath = "";
                showButtonsUi();
                setButtonText(continueUpdateText);
                ToastUtil.toast(ResourceUtil.getString("aw_install_fail_reinstall_hint"));
            }

            @Override
            public void onProgress(ProgressBean p) {
                //下载中
                apkPath = "";
                // Only the latest bean is kept; the timer samples it once a second instead of
                // redrawing on every callback.
                progressBean = p;
                //如果是从本地读取的进度，标记为继续下载
                if (progressBean.isFirstLocal) {
                    // Progress resumed from disk would show the whole earlier part as one second's
                    // speed. Since lastDownloadedMb starts at 0, a resumed 40 MB would read as
                    // 40M/S, so that first reading is hidden.
                    isContinueState = true;
                }
            }
        });
        // The timer must exist before restartDownload, which returns early when scheduledTimer is
        // null. Ticks start one second later and repeat one second after each finishes.
        scheduledTimer = AppExecutors.getInstance().scheduledExecutor()
                .scheduleWithFixedDelay(this::onDownloadTick, 1, 1, TimeUnit.SECONDS);
        restartDownload();
    }

    /**
     * Runs on the scheduled executor's thread, so text updates are posted to the main looper.
     */
    private void onDownloadTick() {
        // A tick with no progress yet counts toward the five-tick restart through resetSpeed.
        if (progressBean == null) {
            retryCount++;
            LogTool.e("mProgressBean is null!!!");
            MainLooper.getInstance().post(this::resetSpeed);
            return;
        }
        long progress = progressBean.getProgress();
        double max = progressBean.getSize();
        // For example, 5,242,880 of 10,485,760 bytes gives 0.5 × 100 = 50 percent.
        int percentNumber = (int) ((progress / max) * 100);
        if (pbDownload != null) {
            pbDownload.setProgress(percentNumber);
        }

        //计算下载网速
        double currentDownloadedSizeMb = BigDecimalUtil.div(progress, 1024d * 1024d, 2);
        double totalSizeMb = BigDecimalUtil.div(max, 1024d * 1024d, 2);
        double speed = BigDecimalUtil.subDouble(currentDownloadedSizeMb, lastDownloadedMb);
        MainLooper.getInstance().post(() -> updateProgressUi(currentDownloadedSizeMb, totalSizeMb, speed));
    }

    /**
     * Runs on the main thread after a tick with no progress bean and shows zero speed before the
     * stall check.
     */
    private void resetSpeed() {
        if (tvSpeed != null) {
            tvSpeed.setText("0M/S");
        }
        checkStalledDownload();
    }

    /**
     * Runs on the main thread. It updates lastDownloadedMb and counts a zero-speed tick before the
     * stall check.
     */
    private void updateProgressUi(double current, double total, double speed) {
        if (tvPercent != null) {
            tvPercent.setText(current + "M/" + total + "M");
        }
        LogTool.w("当前每秒下载速度：" + speed + "M/S");
        // A pending continue state suppresses the speed text once, then clears the flag.
        if (tvSpeed != null && !isContinueState) {
            tvSpeed.setText(speed + "M/S");
        }
        isContinueState = false;
        lastDownloadedMb = current;
        if (speed == 0) {
            retryCount++;
        }
        checkStalledDownload();
    }

    /**
     * Five counted ticks trigger a new request; restartDownload resets the counter, so the next
     * restart needs another five.
     */
    public final void checkStalledDownload() {
        if (retryCount >= 5) {
            LogTool.e("连续5秒下载进度为0，重连");
            restartDownload();
        }
    }

    /**
     * The counters are reset even when the guard then returns.
     */
    public final void restartDownload() {
        retryCount = 0;
        lastDownloadedMb = 0;
        // Once showButtonsUi or cancelTimer has nulled the timer, a late posted stall check cannot
        // start a new request.
        if (scheduledTimer == null || downloadManager == null) {
            return;
        }
        //开始下载，传入有效下载链接、要保存的文件、从断点续传还是重新下载
        downloadManager.downloadGet(updateUrl, apkFile, 0);
    }

    /**
     * Any label other than immediate-update sets isContinueState; setting goInstallText, for
     * example, hides the next speed reading.
     */
    public void setButtonText(String text) {
        isContinueState = !text.equals(promptlyUpdateText);
        if (tvUpdate != null) {
            tvUpdate.setText(text);
        }
    }

    public final void showDownloadingUi() {
        if (layoutButton != null) {
            layoutButton.setVisibility(View.GONE);
        }
        if (layoutPercent != null) {
            layoutPercent.setVisibility(View.VISIBLE);
        }
        resetProgressUi();
    }

    /**
     * Also cancels the timer, so progress ticks stop as soon as the buttons return.
     */
    public void showButtonsUi() {
        if (layoutButton != null) {
            layoutButton.setVisibility(View.VISIBLE);
        }
        if (layoutPercent != null) {
            layoutPercent.setVisibility(View.GONE);
        }
        cancelTimer();
        resetProgressUi();
    }

    /**
     * Zeroes the speed, percent text and bar without changing which layout is visible.
     */
    public final void resetProgressUi() {
        if (tvSpeed != null) {
            tvSpeed.setText("0M/S");
        }
        if (tvPercent != null) {
            tvPercent.setText("");
        }
        if (pbDownload != null) {
            pbDownload.setProgress(0);
        }
    }

    /**
     * cancel(true) interrupts a tick that is running. Nulling the field marks that no download is
     * being tracked.
     */
    public void cancelTimer() {
        if (scheduledTimer != null) {
            scheduledTimer.cancel(true);
            scheduledTimer = null;
        }
    }

    /**
     * Clears the flag before dismissing; dismiss() then triggers the dismiss listener, which
     * clears it again and runs the follow-up step.
     */
    public final void dismissDialog() {
        dialogShowing = false;
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
