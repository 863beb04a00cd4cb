/*
 * Gives the host game one singleton entry point for SDK features: initialization, login, payment,
 * sharing, Activity lifecycle forwarding, data and ad reporting, and real-name checks. Many
 * methods log the "aw_method" marker and delegate to one shared SdkFacade, some by posting the
 * call onto the main looper. Others call helper classes or SdkApi directly. Listeners the host
 * registers are kept in public static volatile fields, so other code can pick them up when results
 * arrive. Several methods read LoginState.sdkInitialized and stop early when it is false.
 */
package com.beldano.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import app.api.ApiFactory;
import app.api.SdkApi;

import http.HttpError;

import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.AdReportData;
import com.beldano.sdk.bean.AuthNameBean;
import com.beldano.sdk.bean.GameReportData;
import com.beldano.sdk.bean.IndentStatusBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.callback.AwAdListener;
import com.beldano.sdk.callback.AwPrivacyListener;
import com.beldano.sdk.callback.BindWeChatListener;
import com.beldano.sdk.callback.DeviceCodeCallback;
import com.beldano.sdk.callback.ExchangeGamePropCallback;
import com.beldano.sdk.callback.ExitListener;
import com.beldano.sdk.callback.GameConfigDataCallback;
import com.beldano.sdk.callback.GameIndentListener;
import com.beldano.sdk.callback.GameIssuedListener;
import com.beldano.sdk.callback.GameUserDataCallback;
import com.beldano.sdk.callback.IndentCheckListener;
import com.beldano.sdk.callback.LoginListener;
import com.beldano.sdk.callback.PayFinishListener;
import com.beldano.sdk.callback.PayListener;
import com.beldano.sdk.callback.RefreshTokenFailListener;
import com.beldano.sdk.callback.ShowAuthNameListener;
import com.beldano.sdk.callback.ShowIndulgeHintListener;
import com.beldano.sdk.callback.UserAuthListener;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

import java.util.ArrayList;

import app.dialog.AuthNameHelper;
import app.dialog.GameEntry;
import app.dialog.LoginState;
import app.dialog.SwitchAccountHelper;

import helper.AdHelper;
import helper.IndulgeHelper;
import app.core.LoginStateHelper;
import app.share.ShareHelper;

import app.sdk.main.SdkFacade;

public class AwSDK {

    /**
     * One facade instance, created when the class loads and shared by every call below, so state
     * it keeps persists across calls.
     */
    private static final SdkFacade awSdkImpl = new SdkFacade();

    /**
     * Volatile, so a listener assigned on the host's thread is visible to reads made later on
     * another thread, such as work posted to the main looper.
     */
    public static volatile LoginListener mLoginListener;
    public static volatile PayListener mPayListener;

    public static volatile AwPrivacyListener awPrivacyListener;

    public static volatile UserAuthListener userAuthListener;

    public static volatile GameIssuedListener gameIssuedListener;

    public static volatile RefreshTokenFailListener refreshTokenFailListener;

    public static volatile BindWeChatListener bindWeChatListener;

    public static volatile AwAdListener awAdListener;

    public static volatile ShowIndulgeHintListener showIndulgeHintListener;
    public static volatile ShowAuthNameListener showAuthNameListener;

    /**
     * Not volatile and never assigned in this class; bindWeChat reads it when no WeChat app id is
     * configured.
     */
    public static Activity mActivity;

    public static Application mApplication;
    public static ViewGroup parentLayout;

    public static volatile PayFinishListener mPayFinishListener;
    public static volatile GameUserDataCallback gameUserDataCallback;
    public static volatile GameConfigDataCallback gameConfigDataCallback;
    public static volatile ExchangeGamePropCallback exchangeGamePropCallback;

    public static volatile DeviceCodeCallback deviceCodeCallback;

    private AwSDK() {}

    /**
     * Eagerly created singleton; the private constructor means getInstance is the only way to
     * reach these instance methods.
     */
    private final static AwSDK M_AW_SDK = new AwSDK();

    public static AwSDK getInstance() {
        return M_AW_SDK;
    }

    /**
     * 初始化Application
     *
     * @param application 初始化
     */
    public void initApplication(Application application) {
        LogTool.w("aw_method");
        awSdkImpl.initSdk(application);
    }

    /**
     * 登录的回调
     *
     * @param loginListener 登录
     */
    public void setLoginListener(LoginListener loginListener) {
        LogTool.w("aw_method");
        awSdkImpl.setLoginListener(loginListener);
    }

    /**
     * 支付的回调
     *
     * @param payListener 支付
     */
    public void setPayListener(PayListener payListener) {
        LogTool.w("aw_method");
        awSdkImpl.setPayListener(payListener);
    }

    /**
     * 初始化
     *
     * @param activity                activity
     * @param awPrivacyListener 隐私回调
     */
    public void init(Activity activity, AwPrivacyListener awPrivacyListener) {
        // Both arguments must be non-null, because this log line calls toString and getClass on
        // them before anything else runs.
        LogTool.w("aw_method" + awPrivacyListener.toString() + "  " + activity.getClass().getName());
        // Stored before initialization is posted, so the privacy listener is already in place when
        // initWithActivity runs later on the main looper.
        AwSDK.awPrivacyListener = awPrivacyListener;
        // Posted rather than run inline, so init returns before the facade has finished
        // initializing.
        MainLooper.getInstance().post(() -> awSdkImpl.initWithActivity(activity));
    }

    /**
     * 登录
     */
    public void startLogin() {
        LogTool.w("aw_method");
        // Both flags are written before login is called, so the login mode is already set when
        // login reads state; startLogin and fastLogin differ only in the fastLogin value.
        LoginState.loginRequested = true;
        LoginState.fastLogin = false;
        awSdkImpl.login();
    }

    /**
     * 快速登录
     */
    public void fastLogin() {
        LogTool.w("aw_method");
        LoginState.loginRequested = true;
        LoginState.fastLogin = true;
        awSdkImpl.login();
    }

    /**
     * 设置上报游戏id
     */
    public void setReportGameId(String reportGameId) {
        LogTool.w("aw_method reportGameId\uff1a" + reportGameId);
        // A null id is ignored and Constants.REPORT_GAME_ID keeps whatever value it had.
        if (reportGameId == null) {
            return;
        }
        Constants.REPORT_GAME_ID = reportGameId;
    }

    /**
     * 进入游戏主页
     */
    public void enterGameMain() {
        LogTool.w("aw_method");
        // Enters with empty strings for both the platform and game role ids.
        GameEntry.enter("", "");
    }

    /**
     * 进入游戏主页
     * @param platRoleId 平台id
     * @param gameRoleId 游戏id
     */
    public void enterGameMain(String platRoleId, String gameRoleId) {
        LogTool.w("aw_method");
        GameEntry.enter(platRoleId, gameRoleId);
    }

    /**
     * 支付
     *
     * @param payData 支付信息
     */
    public void pay(PayData payData) {
        LogTool.w("aw_method");
        // A call that isFastClick flags as repeated, given 1000, is dropped without any listener
        // being notified; otherwise the payment runs on the main looper.
        if (ClickUtils.isFastClick(1000)) {
            LogTool.w("");
            return;
        }
        MainLooper.getInstance().post(() -> awSdkImpl.pay(payData));
    }

    /**
     * 注销登录
     */
    public void logout() {
        LogTool.w("aw_method");
        awSdkImpl.logout();
    }

    /**
     * 显示切换账号
     */
    public void showSwitchAccountDialog() {
        LogTool.w("aw_method");
        SwitchAccountHelper.show();
    }

    /**
     * 退出
     */
    public void exit(Activity activity, ExitListener exitListener) {
        LogTool.w("aw_method");
        awSdkImpl.exit(activity, exitListener);
    }

    /**
     * 分享文本
     */
    public void shareText(Activity activity, String shareTitle, String shareDes) {
        LogTool.w("aw_method");
        // Sharing needs a non-empty ApiFactory.shareAppId; without it the call returns quietly
        // after logging.
        if (Kits.Empty.check(ApiFactory.shareAppId)) {
            LogTool.w("");
            return;
        }
        ShareHelper.shareText(activity, shareTitle, shareDes);
    }

    /**
     * 微信分享图片
     */
    public void weChatSharePicture(Activity activity, Bitmap bitmap, String picPath,
                                   int scene) {
        LogTool.w("aw_method");
        if (Kits.Empty.check(ApiFactory.shareAppId)) {
            LogTool.w("");
            return;
        }
        // A non-null bitmap wins over picPath; the call is skipped only when the bitmap is null
        // and the path is empty.
        if (bitmap == null && Kits.Empty.check(picPath)) {
            LogTool.w("");
            return;
        }
        if (bitmap != null) {
            ShareHelper.sharePicture(activity, bitmap, scene);
        } else {
            ShareHelper.sharePicture(activity, picPath, scene);
        }
    }

    /**
     * 微信分享url
     */
    public void weChatShareUrl(Activity activity, String shareUrl, String imagePath,
                               String shareTitle, int shareType) {
        LogTool.w("aw_method");
        // Same share-id guard as shareText; the URL, image path, title and type go to ShareHelper
        // unchanged.
        if (Kits.Empty.check(ApiFactory.shareAppId)) {
            LogTool.w("");
            return;
        }
        ShareHelper.shareUrl(activity, shareUrl, imagePath, shareTitle, shareType);
    }

    /**
     * 生命周期 ---------------------------------------------------------------------------------
     */
    public void onCreate(Activity activity) {
        LogTool.v("aw_method");
        // onCreate does not forward a create event; it only starts the float ball for this
        // Activity.
        awSdkImpl.startFloatBall(activity);
    }

    /**
     * 生命周期
     */
    public void onStart(Activity activity) {
        LogTool.v("aw_method");
        awSdkImpl.onActivityStarted(activity);
    }

    /**
     * 生命周期
     */
    public void onRestart(Activity activity) {
        LogTool.v("aw_method");
        // A restart is reported to the facade exactly like a start.
        awSdkImpl.onActivityStarted(activity);
    }

    /**
     * 生命周期
     */
    public void onResume(Activity activity) {
        LogTool.v("aw_method");
        awSdkImpl.onActivityResume(activity);
    }

    /**
     * 生命周期
     */
    public void onPause(Activity activity) {
        LogTool.v("aw_method");
        awSdkImpl.onActivityPause(activity);
    }

    /**
     * 生命周期
     */
    public void onStop(Activity activity) {
        LogTool.v("aw_method");
        awSdkImpl.onActivityStopped(activity);
    }

    /**
     * 生命周期
     */
    public void onDestroy(Activity activity) {
        LogTool.v("aw_method");
        awSdkImpl.onActivityDestroy(activity);
    }

    /**
     * 回调用 --------------------------------------------------------------------------------------
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        // Logged at verbose level under the "aw_dialog" tag, with the focus value, rather than the
        // usual method marker.
        LogTool.v("aw_dialog", "hasFocus:" + hasFocus);
        awSdkImpl.onWindowFocusChanged(hasFocus);
    }

    public void onNewIntent(Intent intent) {
        LogTool.v("aw_method");
        awSdkImpl.onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogTool.w("aw_method");
        awSdkImpl.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 是否使用模拟器
     */
    public boolean isEmulator(Activity activity) {
        LogTool.w("aw_method");
        return awSdkImpl.isEmulator(activity);
    }

    /**
     * 渠道ID，始终返回空字符串
     */
    public String getChannelId() {
        LogTool.w("aw_method");
        return "";
    }

    /**
     * 获取真实的渠道
     */
    public String getRealChannelId() {
        LogTool.w("aw_method");
        // Unlike getChannelId, returns whatever ChannelManage.channelId currently holds.
        return ChannelManage.channelId;
    }

    /**
     * 获取渠道类型
     */
    public String getChannelType() {
        LogTool.w("aw_method");
        return ChannelManage.channelType;
    }


    public void setDeviceCodeCallback(DeviceCodeCallback deviceCodeCallback) {
        // Only stores the callback, without logging and without passing it to the facade.
        AwSDK.deviceCodeCallback = deviceCodeCallback;
    }

    /**
     * 广告上报
     */
    public void adReport(AdReportData adReportData) {
        LogTool.w("aw_method");
        awSdkImpl.reportAd(adReportData);
    }

    /**
     * 数据上报
     */
    public void gameReport(GameReportData gameReportData){
        LogTool.w("aw_method");
        awSdkImpl.reportGameData(gameReportData);
    }

    /**
     * 存储游戏信息
     */
    public void saveUserGameData(String gameData){
        LogTool.w("aw_method");
        awSdkImpl.reportGameRole(gameData);
    }


    public void setPayFinishListener(PayFinishListener payFinishListener) {
        LogTool.w("aw_method");
        // Kept in this class's static field rather than handed to the facade.
        mPayFinishListener = payFinishListener;
    }


    /**
     * 获取游戏的用户数据
     */
    public void getUserGameData(GameUserDataCallback
                                        mGameUserDataCallback) {
        LogTool.w("aw_method");
        // Only registers the callback with the facade; nothing is returned here, and any user data
        // has to arrive through the callback.
        awSdkImpl.setGameUserDataCallback(mGameUserDataCallback);
    }

    /**
     * 游戏的配置信息保存
     */

    public void saveGameConfigData(String aKey, String aVal) {
        LogTool.w("aw_method");
        awSdkImpl.submitExtraData(aKey, aVal);
    }


    /**
     * 游戏的配置信息获取
     *
     * @param mKey                     key
     * @param mGameConfigDataCallback callback
     */
    public void getGameConfigData(String mKey, GameConfigDataCallback mGameConfigDataCallback) {
        LogTool.w("aw_method");
        // The key and callback go to the facade together, so the result comes back through that
        // callback rather than as a return value.
        awSdkImpl.requestGameConfig(mKey, mGameConfigDataCallback);
    }

    public void exchangeGameProp(String resultStr, ExchangeGamePropCallback mCallback) {
        LogTool.w("aw_method");
        awSdkImpl.exchangeGameProp(resultStr, mCallback);
    }


    public void showFloatBall(){
        LogTool.w("aw_method");
        // Posted to the main looper, as is hiding in hintFloatBall, which calls hideFloatBall.
        MainLooper.getInstance().post(awSdkImpl::showFloatBall);
    }

    public void hintFloatBall(){
        LogTool.w("aw_method");
        MainLooper.getInstance().post(awSdkImpl::hideFloatBall);
    }

    public void setUserAuthListener(UserAuthListener userAuthListener) {
        LogTool.w("aw_method");
        AwSDK.userAuthListener = userAuthListener;
    }

    public void setGameIssuedListener(GameIssuedListener gameIssuedListener) {
        LogTool.w("aw_method");
        AwSDK.gameIssuedListener = gameIssuedListener;
    }


    public void showAuthNameDialog() {
        LogTool.w("aw_method");
        AuthNameHelper.show();
    }

    public void setShowAuthNameListener(ShowAuthNameListener showAuthNameListener) {
        LogTool.w("aw_method");
        AwSDK.showAuthNameListener = showAuthNameListener;
    }

    public void setShowIndulgeHintListener(ShowIndulgeHintListener showIndulgeHintListener) {
        LogTool.w("aw_method");
        AwSDK.showIndulgeHintListener = showIndulgeHintListener;
    }

    public void indentCheck(String orderNo, IndentCheckListener indentCheckListener) {
        LogTool.w("aw_method");
        // Goes straight to SdkApi, with no initialization check, unlike queryGameIndent below.
        SdkApi.checkIndent(orderNo, indentCheckListener);
    }

    public void setRefreshTokenFailListener(RefreshTokenFailListener refreshTokenFailListener) {
        LogTool.w("aw_method");
        AwSDK.refreshTokenFailListener = refreshTokenFailListener;
    }

    public void queryGameIndent(String orderNo, GameIndentListener listener) {
        LogTool.w("aw_method");
        // Result codes: 0 when the SDK is not initialized or the request fails, 1 when the
        // response carries a non-zero status, 2 otherwise. For example, status 3 gives 1, while a
        // null body, null data or status 0 gives 2.
        if (!LoginState.sdkInitialized) {
            listener.onResult(0);
            return;
        }
        SdkApi.queryIndentByOutTradeNo(orderNo, new BaseHttpListener<IndentStatusBean>() {
            @Override
            public void onNext(IndentStatusBean indentStatusBean) {
                super.onNext(indentStatusBean);
                if (indentStatusBean != null &&
                        indentStatusBean.data != null &&
                        indentStatusBean.data.status != 0) {
                    listener.onResult(1);
                    return;
                }
                listener.onResult(2);
            }

            @Override
            public void onFail(HttpError error) {
                listener.onResult(0);
            }
        });
    }

    public void applyAuthName(Activity activity, String name, String idcardNumber) {
        LogTool.w("aw_method");
        // Returns silently before initialization; a bad name shows a toast, while a rejected id
        // card number returns here without one.
        if (!LoginState.sdkInitialized) {
            return;
        }
        if (!Kits.checkName(name)) {
            ToastUtil.toast(ResourceUtil.getString("aw_please_input_name"));
            return;
        }
        if (!Kits.checkIdCard(idcardNumber, true)) {
            return;
        }
        // Only onNext is overridden, so request failures get BaseHttpListener's default handling
        // and no success toast.
        SdkApi.certifyRealName(activity, name, idcardNumber,
                new BaseHttpListener<AuthNameBean>() {
            @Override
            public void onNext(AuthNameBean authNameBean) {
                super.onNext(authNameBean);
                // On a response with data, the anti-addiction state is updated first, then the
                // float ball web view reloads so it can reflect the new state, then the success
                // toast is shown.
                if (authNameBean != null &&
                        authNameBean.data != null) {
                    AuthNameBean.DataBean dataBean = authNameBean.data;
                    IndulgeHelper.updateAuthInfo(dataBean.is_adult, dataBean.sex, dataBean.age,
                            dataBean.birth_date, dataBean.left_play_time, dataBean.msg);
                    FloatBallHelper.get().webViewReLoad();
                    ToastUtil.toast(ResourceUtil.getString("aw_auth_success"));
                }
            }
        });
    }

    public void bindWeChat(BindWeChatListener listener) {
        LogTool.w("aw_method");
        // The listener is replaced before any check, so it is stored even when the call then
        // returns early.
        bindWeChatListener = listener;
        if (!LoginState.sdkInitialized) {
            // Before initialization the user sees a wait toast and nothing else happens.
            ToastUtil.toast(ResourceUtil.getString("aw_please_wait_sdk_init"));
            return;
        }
        // Stops without a message when LoginStateHelper reports an interception.
        if (LoginStateHelper.isIntercepted()) {
            return;
        }
        // without a WeChat app id the authorization goes through the server
        if (Kits.Empty.check(Constants.WX_APP_ID)) {
            SdkApi.openWeChat(mActivity, "authorize", null, "", "", "", 0);
            return;
        }
        // With a WeChat app id configured, binding is requested through WeChatHelper directly.
        wechat.WeChatHelper.requestBind();
    }

    public void shareDY(ArrayList<String> arrayList, int position) {
        LogTool.w("aw_method");
        // The image list and starting position go to the facade's preview on the main looper.
        MainLooper.getInstance().post(() -> awSdkImpl.previewImages(arrayList, position));
    }

    public void showWebViewDialog(String url) {
        LogTool.w("aw_method");
        // Posted to the main looper, so the dialog is created on the UI thread even when called
        // from elsewhere.
        MainLooper.getInstance().post(() -> awSdkImpl.showWebDialog(url));
    }

    public void setAwAdListener(AwAdListener awAdListener) {
        LogTool.w("aw_method");
        AwSDK.awAdListener = awAdListener;
    }

    public void loadAd(Activity activity, String orderNo, String extra, String ext) {
        LogTool.w("aw_method", orderNo);
        // loadAd and showAd differ only in the boolean passed to requestAd, true here and false in
        // showAd; both pass an empty string as the last argument.
        AdHelper.requestAd(activity, orderNo, extra, true, "");
    }

    public void showAd(Activity activity, String orderNo, String extra, String ext) {
        LogTool.w("aw_method", orderNo);
        AdHelper.requestAd(activity, orderNo, extra, false, "");
    }

    public void showAgreementDialog(String cacheKey) {
        LogTool.w("aw_method");
        // The cache key is handed to the facade's openDocument as is.
        awSdkImpl.openDocument(cacheKey);
    }
}
