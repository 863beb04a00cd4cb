/*
 * Connects a host game to the SDK through plain method calls, keeping all shared state in static
 * fields on AwSDK, Constants and the helper classes. initSdk does the one-time application setup:
 * channel SDKs, MMKV, a background lookup of the advertising ID and public IPs, and registration
 * of the lifecycle tracker. initWithActivity must then be called with the game's activity; it
 * resolves the app ID and key from manifest metadata or the static custom overrides, then starts
 * the API, crash handler, UI helpers and a delayed ad-config fetch. Login, pay, report and
 * float-ball calls forward to helpers. The game forwards its activity callbacks here, which
 * re-query pending orders and finish APK installs or H5 payments.
 */
package app.sdk.main;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.api.ApiFactory;
import app.api.SdkApi;
import app.api.SdkBootstrap;
import app.coin.CoinHelper;
import app.core.ActivityResultDispatcher;
import app.core.AdConfig;
import app.core.LoginStateHelper;
import app.core.StartupHelper;
import app.dialog.CoinPayCallback;
import app.dialog.ExitDialog;
import app.dialog.PayFallback;
import app.dialog.PayQueryHelper;
import app.dialog.UrlOpener;
import app.lifecycle.LifecycleTracker;
import app.lifecycle.SystemUiHelper;
import app.preview.ImagePreviewHelper;
import app.privacy.PrivacyHelper;
import app.report.GameDataReporter;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.AdReportData;
import com.beldano.sdk.bean.GameReportData;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.callback.ExchangeGamePropCallback;
import com.beldano.sdk.callback.ExitListener;
import com.beldano.sdk.callback.GameConfigDataCallback;
import com.beldano.sdk.callback.GameUserDataCallback;
import com.beldano.sdk.callback.LoginListener;
import com.beldano.sdk.callback.PayListener;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.ui.activity.WebPayActivity;
import com.beldano.sdk.ui.view.DockingView;
import com.beldano.sdk.util.AdvertisingIdUtil;
import com.beldano.sdk.util.AppExecutors;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.CrashHandler;
import com.beldano.sdk.util.HttpUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.PermissionsUtil;
import com.beldano.sdk.util.SystemBarUtil;
import com.beldano.sdk.util.download.InstallApkUtil;
import com.snail.antifake.jni.EmulatorDetectUtil;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.util.ArrayList;

public class SdkFacade {

    /**
     * Set on the first initSdk call and never reset, so application-level setup runs at most once
     * per process; volatile makes the write visible to other threads.
     */
    public static volatile boolean sInitialized;
    /**
     * Once set, later activities skip initWithActivity entirely, so rebinding AwSDK.mActivity to a
     * new activity goes through startFloatBall.
     */
    public static volatile boolean sActivityInitialized;
    /**
     * The same instance is registered in initSdk and removed in onActivityDestroy, so removal
     * finds the object that was added.
     */
    public final LifecycleTracker lifecycleCallbacks = new LifecycleTracker();

    public void initSdk(Application mApplication) {

        // Android 9 and later refuse to share one WebView data directory between processes, so
        // each secondary process gets its own suffix. This runs before the guard and therefore on
        // every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (PermissionsUtil.hasPermission) {
                String processName = Kits.Package.getProcessName(mApplication);
                // The main process is named after the package, so only secondary processes get a
                // suffix.
                if (!mApplication.getPackageName().equals(processName)) {//判断不等于默认进程名称
                    WebView.setDataDirectorySuffix(processName);
                }
            }
        }

        if (sInitialized) return;
        sInitialized = true;
        // Static application reference read by the background task below and by other helpers.
        AwSDK.mApplication = mApplication;
        ChannelManage.init();
        ChannelManage.initTouTiao();
        ChannelManage.initTencent();
        ChannelManage.initBaidu();
        // MMKV初始化
        MMKV.initialize(mApplication);
        //获取谷歌广告id
        AppExecutors.getInstance().networkIO().execute(() -> {
            // Runs on the network IO executor because both the advertising ID lookup and the IP
            // requests block.
            Constants.ADID = AdvertisingIdUtil.getGoogleAdId(AwSDK.mApplication);
            LogTool.e("adid:" + Constants.ADID);
            // An empty ID, or one beginning with that zero prefix, is stored as "", so readers
            // only need an emptiness check.
            if (Kits.Empty.check(Constants.ADID) || Constants.ADID.startsWith("00000000")) {
                Constants.ADID = "";
            }

            // Up to ten rounds with no pause, and each round requests only the address still
            // missing. Example: IPv4 arrives in round one and IPv6 in round three; that makes one
            // IPv4 request and three IPv6 requests before the break.
            for (int i = 0; i < 10; i++) {
                if (Kits.Empty.check(Constants.IPV4)) {
                    Constants.IPV4 = HttpUtil.getNetExtraNetIpAddress("http://4.ipw.cn");//第三方获取公网IP地址
                    if (!Kits.Empty.check(Constants.IPV4)) {
                        LogTool.d("IPV4：" + Constants.IPV4);
                    }
                }
                if (Kits.Empty.check(Constants.IPV6)) {
                    Constants.IPV6 = HttpUtil.getNetExtraNetIpAddress("http://6.ipw.cn");//第三方获取公网IP地址
                    if (!Kits.Empty.check(Constants.IPV6)) {
                        LogTool.d("IPV6：" + Constants.IPV6);
                    }
                }
                if (!Kits.Empty.check(Constants.IPV4) && !Kits.Empty.check(Constants.IPV6)) {
                    break;
                }
            }
        });
        // Registered after the guard, so repeated calls never add the tracker twice.
        mApplication.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public void setLoginListener(LoginListener mLoginListener) {
        // A later call replaces the earlier listener in the static field.
        AwSDK.mLoginListener = mLoginListener;
    }

    public void setPayListener(PayListener mPayListener) {
        AwSDK.mPayListener = mPayListener;
    }

    //===================================================================Activity====================================================
    public void initWithActivity(Activity mActivity) {
        if (sActivityInitialized) return;
        sActivityInitialized = true;
        AwSDK.mActivity = mActivity;
        // The window's decor view becomes the shared parent view other SDK parts read from
        // AwSDK.parentLayout.
        AwSDK.parentLayout = (ViewGroup) mActivity.getWindow().getDecorView();
        // Does nothing if the Application already called initSdk.
        initSdk(mActivity.getApplication());
        //获取appid
        Constants.IS_LANDSCAPE = Kits.isLandscapeScreen(mActivity);
        // Values come from the manifest meta-data under these keys.
        Constants.APP_ID = Kits.Package.getAppMetaData("AW_APP_ID");
        Constants.APP_KEY = Kits.Package.getAppMetaData("AW_APP_KEY");
        Constants.IS_SWITCH_IP = Kits.Package.getAppMetaData("AW_SWITCH_IP");
        Constants.SERVER_TYPE = Kits.Package.getAppMetaData("AW_SERVER_TYPE");

        // The overrides apply as a group only when customAppId is non-empty. customLandscape then
        // replaces the detected orientation even when it is false.
        if (!TextUtils.isEmpty(customAppId)) {
            Constants.APP_ID = customAppId;
            Constants.APP_KEY = customAppKey;
            Constants.IS_SWITCH_IP = customSwitchIp;
            Constants.IS_LANDSCAPE = customLandscape;
            Constants.SERVER_TYPE = customServerType;
        }
        // The label is used only in the log line below. "1" and "2" get their own labels; empty or
        // any other value falls back to the production label.
        String serverTypeName;
        if (!Kits.Empty.check(Constants.SERVER_TYPE)) {
            switch (Constants.SERVER_TYPE) {
                case "1":
                    serverTypeName = "预发布服";
                    break;
                case "2":
                    serverTypeName = "测试服";
                    break;
                default:
                    serverTypeName = "正式服";

                    break;
            }
        } else {
            serverTypeName = "正式服";
        }
        // The key itself is never logged; only whether it is present.
        LogTool.e(serverTypeName + "，切换IP:" + Constants.IS_SWITCH_IP + "，APP_ID:" + Constants.APP_ID
                + "，APP_KEY:" + (Kits.Empty.check(Constants.APP_KEY) ? "" : "******") + "，CHANNEL_ID:" + ChannelManage.channelId);

        //接口初始化
        ApiFactory.init();
        CrashHandler.getInstance().init();
        SdkBootstrap.init();
        // Runs after AwSDK.mActivity is set, because the UI helpers work on this activity.
        initUiComponents(mActivity);
        StartupHelper.start(mActivity);
        // Ad config is fetched on the main looper 2.5 seconds after startup, with false and no
        // callback.
        MainLooper.getInstance().postDelayed(() -> AdConfig.fetch(false, null), 2500);

    }

    /**
     * Also called from startFloatBall for a new activity. The visibility listener hides the system
     * bars again whenever they reappear.
     */
    public final void initUiComponents(Activity activity) {
        //侧边栏
        DockingView.showServerTypeHint();
        //图片预览
        ImagePreviewHelper.init(activity);
        PrivacyHelper.check(activity);
        SystemUiHelper.listen(activity, mVisibility -> SystemBarUtil.hideAllBottomUIMenu(activity));
    }

    //===================================================================登录====================================================
    public void login() {
        // Fast path: a logged-in user with cached info gets a notification with code 0 and no UI.
        // If the cache is missing, startLogin runs even though the user is logged in.
        if (LoginStateHelper.loggedIn) {
            LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
            if (userInfo != null) {
                AwSDKNotifier.notifyUserInfo(userInfo, 0);
                return;
            }
        }
        MainLooper.getInstance().post(LoginStateHelper::startLogin);
    }

    //===================================================================支付====================================================
    public void pay(PayData payData) {
        // With no pay types configured, the fallback handles the request and nothing else runs.
        if (Kits.Empty.check(Constants.PAY_TYPE_LIST)) {
            PayFallback.handleNoPayType();
            return;
        }
        // A restricted user returns silently and no listener is called.
        if (LoginStateHelper.isPayRestricted())
            return;

        // The H5 page is chosen only when "PAY_H5" is listed and WebPayActivity.webUrl is set;
        // otherwise the coin flow pays.
        boolean hasH5Pay = false;
        for (String type : Constants.PAY_TYPE_LIST) {
            if (type.equals("PAY_H5")) {
                hasH5Pay = true;
                break;
            }
        }
        //金额转Double
        try {
            // "6.00" becomes 6.0; an unparsable amount such as "abc" leaves the double value
            // unchanged.
            payData.setAmountDouble(Double.parseDouble(payData.amount));
        } catch (Exception ignored) {
        }
        if (hasH5Pay && !Kits.Empty.check(WebPayActivity.webUrl)) {
            // Kept in a static field as well as passed to start.
            WebPayActivity.payData = payData;
            LogTool.d("weburl :" + WebPayActivity.webUrl);
            WebPayActivity.start(AwSDK.mActivity, WebPayActivity.webUrl, payData);
        } else {
            new CoinPayCallback().pay(payData);
        }
    }

    //===================================================================退出登录====================================================
    public void logout() {
        SdkApi.logout(Constants.LogoutType.FROM_GAME);
    }

    //===================================================================退出游戏====================================================
    public void exit(Activity activity, ExitListener listener) {
        // Posted to the main looper so the dialog is shown on the UI thread, whatever thread the
        // caller is on.
        MainLooper.getInstance().post(() -> new ExitDialog().show(activity, listener));
    }

    //===================================================================显示浮标====================================================
    public void startFloatBall(Activity mActivity) {
        SdkConfigBean.DataBean userServerInfo = MMKVUtils.getSdkConfig();
        // Needs both the permission flag and a cached SDK config; otherwise it returns without
        // touching the activity binding.
        if (!PermissionsUtil.hasPermission || userServerInfo == null) {
            LogTool.e("");
            return;
        }
        AwSDK.mActivity = mActivity;
        AwSDK.parentLayout = (ViewGroup) mActivity.getWindow().getDecorView();
        initUiComponents(mActivity);
        //单例模式浮标
        FloatBallHelper.get().floatBall = null;
        FloatBallHelper.get().init();
        //开启贴边显示
        DockingView.showDockHint();
    }
    //===================================================================生命周期start====================================================

    public void onActivityResume(Activity activity) {
        //保持沉浸式
        SystemBarUtil.hideAllBottomUIMenu(activity);
        ChannelManage.onResume(activity);
        // The pending-order check runs when the 3.5 second delay ends, not at resume time, so an
        // order recorded in between is still queried.
        MainLooper.getInstance().postDelayed(() -> {
            if (Kits.Empty.check(ApiFactory.pendingPayOrder))
                return;
            PayQueryHelper.queryPending();
        }, 3500);
    }

    public void onActivityPause(Activity activity) {
        ChannelManage.onPause(activity);
        CoinHelper.pause();
    }

    /**
     * Unregisters the lifecycle tracker. sInitialized stays true, so a later initSdk does not
     * register it again.
     */
    public void onActivityDestroy(Activity activity) {
        GameDataReporter.release();
        CoinHelper.release();
        FloatBallHelper.get().finishFloatBall();
        try {
            Application app = AwSDK.mApplication;
            if (app != null) {
                app.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            }
        } catch (Exception e) {
            LogTool.e(e);
        }
    }

    /**
     * Empty hook; forwarding this callback has no effect.
     */
    public void onActivityCreated(Activity activity) {
    }

    public void onNewIntent(Intent intent) {

    }

    public void onActivityStopped(Activity activity) {
    }

    public void onActivityStarted(Activity activity) {
    }

    /**
     * Every result goes to the dispatcher first; the install and H5 checks below follow
     * independently.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ActivityResultDispatcher.dispatch(requestCode, resultCode, data);
        // The APK install resumes only if the activity is alive, the saved path is set and the
        // file passes the integrity check.
        if (requestCode == InstallApkUtil.CODE_APPLY_INSTALL_UNKNOWN_APP) {
            final Activity activity = AwSDK.mActivity;
            if (ContextUtil.isDestroy(activity)) {
                LogTool.e("activity is null!!!");
                return;
            }
            String apk_file_path = InstallApkUtil.APK_FILE_PATH;
            if (Kits.Empty.check(apk_file_path)) {
                LogTool.e("apk_file_path is null!!!");
                return;
            }

            if (!InstallApkUtil.apkIsIntact(activity, apk_file_path))
                return;
            final File file = new File(apk_file_path);

            // On Android 8.0 and later it installs only if the app may request package installs,
            // then returns either way. Older versions fall through to the H5 check below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//Android 8.0
                boolean haveInstallPermission = activity.getPackageManager().canRequestPackageInstalls();
                if (haveInstallPermission) {
                    InstallApkUtil.installApk(activity, file);
                }
                LogTool.e("没有安装未知来源应用权限");
                return;
            } else {
                InstallApkUtil.installApk(activity, file);
            }
        }
        // Matches either a PAID result code or the H5 request code.
        if (resultCode == WebPayActivity.PAID || requestCode == WebPayActivity.REQUEST) {
            try {
                // A stored H5 result has its page pay names mapped to SDK names, for example
                // "wechat" to "PAY_WEIXIN", and is then verified with query(payData, true).
                PayData payData = Constants.H5_PAY_RESULT;
                if (payData != null) {
                    if (!Kits.Empty.check(payData.getPayType())) {
                        if (payData.getPayType().equals("wechat"))
                            payData.setPayType("PAY_WEIXIN");
                        else if (payData.getPayType().equals("alipay"))
                            payData.setPayType("PAY_ALIPAY");
                    }
                    new PayQueryHelper().query(payData, true);
                } else {
                    // Without a stored result, the "data" extra's order number is reported as
                    // cancelled. A null intent throws here and is caught below.
                    PayData result = (PayData) data.getSerializableExtra("data");
                    if (result != null)
                        AwSDKNotifier.payCancelListener(result.orderNum);
                }
            } catch (Exception e) {
                LogTool.e(e);
            }
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        // Set on every focus change. Only gaining focus resumes the coin helper and hides the bars
        // again.
        Constants.IS_WINDOW_FOCUS_CHANGED = true;
        if (hasFocus) {
            CoinHelper.resume();
            SystemBarUtil.hideBottomUIMenu(AwSDK.mActivity);
        }
    }
    //===================================================================生命周期end====================================================

    //===================================================================模拟器====================================================
    public boolean isEmulator(Activity mActivity) {
        return EmulatorDetectUtil.isEmulator(mActivity);
    }

    //===================================================================数据上报====================================================
    public void reportAd(AdReportData adReportData) {
        // Ad reports are dropped while the config flag is off.
        if (AdConfig.adReportEnabled) {
            GameDataReporter.reportAd(adReportData);
        }
    }

    public void reportGameData(GameReportData gameReportData) {
        // Clears the server and role IDs on the caller's own object before it is reported.
        if (AdConfig.hideRoleInfo) {
            gameReportData.serverId = "";
            gameReportData.roleId = "";
        }
        GameDataReporter.reportGameData(gameReportData);
    }

    public void reportGameRole(String roleId) {
        GameDataReporter.reportRole(roleId);
    }

    // 获取用户游戏数据
    public void setGameUserDataCallback(GameUserDataCallback gameUserDataCallback) {
        // The callback is stored before the request, so the response can find it in the static
        // field. requestGameConfig and exchangeGameProp follow the same order.
        AwSDK.gameUserDataCallback = gameUserDataCallback;
        GameDataReporter.requestUserData();
    }

    public void submitExtraData(String type, String data) {
        GameDataReporter.submitExtraData(type, data);
    }

    /**
     * 获取游戏参数
     *
     * @param paramType               参数键
     * @param gameConfigDataCallback
     */
    public void requestGameConfig(String paramType, GameConfigDataCallback gameConfigDataCallback) {
        AwSDK.gameConfigDataCallback = gameConfigDataCallback;
        GameDataReporter.requestGameConfig(paramType);
    }

    /**
     * 福利兑换
     *
     * @param welfareGiftKey              福利键
     * @param exchangeGamePropCallback
     */
    public void exchangeGameProp(String welfareGiftKey, ExchangeGamePropCallback exchangeGamePropCallback) {
        AwSDK.exchangeGamePropCallback = exchangeGamePropCallback;
        GameDataReporter.exchangeGameProp(welfareGiftKey);
    }
    //===================================================================浮标====================================================

    public void showFloatBall() {
        // The flag is set before showing; hideFloatBall sets it to true before hiding.
        FloatBallHelper.isGameClose = false;
        FloatBallHelper.get().showFloatBall();
    }

    public void hideFloatBall() {
        FloatBallHelper.isGameClose = true;
        FloatBallHelper.get().hideFloatBall();
    }

    /**
     * 显示图片预览
     *
     * @param imageList 显示图片列表
     * @param selectPosition 当前预览图片索引
     */
    public void previewImages(ArrayList<String> imageList, int selectPosition) {
        // Ignored until initUiComponents has initialized the preview helper.
        if (ImagePreviewHelper.initialized) {
            ImagePreviewHelper.preview(imageList,selectPosition);
        }
    }

    /**
     * 显示内部H5页面
     * @param key 内部H5页面
     */
    public void showWebDialog(String key) {
        // An empty URL for the key shows nothing.
        String url = FloatBallHelper.getUrl(key, true);
        if (!Kits.Empty.check(url)) {
            FloatBallHelper.get().showWebDialog(url);
        }
    }

    /**
     * 用户协议和隐私协议
     * @param key 协议类型
     * AGREEMENT（用户协议）、PRIVACY（隐私协议）、CHILDREN（儿童隐私协议）
     */
    public void openDocument(String key) {
        // Unknown keys fall through the switch and nothing opens. Each document opens over
        // AwSDK.mActivity.
        if (Kits.Empty.check(key))
            return;
        switch (key) {
            case "AGREEMENT"://用户协议
                UrlOpener.open(AwSDK.mActivity, Constants.AGREEMENT_URL);
                break;
            case "PRIVACY"://隐私协议
                UrlOpener.open(AwSDK.mActivity, Constants.PRIVACY_URL);
                break;
            case "CHILDREN"://儿童隐私协议
                UrlOpener.open(AwSDK.mActivity, Constants.CHILDREN_URL);
                break;
        }
    }

    //===================================================================替换静态变量====================================================
    public static String customAppId;
    /**
     * Read only inside initWithActivity, so these and customAppId must be set before it runs; they
     * take effect only when customAppId is non-empty.
     */
    public static String customAppKey;
    public static boolean customLandscape;
    public static String customSwitchIp;
    public static String customServerType;

}
