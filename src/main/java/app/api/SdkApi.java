/*
 * Wraps the SDK's server calls as static methods: version check, session refresh, analytics
 * upload, rolling notices, sharing setup, payment, verification codes, account changes, notices
 * and rankings, and platform-coin recharge. Most request methods build a HashMap of parameters and
 * often sign it by sorting keys with Kits.sortMapByKey, joining them with HttpUtil.getParamStr,
 * appending Constants.APP_KEY and taking an MD5. Each then subscribes a BaseHttpListener to an
 * ApiFactory endpoint through RxSchedulers. Several flows chain: init starts rolling-notice
 * polling, fetchNotice falls back to fetchRanking and then the bind-phone prompt, and a 409
 * payment failure reloads recharge gears. Results are written into static fields of RollMsgView,
 * GameEntry, RankingManager and RechargeConfig.
 */
package app.api;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.base.BaseHttpResult;
import com.beldano.sdk.bean.AuthNameBean;
import com.beldano.sdk.bean.BalanceBean;
import com.beldano.sdk.bean.BindWXBean;
import com.beldano.sdk.bean.CheckVersionBean;
import com.beldano.sdk.bean.CouponBean;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.EventV3Data;
import com.beldano.sdk.bean.IndentStatusBean;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.NoticeBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.PayHandData;
import com.beldano.sdk.bean.PayResultBean;
import com.beldano.sdk.bean.PcRechargeGearsBean;
import com.beldano.sdk.bean.QueryUserInfoBean;
import com.beldano.sdk.bean.RankingBean;
import com.beldano.sdk.bean.RedWhiteConfigBean;
import com.beldano.sdk.bean.RollMsgBean;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.bean.WXConfigBean;
import com.beldano.sdk.callback.IndentCheckListener;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.floatball.floatballview.RollMsgView;
import com.beldano.sdk.util.AppExecutors;
import com.beldano.sdk.util.Base64Util;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.HttpUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MD5Util;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ProgressDialogUtil;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;
import com.beldano.sdk.util.xxeta.XXTeaUtil;
import com.snail.antifake.jni.EmulatorDetectUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.dialog.AuthNameHelper;
import app.dialog.BindPhoneDialog;
import app.dialog.CoinPayCallback;
import app.dialog.CouponDialog;
import app.dialog.ErrorDialog;
import app.dialog.GameEntry;
import app.dialog.PayQueryHelper;
import app.dialog.RankingManager;
import app.dialog.RechargeConfig;
import app.dialog.UpdateDialog;

import app.core.EventStore;
import app.core.EventV3Store;
import app.core.LoginStateHelper;
import app.core.SdkInitializer;

import http.HttpError;
import http.RxSchedulers;

import app.pay.AlipayPayHelper;
import app.share.ShareHelper;
import app.privacy.PrivacyHelper;
import app.coin.CoinHelper;
import app.roll.RollMsgManager;

/**
 * Only static members; v2Logged, v3Logged and initialized are the only state this class keeps
 * itself.
 */
public class SdkApi {
    /*版本检测*/
    public static void checkVersion() {
        // A stored user is required; without one the user is sent to login and no request is made.
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        if (userInfo == null) {
            LoginStateHelper.toLogin();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("app_id", Constants.APP_ID);
        params.put("channel_id", ChannelManage.channelId);
        params.put("version_code", "" + Kits.Package.getVersionCode());
        params.put("sdk_ver", "" + Constants.SDKVersionName.VERSION_CODE);  // 接入sdk的版本号
        params.put("package_name", DeviceUtil.getPackageName());  // app中接入sdk的manifest的包名
        // The signed string is the key-sorted parameters joined by HttpUtil.getParamStr with
        // Constants.APP_KEY appended, and its MD5 becomes sign; sign itself is added after hashing
        // so it is never part of its own input.
        String sign = HttpUtil.getParamStr(Kits.sortMapByKey(params));
        String source = sign + "" + Constants.APP_KEY;
        sign = MD5Util.md5Encode(source);
        params.put("sign", sign);
        // user_id is added after sign is computed, so it is sent but not covered by the signature;
        // moving this put above the signing step would change the signed string.
        params.put("user_id", userInfo.account);
        ApiFactory.versionApi()
                .checkVersion(params)
                .compose(RxSchedulers.io())
                .compose(RxSchedulers.mainThread())
                .subscribe(new BaseHttpListener<CheckVersionBean>() {
                    @Override
                    public void onNext(CheckVersionBean bean) {
                        super.onNext(bean);
                        if (bean != null) {
                            CheckVersionBean.DataBean data = bean.data;
                            if (data != null) {
                                // An update dialog opens only when update_url is non-empty and
                                // update_type is 1 or 2; for example update_type 0, or type 1 with
                                // an empty URL, falls through to the game entry.
                                if (!Kits.Empty.check(data.update_url)) {
                                    int update_type = data.update_type;
                                    if (update_type == 1 || update_type == 2) {
                                        UpdateDialog.showUpdateDialog(data);
                                        return;
                                    }
                                }
                            }
                        }
                        // Reached for a null body, null data or any case that does not open the
                        // update dialog, so onNext ends in exactly one of the two screens.
                        GameEntry.showEntry();
                    }

                    @Override
                    public void onFail(HttpError error) {
                        super.onFail(error);
                        // A 401 failure skips the error dialog; every other failure type shows a
                        // new ErrorDialog after the base handling.
                        if (error.getType() != 401) {
                            new ErrorDialog().show();
                        }
                    }
                });
    }

    /**
     * Sends the given token with device identifiers, SDK and app versions and an emulator flag;
     * unlike most calls here the map is not signed, and the caller's listener receives the result
     * directly.
     */
    public static void refreshLogin(String token, BaseHttpListener<LoginResultBean> httpListener) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("machine_name", Build.MODEL);
        params.put("os", "android");
        params.put("imei", Constants.IMEI);
        params.put("imei2", Constants.IMEI2);
        params.put("oaid", Constants.OAID);
        params.put("android_id", DeviceUtil.getAndroidId());
        params.put("mac", DeviceUtil.getMac());
        params.put("app_id", Constants.APP_ID);
        params.put("sdk_version", Constants.SDKVersionName.VERSION_NAME);
        params.put("app_version", Kits.Package.getVersionName());  //应用版本号
        // The emulator check runs against AwSDK.mActivity, and the boolean is sent as the string
        // "true" or "false".
        boolean checkEmulator = EmulatorDetectUtil.isEmulator(AwSDK.mActivity);
        params.put("is_simulator", checkEmulator + "");
        ApiFactory.userApi()
                .refreshToken(params)
                .compose(RxSchedulers.io())
                .compose(RxSchedulers.mainThread())
                .subscribe(httpListener);
    }

    //////////////////////////////////////轮播公告/////////////////////////////////////////

    public static boolean v2Logged = true;
    /**
     * v2Logged and v3Logged start true and are cleared on the first successful regular 2.0 or 3.0
     * upload, so each success message is logged at most once per process.
     */
    public static boolean v3Logged = true;
    /**
     * Guards init so polling and SdkInitializer.init run only on the first call.
     */
    public static boolean initialized;

    /*只执行一次：启动轮播公告并初始化*/
    public static void init() {
        if (initialized)
            return;
        // Set before the work starts, so any repeat call returns at once.
        initialized = true;
        startRollMsgPolling();
        SdkInitializer.init();
    }

    //////////////////////////////////////数据上报/////////////////////////////////////////

    /*每3秒上报一次缓存的事件*/
    public static void startEventReport(SdkConfigBean.DataBean bean) {
        // Checked once when scheduling; if reporting is disabled for this bean nothing is
        // scheduled.
        if (isReportDisabled(bean))
            return;
        // Runs reportEvents immediately and then 3000 ms after each run ends; there is no guard
        // here, so each call to startEventReport adds another schedule.
        AppExecutors.getInstance().scheduledExecutor().scheduleWithFixedDelay(
                () -> reportEvents(bean),
                0L,
                3000L,
                TimeUnit.MILLISECONDS);
    }

    /*上报地址都为空，或2.0、3.0上报都未开启时不上报*/
    public static boolean isReportDisabled(SdkConfigBean.DataBean bean) {
        // True in three cases: both upload URLs empty, no config or no dc section, or both report
        // flags equal to 0. For example is_report_to_dc_v2 = 0 and is_report_to_dc_v3 = 1 with a
        // non-empty eventV3Url gives false.
        if (Kits.Empty.check(ApiFactory.eventV2BaseUrl) && Kits.Empty.check(ApiFactory.eventV3Url))
            return true;
        if (bean == null || bean.dc == null)
            return true;
        return bean.dc.is_report_to_dc_v2 == 0 && bean.dc.is_report_to_dc_v3 == 0;
    }

    /**
     * Rechecks the config on every tick, so changes to the URLs take effect without rescheduling.
     */
    public static void reportEvents(SdkConfigBean.DataBean bean) {
        if (isReportDisabled(bean))
            return;
        // The lists are read on the scheduler thread and handed to the network task; the same list
        // objects go to the stores' remove methods after a "200".
        List<EventData> events = EventStore.getEvents();
        List<EventV3Data> v3Events = EventV3Store.getEvents();
        List<EventV3Data> sysEvents = EventV3Store.getSysEvents();
        // Only the regular v2 and v3 lists decide whether to go on; pending sys events alone do
        // not start an upload, since reportV3 sends them only alongside regular events.
        if (Kits.Empty.check(events) && Kits.Empty.check(v3Events))
            return;
        SdkConfigBean.DataBean.DCBean dc = bean.dc;
        // V2 then V3 run one after the other on a single networkIO task, so a slow V2 post delays
        // V3 in the same cycle.
        AppExecutors.getInstance().networkIO().execute(() -> {
            reportV2(dc, events);
            reportV3(dc, v3Events, sysEvents);
        });
    }

    /*数据中心2.0上报*/
    public static void reportV2(SdkConfigBean.DataBean.DCBean dc, List<EventData> events) {
        // Skips when 2.0 reporting is off, its base URL is empty, or there is nothing cached.
        if (dc.is_report_to_dc_v2 == 0 || Kits.Empty.check(ApiFactory.eventV2BaseUrl))
            return;
        if (Kits.Empty.check(events))
            return;
        // Posts only if at least one item has a non-empty events field; one such item is enough to
        // send the whole list, empty entries included.
        boolean hasEvents = false;
        Iterator<EventData> iterator = events.iterator();
        while (iterator.hasNext()) {
            if (!Kits.Empty.check(iterator.next().events)) {
                hasEvents = true;
                break;
            }
        }
        if (!hasEvents)
            return;
        // Empty serializer output logs an error and leaves the events in the store for the next
        // cycle.
        String json = FastJsonUtils.toJson(events);
        if (Kits.Empty.check(json)) {
            LogTool.e("json is null!");
            return;
        }
        LogTool.v("aw_event", "\u6570\u636e\u4e2d\u5fc32.0\u5f00\u59cb\u4e0a\u62a5\u6570\u636e\uff1a" + json);
        // 签名：别名_秒级时间戳_ + md5(别名_时间戳_ + 数据 + _ + 解密后的key)
        String prefix = dc.alias + "_" + System.currentTimeMillis() / 1000L + "_";
        // sign = md5(prefix + json + "_" + key), where key is dc.key decrypted by XXTeaUtil with
        // Constants.APP_KEY; sendPost then receives Base64 of prefix + sign alongside the JSON
        // body.
        String sign = MD5Util.md5Encode(prefix + json + "_"
                + XXTeaUtil.decryptBase64StringToString(dc.key, Constants.APP_KEY));
        String code = HttpUtil.sendPost(ApiFactory.eventV2BaseUrl + "/api/v1/event", Base64Util.encode(prefix + sign), json);
        LogTool.v("aw_event", "\u6570\u636e\u4e2d\u5fc32.0\u4e0a\u62a5\u8bf7\u6c42\u8fd4\u56decode:" + code);
        // Only a "200" result removes the sent events; any other code keeps them, so the next
        // 3-second cycle resends the same data plus anything new.
        if (code.equals("200")) {
            if (v2Logged) {
                LogTool.w("\u6570\u636e\u4e2d\u5fc32.0\u4e0a\u62a5\u6210\u529f");
                v2Logged = false;
            }
            EventStore.remove(events);
        }
    }

    /*数据中心3.0上报，有SYS事件时先上报SYS事件*/
    public static void reportV3(SdkConfigBean.DataBean.DCBean dc, List<EventV3Data> events, List<EventV3Data> sysEvents) {
        // Same gates as reportV2, using the 3.0 flag and eventV3Url, and the same
        // at-least-one-non-empty rule for the regular events.
        if (dc.is_report_to_dc_v3 == 0 || Kits.Empty.check(ApiFactory.eventV3Url))
            return;
        if (Kits.Empty.check(events))
            return;
        boolean hasEvents = false;
        Iterator<EventV3Data> iterator = events.iterator();
        while (iterator.hasNext()) {
            if (!Kits.Empty.check(iterator.next().events)) {
                hasEvents = true;
                break;
            }
        }
        if (!hasEvents)
            return;
        String json = FastJsonUtils.toJson(events);
        if (Kits.Empty.check(json)) {
            LogTool.e("json is null!");
            return;
        }
        // Sys events are posted first with dc.awsdk_alias and dc.awsdk_key under the same signing
        // scheme; their result is only logged and never stops the regular upload below.
        if (!Kits.Empty.check(sysEvents)) {
            String sysJson = FastJsonUtils.toJson(sysEvents);
            boolean hasSysEvents = false;
            Iterator<EventV3Data> sysIterator = sysEvents.iterator();
            while (sysIterator.hasNext()) {
                if (!Kits.Empty.check(sysIterator.next().events)) {
                    hasSysEvents = true;
                    break;
                }
            }
            if (hasSysEvents) {
                LogTool.v("aw_event_v3",
                        "\u6570\u636e\u4e2d\u5fc33.0\u5f00\u59cb\u4e0a\u62a5SYS\u6570\u636e\uff1a" + sysJson);
                String sysPrefix = dc.awsdk_alias + "_" + System.currentTimeMillis() / 1000L + "_";
                String sysSign = MD5Util.md5Encode(sysPrefix + sysJson + "_"
                        + XXTeaUtil.decryptBase64StringToString(dc.awsdk_key, Constants.APP_KEY));
                // This success log is gated by v3Logged but does not clear it; only the regular
                // upload below clears it.
                if (HttpUtil.sendPost(ApiFactory.eventV3Url, Base64Util.encode(sysPrefix + sysSign), sysJson).equals("200") && v3Logged) {
                    LogTool.w("aw_event_v3",
                            "\u6570\u636e\u4e2d\u5fc33.0\u4e0a\u62a5awsdk sys\u4e8b\u4ef6\u6210\u529f");
                }
            }
        }
        LogTool.v("aw_event_v3", "\u6570\u636e\u4e2d\u5fc33.0\u5f00\u59cb\u4e0a\u62a5\u6570\u636e\uff1a" + json);
        // A fresh prefix with a new timestamp is built after the sys post, using dc.alias and
        // dc.key rather than the awsdk values.
        String prefix = dc.alias + "_" + System.currentTimeMillis() / 1000L + "_";
        String sign = MD5Util.md5Encode(prefix + json + "_"
                + XXTeaUtil.decryptBase64StringToString(dc.key, Constants.APP_KEY));
        String code = HttpUtil.sendPost(ApiFactory.eventV3Url, Base64Util.encode(prefix + sign), json);
        LogTool.v("aw_event_v3", "\u6570\u636e\u4e2d\u5fc33.0\u4e0a\u62a5\u8bf7\u6c42\u8fd4\u56decode:" + code);
        // A "200" removes only the regular v3 events that were just sent.
        if (code.equals("200")) {
            if (v3Logged) {
                LogTool.w("aw_event_v3", "\u6570\u636e\u4e2d\u5fc33.0\u4e0a\u62a5\u6210\u529f");
                v3Logged = false;
            }
            EventV3Store.remove(events);
        }
    }

    /*启动轮播公告*/
    public static void startRollMsgPolling() {
        // When RollMsgView.pollingEnabled is false no task is scheduled at all.
        if (!RollMsgView.pollingEnabled)
            return;
        // First fetch runs at once, then 600 seconds after each previous run returns; each run
        // only starts an async request, so the delay is counted from the request start.
        AppExecutors.getInstance().scheduledExecutor().scheduleWithFixedDelay(
                () -> fetchRollMsg(false),
                0,
                600,
                TimeUnit.SECONDS);
    }

    /*获取轮播公告，self为true时带上self参数*/
    public static void fetchRollMsg(boolean self) {
        // Without a stored token nothing is requested and the current messages stay as they are.
        String token = MMKVUtils.getToken();
        if (Kits.Empty.check(token))
            return;
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        // The self flag adds "self" = "1" and later clears RollMsgView.selfRequested on success.
        if (self)
            params.put("self", "1");
        ApiFactory.userApi()
                .getRollMsg(params)
                .compose(RxSchedulers.io())
                .compose(RxSchedulers.mainThread())
                .subscribe(new BaseHttpListener<RollMsgBean>() {
                    @Override
                    public void onNext(RollMsgBean rollMsgBean) {
                        // super.onNext is not called here; a null data block clears the messages
                        // the same way a failure does.
                        RollMsgBean.DataBean data = rollMsgBean.data;
                        if (data == null) {
                            clearRollMsg();
                            return;
                        }
                        // Replaces the message list, clears selfRequested only for self requests,
                        // and rewinds msgIndex to 0 so display restarts from the first message
                        // before RollMsgManager shows it.
                        RollMsgView.messages = data.list;
                        if (self)
                            RollMsgView.selfRequested = false;
                        RollMsgView.msgIndex = 0;
                        RollMsgManager.getInstance().show(false);
                    }

                    @Override
                    public void onFail(HttpError httpError) {
                        // Any failure clears the messages rather than keeping the previous list.
                        clearRollMsg();
                    }

                    private void clearRollMsg() {
                        RollMsgView.messages = null;
                        RollMsgManager.getInstance().clear();
                    }
                });
    }

    //////////////////////////////////////悬浮球/////////////////////////////////////////

    /*绑定微信*/
    public static void bindWeChat(String sessionId) {
        // Sends the session id with the stored token and package name; onFail is not overridden,
        // so failures go only through the default BaseHttpListener handling.
        Map<String, String> params = new HashMap<>();
        params.put("token", MMKVUtils.getToken());
        params.put("session_id", sessionId);
        params.put("package_name", DeviceUtil.getPackageName());  // app中接入sdk的manifest的包名
        ProgressDialogUtil.getInstance().show(AwSDK.mActivity);
        ApiFactory.userApi()  // 向服务器验证wxauthinfo
                .bindWX(params)
                .compose(RxSchedulers.io())
                .compose(RxSchedulers.mainThread())
                .subscribe(new BaseHttpListener<BindWXBean>() {
                    @Override
                    public void onNext(BindWXBean bindWXBean) {
                        super.onNext(bindWXBean);
                        ToastUtil.toast(ResourceUtil.getString("aw_bind_success"));
                        // After success the floating-ball web view reloads, and bindWeChatListener
                        // receives weixin_info only if one is set.
                        FloatBallHelper.get().webViewReLoad();
                        if (AwSDK.bindWeChatListener != null) {
                            AwSDK.bindWeChatListener.bindSuccess(bindWXBean.data.weixin_info);
                        }
                    }
                });
    }

    /*查询用户信息*/
    public static void queryUserInfo(BaseHttpListener<QueryUserInfoBean> httpListener) {
        // Token-only request; the caller's listener handles both outcomes.
        HashMap<String, String> params = new HashMap<>();
        params.put("token", MMKVUtils.getToken());
        ApiFactory.userApi()
                .queryUserInfo(params)
                .compose(RxSchedulers.io())
                .compose(RxSchedulers.mainThread())
                .subscribe(httpListener);
    }

    //////////////////////////////////////分享/////////////////////////////////////////

    /*文本分享*/
    public static void shareText(Activity activity, String action) {
        // Each share helper funnels into openWeChat with a fixed action string; text sharing
        // passes no bitmap, empty strings and scene 0.
        openWeChat(activity, action, null, "", "", "", 0);
    }

    /*分享图片*/
    public static void sharePicture(Activity activity, String action, Bitmap bitmap, int scene) {
        // Only the bitmap and scene matter for "share_picture"; title, desc and url are passed
        // empty.
        openWeChat(activity, action, bitmap, "", "", "", scene);
    }

    /*分享网页*/
    public static void shareUrl(Activity activity, String action, String title, String desc, String url, int scene) {
        // title, desc, url and scene reach ShareHelper.shareUrl once the app id is fetched.
        openWeChat(activity, action, null, title, desc, url, scene);
    }

    /*启动微信*/

    /**
     * @param action   具体行为：登录、授权、分享
     * @param bitmap   分享图片时需要此参数
     * @param title    分享小程序、网页时，文本、图片 需要此参数
     * @param desc     分享小程序、网页时，文本、图片 需要此参数
     * @param url      分享小程序、网页时，文本、图片 需要此参数
     * @param shareSe  微信分享行为
     */
    public static void openWeChat(Activity activity, String action, Bitmap bitmap, String title, String desc, String url, int shareSe) {
        // Every action first fetches the app id from the server with a signed request, then
        // dispatches on action inside the callback, so nothing happens on the share side until
        // that request succeeds.
        Map<String, String> mapDatas = new HashMap<>();
        //1.时间戳
        String time = String.valueOf(System.currentTimeMillis());
        mapDatas.put("app_id", Constants.APP_ID);
        mapDatas.put("time", time);
        mapDatas.put("channel_id", ChannelManage.channelId);
        mapDatas.put("package_name", DeviceUtil.getPackageName());
        String sign = HttpUtil.getParamStr(Kits.sortMapByKey(mapDatas));
        String source = sign + "" + Constants.APP_KEY;
        sign = MD5Util.md5Encode(source);
        mapDatas.put("sign", sign);
        ProgressDialogUtil.getInstance().show(activity);
        ApiFactory.userApi()
                .getWXAppId(mapDatas)
                .compose(RxSchedulers.io())
                .compose(RxSchedulers.mainThread())
                .subscribe(new BaseHttpListener<WXConfigBean>() {
                    @Override
                    public void onNext(WXConfigBean wxConfigBean) {
                        super.onNext(wxConfigBean);
                        WXConfigBean.DataBean data = wxConfigBean.data;
                        // A missing app id ends the flow: "share_text" starts the external app
                        // directly by package and activity name, and every other action shows a
                        // toast.
                        if (data == null || TextUtils.isEmpty(data.weixin_appid)) {
                            if (action.equals("share_text")) {
                                Kits.App.startApplication(activity, "com.tencent.mm", "com.tencent.mm.ui.LauncherUI", ResourceUtil.getString("aw_wechat"));
                                return;
                            }
                            ToastUtil.toast(ResourceUtil.getString("aw_get_wx_appid_empty"));
                            return;
                        }
                        // The id is stored globally in Constants.WX_APP_ID before
                        // ShareHelper.prepare runs.
                        Constants.WX_APP_ID = data.weixin_appid;
                        LogTool.e("AppId：" + Constants.WX_APP_ID);
                        ShareHelper.prepare(activity);
                        // An unknown action string matches no case, so only prepare runs;
                        // "start_mini_program" reuses title and desc and ignores url.
                        switch (action) {
                            case "login":
                                ShareHelper.login();
                                break;
                            case "authorize":
                                ShareHelper.authorize();
                                break;
                            case "share_text":
                                ShareHelper.shareText();
                                break;
                            case "share_picture":
                                ShareHelper.sharePicture(bitmap, shareSe);
                                break;
                            case "share_url":
                                ShareHelper.shareUrl(title, desc, url, shareSe);
                                break;
                            case "start_mini_program":
                                ShareHelper.startMiniProgram(title, desc, shareSe);
                                break;
                        }
                    }
                });
    }

    //////////////////////////////////////支付/////////////////////////////////////////

    /*
     *发起支付
     * @param channel  支付渠道
     * @param payData  订单详情
     */
    public static void payByChannel(final String channel, final PayData payData) {
        // Creates a server order for the chosen channel, then either hands the result to a channel
        // helper and schedules a status query, or, for "PAY_PC", reports success at once; failures
        // notify the game, reset coin state or open follow-up screens by error type.
        Activity activity = AwSDK.mActivity;
        ProgressDialogUtil.getInstance().show(activity);
        Map<String, String> params = new HashMap<>();
        params.put("app_id", Constants.APP_ID);
        // Only "PAY_ALIPAY", "PAY_WEIXIN" and "PAY_PC" set a channel number; any other string
        // leaves channel out of the map while the request is still signed and sent.
        switch (channel) {
            case "PAY_ALIPAY":
                params.put("channel", Constants.ALI_PAY_CHANNEL_NO + "");
                break;//支付宝APP支付
            case "PAY_WEIXIN":
                params.put("channel", Constants.WX_PAY_CHANNEL_NO + "");
                break;
            case "PAY_PC":
                params.put("channel", Constants.PC_PAY_CHANNEL_NO + "");
                break;
        }
        // Millisecond time; the order fields below come straight from payData and are all covered
        // by the signature.
        params.put("time", String.valueOf(System.currentTimeMillis()));
        params.put("amount", payData.amount);
        params.put("original_amount", payData.original_amount);
        params.put("amount_unit", payData.amount_unit);
        params.put("ext", payData.ext);
        params.put("item_id", payData.goodsId);
        params.put("item_name", payData.goodsName);
        params.put("notify_url", payData.notify_url);
        params.put("out_trade_no", payData.orderNum);
        params.put("site_uid", payData.site_uid);
        params.put("channel_id", ChannelManage.channelId);
        params.put("package_name", DeviceUtil.getPackageName());
        params.put("app_ver", Kits.Package.getVersionName());
        params.put("sdk_ver", Constants.SDKVersionName.VERSION_NAME);
        // Coupon is added as JSON only when a coupon exists and its cdkey is non-empty, and it is
        // signed with the rest.
        if (!Kits.Empty.check(payData.getCoupon()) && !Kits.Empty.check(payData.getCoupon().cdkey))
            params.put("coupon", FastJsonUtils.toJson(payData.getCoupon()));
        String sign = HttpUtil.getParamStr(Kits.sortMapByKey(params));
        String source = sign + "" + Constants.APP_KEY;
        sign = MD5Util.md5Encode(source);
        params.put("sign", sign);
        ApiFactory.payApi()
                .getPayResult(params)
                .compose(RxSchedulers.io())
                .compose(RxSchedulers.mainThread())
                .subscribe(new BaseHttpListener<PayResultBean>() {
                    @Override
                    public void onNext(PayResultBean payResultBean) {
                        super.onNext(payResultBean);
                        PayResultBean.DataBean data = payResultBean.data;
                        // Empty data: coin payments reset CoinPayCallback.amount to 0.0, "PAY_PC"
                        // only shows the toast, and other channels also report failure through
                        // payFailListener.
                        if (data == null) {//支付接口返回参数为空的情况
                            String tip = ResourceUtil.getString("aw_pay_interface_data_empty");
                            ToastUtil.toast(tip);
                            if (payData.isCoin()) {
                                CoinPayCallback.amount = 0.0;
                            } else if (!channel.equals("PAY_PC")) {
                                AwSDKNotifier.payFailListener(payData.orderNum, "", channel, tip);
                            }
                            return;
                        }
                        switch (channel) {  //0.微信支付  1.支付宝支付  2.PC寄售
                            // "PAY_ALIPAY" and "PAY_WEIXIN" cache the order and schedule a status
                            // query before passing data to their channel helper.
                            case "PAY_ALIPAY":  //支付宝
                                // 透传的数据
                                handlePayResult(data, "alipay", payData);
                                AlipayPayHelper.handleResult(data, payData);
                                break;
                            case "PAY_WEIXIN":  //微信支付
                                // 透传的数据
                                handlePayResult(data, "wechat", payData);
                                PrivacyHelper.handleResult(data, payData);
                                break;
                            case "PAY_PC":  //PC寄售
                                // "PAY_PC" counts as paid as soon as data returns: channel report,
                                // finish and success callbacks fire here, with data.ORDER_NO as
                                // the SDK order number.
                                ToastUtil.toast(ResourceUtil.getString("aw_pay_success"));
                                // 透传的数据
                                handlePayResult(data, channel, payData);
                                payData.setPayType(channel);
                                ChannelManage.payChannelReport(payData);
                                AwSDKNotifier.payFinishListener();
                                AwSDKNotifier.paySuccessListener(payData.orderNum, data.ORDER_NO, "PAY_PC");
                                break;
                        }
                    }

                    // Coin payments are neither cached nor polled. Others get pay type and SDK
                    // order number, are saved through MMKVUtils.savePayIndent, and unless payType
                    // is "PAY_PC" a PayQueryHelper query runs 3000 ms later on the main looper.
                    // For example "alipay" schedules the query, while the PC case passes "PAY_PC"
                    // and returns after caching.
                    private void handlePayResult(PayResultBean.DataBean data, String payType, PayData payData) {
                        if (payData.isCoin())
                            return;
                        payData.setPayType(payType);
                        payData.setSdkOrderNum(data.ORDER_NO);
                        MMKVUtils.savePayIndent(payData); // 缓存订单信息
                        if (payType.equals("PAY_PC")) {
                            return;
                        }
                        MainLooper.getInstance().postDelayed(() -> {
                            new PayQueryHelper().query(payData, false);
                        }, 3000);
                    }

                    @Override
                    public void onFail(HttpError httpError) {
                        super.onFail(httpError);
                        // Non-PC, non-coin payments report failure to the game. Coin payments
                        // reset the amount, toast the message and return, so the 407 and 409
                        // branches below apply only to non-coin payments.
                        if (!(channel.equals("PAY_PC") || payData.isCoin())) {
                            AwSDKNotifier.payFailListener(payData.orderNum, "", channel, httpError.getMessage());
                        } else {
                            if (payData.isCoin()) {
                                CoinPayCallback.amount = 0.0;
                                ToastUtil.toast(httpError.getMessage());
                                return;
                            }
                        }
                        if (httpError.getType() == 407) { //支付接口为用户提供支付额度和支付时 提示实名认证
                            // isCoin is always false here because coin failures returned above;
                            // the pay-hand screen gets the channel and order so it can resume.
                            CoinHelper.handleCoin(payData.isCoin());
                            AuthNameHelper.showPayHand(true, new PayHandData(channel, payData));
                        } else if (httpError.getType() == 409) { //PC寄售
                            // Reloads recharge gears with isLimit true, which makes
                            // fetchPcRechargeGears call RechargeConfig.update() after saving the
                            // new values.
                            SdkApi.fetchPcRechargeGears(true);
                        }
                    }
                });
    }

    /**
     * Looks up an order by the SDK order number, signed with a millisecond time; the result goes
     * straight to the caller's listener.
     */
    public static void queryIndentByOrderNo(String orderNo, BaseHttpListener<IndentStatusBean> httpListener) {
        Map<String, String> params = new HashMap<>();
        params.put("app_id", Constants.APP_ID);
        params.put("order_no", orderNo);
        params.put("time", String.valueOf(System.currentTimeMillis()));
        String sign = HttpUtil.getParamStr(Kits.sortMapByKey(params));
        String source = sign + "" + Constants.APP_KEY;
        sign = MD5Util.md5Encode(source);
        params.put("sign", sign);
        ApiFactory.payApi()
                .querySdkIndent(params)
                .compose(RxSchedulers.io())
                .compose(RxSchedulers.mainThread())
                .subscribe(httpListener);
    }

    /**
     * Same signing as queryIndentByOrderNo but keyed on the game's out_trade_no and sent to
     * queryGameIndent.
     */
    public static void queryIndentByOutTradeNo(String outTradeNo, BaseHttpListener<IndentStatusBean> httpListener) {
        Map<String, String> params = new HashMap<>();
        params.put("app_id", Constants.APP_ID);
        params.put("out_trade_no", outTradeNo);
        params.put("time", String.valueOf(System.currentTimeMillis()));
        String sign = HttpUtil.getParamStr(Kits.sortMapByKey(params));
        String source = sign + "" + Constants.APP_KEY;
        sign = MD5Util.md5Encode(source);
        params.put("sign", sign);
        ApiFactory.payApi().queryGameIndent(params)
                .compose(RxSchedulers.io())
                .compose(RxSchedulers.mainThread())
                .subscribe(httpListener);
    }

    //////////////////////////////////////手机、邮箱验证/////////////////////////////////////////

    public static void sendRegisterVerifyCode(Activity activity, String phone, String tpl,
                                              BaseHttpListener<BaseHttpResult> httpListener) {
        // Signed over phone, app_id, time and tpl in key order; the progress dialog opens before
        // the request and the caller's listener gets the outcome.
        HashMap<String, String> mapDatas = new HashMap<>();
        mapDatas.put("phone", phone);
        mapDatas.put("app_id", Constants.APP_ID);
        mapDatas.put("time", String.valueOf(System.currentTimeMillis()));
        mapDatas.put("tpl", tpl);
        String sign = HttpUtil.getParamStr(Kits.sortMapByKey(mapDatas));
        String source = sign + "" + Constants.APP_KEY;
        sign = MD5Util.md5Encode(source);
        mapDatas.put("sign", sign);
        ProgressDialogUtil.getInstance().show(activity);
        ApiFactory.userApi()  // 发送注册验证码
                .sendVerifyCodePhoneRegister(mapDatas)
                .compose(RxSchedulers.io())
                .compose(RxSchedulers.mainThread())
                .subscribe(httpListener);
    }


    /*绑定手机号=发送验证码*/
    public static void sendBindPhoneVerifyCode(Activity activity, boolean isWXPhoneLogin,
                                               String phone, BaseHttpListener<BaseHttpResult> httpListener) {
        HashMap<String, String> mapDatas = new HashMap<>();
        mapDatas.put("phone", phone);
        // With isWXPhoneLogin the request carries app_id and a time in seconds; without it the
        // stored token is sent instead. The same flag picks the endpoint below.
        if (isWXPhoneLogin) {
            mapDatas.put("app_id", Constants.APP_ID);
            mapDatas.put("time", "" + System.currentTimeMillis() / 1000);
        } else {
            mapDatas.put("token", MMKVUtils.getToken());
        }
        // ipv4 and ipv6 from Constants are part of the signed fields.
        mapDatas.put("ipv4", Constants.IPV4);
        mapDatas.put("ipv6", Constants.IPV6);
        String sign = HttpUtil.getParamStr(mapDatas);
        sign = MD5Util.md5Encode(sign + "" + Constants.APP_KEY);
        mapDatas.put("sign", sign);
        ProgressDialogUtil.getInstance().show(activity);
        if (isWXPhoneLogin) {
            ApiFactory.userApi()  // 发送绑定手机验证码
                    .sendWXLoginVerifyCodeBindPhone(mapDatas)
                    .compose(RxSchedulers.io())
                    .compose(RxSchedulers.mainThread())
                    .subscribe(httpListener);
        } else {
            ApiFactory.userApi()  // 发送绑定手机验证码
                    .sendVerifyCodeBindPhone(mapDatas)
                    .compose(RxSchedulers.io())
                    .compose(RxSchedulers.mainThread())
                    .subscribe(httpListener);
        }
    }

    /*绑定手机号*/
    public static void bindPhone(Activity activity, String phone, String captcha, String token,
                                  BaseHttpListener<BaseHttpResult> httpListener) {
        // Unsigned; the token comes from the argument, not from MMKVUtils.
        HashMap<String, String> mapDatas = new HashMap<>();
        mapDatas.put("phone", phone);
        mapDatas.put("captcha", captcha);
        mapDatas.put("token", token);
        ProgressDialogUtil.getInstance().show(activity);
        ApiFactory.userApi()
                .bindPhone(mapDatas)
                .compose(RxSchedulers.io())
                .compose(RxSchedulers.mainThread())
                .subscribe(httpListener);
    }

    //////////////////////////////////////实名认证/////////////////////////////////////////

    /*实名认证接口*/
    public static void certifyRealName(Activity activity, String realName, String cardId, BaseHttpListener<AuthNameBean> httpListener) {
        // When blocked it returns before the progress dialog, and the listener is never called.
        if (LoginStateHelper.isBlocked()) return;
        HashMap<String, String> map = new HashMap<>();
        map.put("realname", realName);
        map.put("idcard", cardId);
        map.put("token", MMKVUtils.getToken());
        ProgressDialogUtil.getInstance().show(activity);
        ApiFactory.userApi()
                .certification(map)
                .compose(RxSchedulers.io())
                .compose(RxSchedulers.mainThread())
                .subscribe(httpListener);
    }

    //////////////////////////////////////修改密码/////////////////////////////////////////

    public static void changePassword(Activity activity, String oldPWd, String newPWd, String rePWD,
                                      BaseHttpListener<LoginResultBean> httpListener) {
        HashMap<String, String> params = new HashMap<>();
        // Each password is MD5-hashed on the client, so the request carries three digests and no
        // plain text; the map is not signed.
        params.put("old_pwd", MD5Util.md5Encode(oldPWd));
        params.put("new_pwd", MD5Util.md5Encode(newPWd));
        params.put("re_pwd", MD5Util.md5Encode(rePWD));
        params.put("token", MMKVUtils.getToken());
        ProgressDialogUtil.getInstance().show(activity);
        ApiFactory.userApi()
                .alterPW(params)
                .compose(RxSchedulers.io())
                .compose(RxSchedulers.mainThread())
                .subscribe(httpListener);
    }

    //////////////////////////////////////用户昵称/////////////////////////////////////////

    /*设置昵称*/
    public static void setAlias(Activity activity, String nickname, BaseHttpListener<BaseHttpResult> httpListener) {
        // Unsigned; the stored token identifies the user and the caller's listener gets the
        // result.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("alias", nickname);
        hashMap.put("token", MMKVUtils.getToken());
        ProgressDialogUtil.getInstance().show(activity);
        ApiFactory.userApi()  //设置昵称
                .setAlias(hashMap)
                .compose(RxSchedulers.io())
                .compose(RxSchedulers.mainThread())
                .subscribe(httpListener);
    }

    //////////////////////////////////////公告、排行榜/////////////////////////////////////////

    /*获取公告,成功则展示公告，否则展示排行榜*/
    public static void fetchNotice() {
        // One-shot guard on GameEntry.noticeRequested; later calls return at once until other code
        // clears the flag.
        if (GameEntry.noticeRequested)
            return;
        GameEntry.noticeRequested = true;
        // The flag is already set here, so a call without a user still marks the notice as
        // requested.
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        if (null == userInfo) {
            ToastUtil.toast(ResourceUtil.getString("aw_no_login"));
            LoginStateHelper.toLogin();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token);
        ApiFactory.userApi()
                .getNotice(params)
                .compose(RxSchedulers.io())
                .compose(RxSchedulers.mainThread())
                .subscribe(new BaseHttpListener<NoticeBean>() {
                    @Override
                    public void onNext(NoticeBean bean) {
                        super.onNext(bean);
                        // No body or empty data moves on to the ranking; otherwise the notice is
                        // stored, noticeState reset to 0 and the first notice shown.
                        if (bean == null || Kits.Empty.check(bean.data)) {
                            fetchRanking();
                            return;
                        }
                        GameEntry.notice = bean.data;
                        GameEntry.noticeState = 0;
                        // 展示公告
                        GameEntry.showNotice(0);
                    }

                    @Override
                    public void onFail(HttpError httpError) {
                        // A failed notice request still leads on to the ranking.
                        handleFail(httpError, false);
                        fetchRanking();
                    }
                });
    }

    /*获取排行榜*/
    public static void fetchRanking() {
        // One-shot guard on RankingManager.rankingRequested, set before the token check.
        if (RankingManager.rankingRequested)
            return;
        RankingManager.rankingRequested = true;
        String token = MMKVUtils.getToken();
        // No token logs an error and returns with the flag already set and no prompt shown.
        if (Kits.Empty.check(token)) {
            LogTool.e("未登录");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("os", "android");
        params.put("sdk_version", Constants.SDKVersionName.VERSION_NAME);
        ApiFactory.userApi()
                .getRanking(params)
                .compose(RxSchedulers.io())
                .compose(RxSchedulers.mainThread())
                .subscribe(new BaseHttpListener<RankingBean>() {
                    @Override
                    public void onNext(RankingBean bean) {
                        super.onNext(bean);
                        // An empty ranking or a failure ends the chain at the bind-phone prompt; a
                        // non-empty ranking is stored and shown from index 0 instead.
                        if (bean == null || Kits.Empty.check(bean.data)) {
                            BindPhoneDialog.checkBindPrompt();
                            return;
                        }
                        RankingManager.rankingData = bean.data;
                        RankingManager.notifyRanking(0);
                    }

                    @Override
                    public void onFail(HttpError httpError) {
                        handleFail(httpError, false);
                        BindPhoneDialog.checkBindPrompt();
                    }
                });
    }

    //////////////////////////////////////订单校验/////////////////////////////////////////

    /*订单校验*/
    public static void checkIndent(String amount, IndentCheckListener listener) {
        // A stored user is required; without one a toast is shown and the user is sent to login
        // with no listener call.
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        if (null == userInfo) {
            ToastUtil.toast(ResourceUtil.getString("aw_no_login"));
            LoginStateHelper.toLogin();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("app_id", Constants.APP_ID);
        // site_uid is the stored account, signed with app_id, amount and a millisecond time.
        params.put("site_uid", userInfo.account);
        params.put("amount", amount);
        params.put("time", String.valueOf(System.currentTimeMillis()));
        String sign = HttpUtil.getParamStr(Kits.sortMapByKey(params));
        String source = sign + "" + Constants.APP_KEY;
        sign = MD5Util.md5Encode(source);
        params.put("sign", sign);
        ProgressDialogUtil.getInstance().show(AwSDK.mActivity);
        ApiFactory.payApi()
                .indentCheck(params)
                .compose(RxSchedulers.io())
                .compose(RxSchedulers.mainThread())
                .subscribe(new BaseHttpListener<BaseHttpResult>() {
                    @Override
                    public void onNext(BaseHttpResult result) {
                        super.onNext(result);
                        // The listener hears only success; on failure it is not called.
                        listener.onSuccess();
                    }

                    @Override
                    public void onFail(HttpError httpError) {
                        super.onFail(httpError);
                        // 407 opens the real-name screen; other failure types get only the default
                        // handling.
                        if (httpError.getType() == 407) {  //是否实名认证拦截
                            AuthNameHelper.showAuthName();
                        }
                    }
                });
    }

    // 获取红白名单
    public static void fetchRedWhiteConfig(BaseHttpListener<RedWhiteConfigBean> httpListener) {
        // Same login requirement as checkIndent; the caller's listener gets the response when a
        // user exists.
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        if (null == userInfo) {
            ToastUtil.toast(ResourceUtil.getString("aw_no_login"));
            LoginStateHelper.toLogin();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userInfo.token);
        // Emulator check against AwSDK.mActivity, sent as "true" or "false".
        boolean checkEmulator = EmulatorDetectUtil.isEmulator(AwSDK.mActivity);
        params.put("is_simulator", checkEmulator + "");
        ApiFactory.userApi().getRedWhiteConfig(params)
                .compose(RxSchedulers.io())
                .compose(RxSchedulers.mainThread())
                .subscribe(httpListener);
    }

    /**
     * The server logout is only sent when a token exists, and its reply is not awaited.
     */
    public static void logout(int logoutReason) {
        String token = MMKVUtils.getToken();
        if (!Kits.Empty.check(token)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("token", token);
            ApiFactory.userApi().logout(params)
                    .compose(RxSchedulers.io())
                    .compose(RxSchedulers.mainThread())
                    .subscribe(new BaseHttpListener<BaseHttpResult>() {
                        @Override
                        public void onNext(BaseHttpResult result) {
                            super.onNext(result);
                        }

                        @Override
                        public void onFail(HttpError httpError) {
                            // Failure goes to handleFail with false in place of the default onFail
                            // path; local logout proceeds either way.
                            super.handleFail(httpError, false);
                        }
                    });
        }
        // Runs right after subscribing, and also when there was no token, so local login state is
        // always cleared.
        LoginStateHelper.clearLogin(logoutReason);
    }

    /**
     * When hasLogin is false the phone must pass Kits.checkPhone or the method returns before the
     * progress dialog with no listener call; when true the phone argument is not sent and the
     * stored token stands for the user.
     */
    public static void sendFindPwdVerifyCode(Activity activity, boolean hasLogin, String phone, String tpl,
                                             BaseHttpListener<BaseHttpResult> httpListener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", MMKVUtils.getToken());
        params.put("tpl", tpl);
        if (!hasLogin) {
            if (!Kits.checkPhone(phone))
                return;
            params.put("phone", phone);
        }
        // Millisecond time; the stored token is put even when hasLogin is false.
        params.put("time", String.valueOf(System.currentTimeMillis()));
        String sign = HttpUtil.getParamStr(params);
        sign = MD5Util.md5Encode(sign + "" + Constants.APP_KEY);
        params.put("sign", sign);
        ProgressDialogUtil.getInstance().show(activity);
        ApiFactory.userApi()
                .sendVerifyCodeFindPwd(params)
                .compose(RxSchedulers.io())
                .compose(RxSchedulers.mainThread())
                .subscribe(httpListener);
    }

    public static void resetPassword(Activity activity, boolean hasLogin, String phone,
                                     String newPWd, String captcha,
                                     BaseHttpListener<LoginResultBean> httpListener) {
        // The new password is MD5-hashed before sending; the same hasLogin and phone rules as
        // sendFindPwdVerifyCode apply.
        HashMap<String, String> params = new HashMap<>();
        params.put("token", MMKVUtils.getToken());
        params.put("new_pwd", MD5Util.md5Encode(newPWd));
        if (!hasLogin) {
            if (!Kits.checkPhone(phone))
                return;
            params.put("phone", phone);
        }
        params.put("captcha", captcha);
        params.put("app_id", Constants.APP_ID);
        params.put("time", String.valueOf(System.currentTimeMillis()));
        String sign = HttpUtil.getParamStr(params);
        // The signature covers token, new_pwd, captcha, app_id, time and, when present, phone.
        params.put("sign", MD5Util.md5Encode(sign + "" + Constants.APP_KEY));
        ProgressDialogUtil.getInstance().show(activity);
        ApiFactory.userApi()
                .forgetPwd(params)
                .compose(RxSchedulers.io())
                .compose(RxSchedulers.mainThread())
                .subscribe(httpListener);
    }

    //////////////////////////////////////分币支付/////////////////////////////////////////
    //获取平台余额
    public static void fetchPcBalance(PayData payData, final CoinPayCallback callback) {
        // Sends the order amount with the stored token; the callback fires only on success with
        // data.
        HashMap<String, String> params = new HashMap<>();
        params.put("token", MMKVUtils.getToken());
        params.put("amount", payData.amount);  // 订单金额
        ApiFactory.userApi()
                .getPcBalance(params)
                .compose(RxSchedulers.io())
                .compose(RxSchedulers.mainThread())
                .subscribe(new BaseHttpListener<BalanceBean>() {
                    @Override
                    public void onNext(BalanceBean bean) {
                        super.onNext(bean);
                        BalanceBean.DataBean balanceBeanData = bean.data;
                        if (balanceBeanData != null) {
                            // Second argument is need_coin > platform_balance: need_coin 50 with
                            // balance 30 gives true, 30 with 30 gives false. Null data skips the
                            // callback.
                            callback.onBalance(balanceBeanData.platform_balance,
                                    balanceBeanData.need_coin > balanceBeanData.platform_balance);
                        }
                    }

                    @Override
                    public void onFail(HttpError httpError) {
                        super.onFail(httpError);
                        // Failure reports payFailListener with the order number and an empty
                        // channel; the callback is not called.
                        AwSDKNotifier.payFailListener(payData.orderNum, "", "", httpError.getMessage());
                    }
                });
    }

    // 获取代金券
    public static void fetchPcCoupons(String originalAmount, CouponDialog.CouponCallback callback) {
        // Asks for coupons in status "0" valid for originalAmount.
        HashMap<String, String> params = new HashMap<>();
        params.put("token", MMKVUtils.getToken());
        params.put("status", "0");  // 状态码
        params.put("original_amount", originalAmount);
        ApiFactory.userApi()
                .getPcCoupon(params)
                .compose(RxSchedulers.io())
                .compose(RxSchedulers.mainThread())
                .subscribe(new BaseHttpListener<CouponBean>() {
                    @Override
                    public void onNext(CouponBean bean) {
                        super.onNext(bean);
                        if (bean == null || bean.data == null)
                            return;
                        // A non-empty list passes the bean; an empty list passes null with a
                        // display text; a null body or data calls nothing.
                        if (bean.data.size() > 0) {
                            callback.onResult(null, bean, "");
                        } else {
                            callback.onResult(null, null, "暂无可用代金券 >");
                        }
                    }

                    // No super call and no callback, so a failed lookup produces no result for the
                    // caller.
                    @Override
                    public void onFail(HttpError httpError) {
                    }
                });
    }

    // 获取档位、支付方式
    public static void fetchPcRechargeGears(boolean isLimit) {
        // Loads recharge items, notify URL, platform-coin mode and coupon switch into
        // RechargeConfig.
        HashMap<String, String> params = new HashMap<>();
        params.put("token", MMKVUtils.getToken());
        ApiFactory.userApi()
                .getPcRechargeGears(params)
                .compose(RxSchedulers.io())
                .compose(RxSchedulers.mainThread())
                .subscribe(new BaseHttpListener<PcRechargeGearsBean>() {
                    @Override
                    public void onNext(PcRechargeGearsBean bean) {
                        super.onNext(bean);
                        PcRechargeGearsBean.DataBean beanData = bean.data;
                        LogTool.d("pcRechargeGearsBean:" + FastJsonUtils.toJson(bean));
                        if (beanData == null)
                            return;
                        PcRechargeGearsBean.DataBean.PlatformBean platform = beanData.platform;
                        if (platform != null) {
                            RechargeConfig.chargeItem = platform.charge_item;  // 档位
                            RechargeConfig.notifyUrl = platform.notify_url;
                            // Starts from the raw is_platform_coin; 0 stays 0, 1 becomes 1 when
                            // is_pay_platform_coin is 1 and otherwise 1 only if balance > 0, and
                            // any other value is kept as is. For example 1, 0 and balance 0 gives
                            // 0.
                            int isPlatformCoin = platform.is_platform_coin;
                            RechargeConfig.platformCoin = isPlatformCoin;
                            if (isPlatformCoin == 0) {
                                RechargeConfig.platformCoin = 0;
                            } else if (isPlatformCoin == 1) {
                                if (platform.is_pay_platform_coin == 1) {  //分币支付
                                    RechargeConfig.platformCoin = 1;
                                } else {
                                    RechargeConfig.platformCoin = platform.balance > 0 ? 1 : 0;
                                }
                            }
                        }

                        PcRechargeGearsBean.DataBean.Coupon coupon = beanData.coupon;
                        if (coupon != null) {
                            // couponEnabled changes only when a coupon section is present, and is
                            // true only for is_coupon 1.
                            RechargeConfig.couponEnabled = coupon.is_coupon == 1;
                        }
                        // RechargeConfig.update() runs only when isLimit is true, after every
                        // field above has been written.
                        if (isLimit) {
                            RechargeConfig.update();
                        }
                    }
                });
    }

}
