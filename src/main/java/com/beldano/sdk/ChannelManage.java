/*
 * Sends install, login, registration and payment reports to one advertising-attribution SDK:
 * ByteDance AppLog, Tencent GDTAction or Baidu BaiduAction, chosen by the channel type read from
 * manifest meta-data. init() fills the static channel fields first. Only the init method whose
 * name matches the channel type can then set isInit. The report methods and onResume/onPause
 * return early while IS_SDK_REPORT or isInit is false or the channel type is empty, although
 * payChannelReport reports coin use through CoinHelper before those checks. loginChannelReport
 * sets the IS_REPORT_REG and IS_REPORT_PAY flags that registration and payment reports check
 * later.
 */
package com.beldano.sdk;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import com.baidu.mobads.action.BaiduAction;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.fastjson.FastJsonUtils;
import com.beldano.sdk.util.permissions.XXPermissionUtils;
import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

import app.coin.CoinHelper;

/**
 * 渠道数据上报入口类（头条、腾讯、百度）
 * 渠道配置从 meta-data 读取：
 * AW_SDK_CHANNEL_TYPE 渠道类型
 * AW_CHANNEL_APP_ID 渠道平台对应的app_id
 * AW_CHANNEL_ID 渠道标识id
 * AW_USER_ACTION_SET_ID 行为数据源id / 密钥
 */
public class ChannelManage {

    /**
     * Filled by init() from meta-data. channelId and appId are passed to whichever attribution SDK
     * is initialised, and their values are logged by each init and report method.
     */
    public static String channelId;
    public static String appId;
    public static String channelType;
    /**
     * Passed to GDTAction.init as its first argument and to BaiduAction.init as its third.
     * initBaidu refuses to run when it is empty.
     */
    public static String userActionSetId;//腾讯行为数据源id

    /**
     * 默认需要sdk上报这里置为true，如果不需要sdk上报注册支付，这里置为false
     */
    public static volatile boolean IS_SDK_REPORT = true;

    /**
     * 是否允许腾讯启动上报
     */
    public static volatile boolean TENCENT_IS_ACTIVATE = false;
    /**
     * 根据游戏账号最后2位判断，判断账号是否属于上报比例
     */
    public static volatile boolean IS_REPORT_REG = false;
    /**
     * Starts true, so payments are reported until loginChannelReport finds the account below the
     * pay proportion and past the return period. IS_REPORT_REG starts false, so registrations are
     * not reported before a login report has run.
     */
    public static volatile boolean IS_REPORT_PAY = true;

    /**
     * 渠道SDK是否初始化
     */
    public static volatile boolean isInit = false;

    public static void init() {
        LogTool.e("");
        channelId = Kits.Package.getAppMetaData("AW_CHANNEL_ID");
        channelType = Kits.Package.getAppMetaData("AW_SDK_CHANNEL_TYPE");
        // A meta-data value of "0" means no channel. It is turned into "", which Kits.Empty.check
        // treats as empty, so every later gate returns early.
        if (channelType.equals("0")){
            channelType = "";
        }
        appId = Kits.Package.getAppMetaData("AW_CHANNEL_APP_ID");
        // The same "0" rule applies to appId, so initBaidu then sees it as missing and skips Baidu
        // initialisation.
        if (appId.equals("0")){
            appId = "";
        }
        // userActionSetId and channelId are kept exactly as read, without the "0" conversion.
        userActionSetId = Kits.Package.getAppMetaData("AW_USER_ACTION_SET_ID");
    }

    public static void initTouTiao() {
        if (!IS_SDK_REPORT) {
            return;
        }
        //判断channelType不为空
        if (Kits.Empty.check(channelType)) {
            return;
        }
        //判断是否为头条
        if (!channelType.equals("toutiao")) {
            return;
        }
        Log.d(LogTool.TAG_PUBLIC, "头条渠道 --> appId:" + appId + "，渠道标识id:" + channelId);
        // AppLog takes appId first and channelId second. The config turns IMEI collection off and
        // turns automatic tracking and auto-start on.
        InitConfig initConfig = new InitConfig(appId, channelId);
        initConfig.setUriConfig(0);
        initConfig.setImeiEnable(false);
        initConfig.setAutoTrackEnabled(true);
        initConfig.setEnablePlay(true);
        initConfig.setAbEnable(true);
        initConfig.setAutoStart(true);
        AppLog.init(AwSDK.mApplication, initConfig);
        // isInit is set only after AppLog.init returns, so if init throws, the flag stays false
        // and all reports stay off.
        isInit = true;
    }

    public static void initTencent() {
        if (!IS_SDK_REPORT) {
            return;
        }
        //判断channelType不为空
        if (Kits.Empty.check(channelType)) {
            return;
        }
        //判断是否为腾讯
        if (!channelType.equals("tencent")) {
            return;
        }
        Log.d(LogTool.TAG_PUBLIC, "腾讯广点通 --> 渠道appId:" + appId + "，渠道标识id:" + channelId + "，行为数据源id:" + userActionSetId);
        // Argument order differs from AppLog: the action set id comes first, then appId, then
        // channelId.
        GDTAction.init(AwSDK.mApplication, userActionSetId, appId, channelId);
        isInit = true;
    }

    public static void initBaidu() {
        if (!IS_SDK_REPORT) {
            return;
        }
        //判断channelType不为空
        if (Kits.Empty.check(channelType)) {
            return;
        }
        //判断是否为百度
        if (!channelType.equals("baidu")) {
            return;
        }

        // Both values feed BaiduAction.init. appId goes through Long.parseLong, which throws
        // NumberFormatException for a non-numeric value and leaves isInit false.
        if (Kits.Empty.check(appId) || Kits.Empty.check(userActionSetId)) {
            return;
        }
        Log.d(LogTool.TAG_PUBLIC, "百度营销 --> 渠道appId:" + appId + "，渠道标识id:" + channelId);
        BaiduAction.setPrintLog(true);
        BaiduAction.init(AwSDK.mApplication, Long.parseLong(appId), userActionSetId);
        BaiduAction.setActivateInterval(AwSDK.mApplication, 7);
        BaiduAction.setPrivacyStatus(1);
        isInit = true;
    }

    public static void handleBaiduPermission() {
        if (!IS_SDK_REPORT) {
            return;
        }
        //判断channelType不为空
        if (Kits.Empty.check(channelType)) {
            return;
        }
        //判断是否为百度
        if (!channelType.equals("baidu")) {
            return;
        }

        // A one-element result array matches the single permission. It is built from the
        // permission's current state and handed to BaiduAction as if a runtime request had just
        // returned. This method does not check isInit.
        int[] grantResults = new int[1];
        boolean granted = XXPermissionUtils.isPermissionGranted(AwSDK.mApplication, "android.permission.READ_PHONE_STATE");
        grantResults[0] = granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        BaiduAction.onRequestPermissionsResult(1024, new String[]{"android.permission.READ_PHONE_STATE"}, grantResults);
    }

    public static void activateReport() {
        if (!IS_SDK_REPORT) {
            return;
        }
        if (!isInit) {
            return;
        }
        //判断channelType不为空
        if (Kits.Empty.check(channelType)) {
            return;
        }
        Log.d(LogTool.TAG_PUBLIC, "启动激活渠道类型：" + channelType + "，渠道appId:" + appId + "，渠道标识id:" + channelId);
        //腾讯标准API激活
        if ("tencent".equals(channelType)) {
            tencentReportStart();
        }
    }

    private static void tencentReportStart() {
        // TENCENT_IS_ACTIVATE is set where the SDK config is applied (SdkBootstrap), by the
        // activation report proportion. onResume also calls this method, so it can fire on
        // every resume.
        if (!TENCENT_IS_ACTIVATE) {
            return;
        }
        GDTAction.logAction("START_APP");
    }

    public static void loginChannelReport(String loginType) {
        if (!IS_SDK_REPORT) {
            return;
        }
        if (!isInit) {
            return;
        }
        //判断channelType不为空
        if (Kits.Empty.check(ChannelManage.channelType)) {
            return;
        }
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();

        //根据游戏账号最后2位判断，判断账号是否属于上报比例
        if (userInfo != null && !Kits.Empty.check(userInfo.account)) {
            // The last two characters of the account become the bucket: account "user1234" gives
            // 34. Accounts shorter than two characters or ending in non-digits make this line
            // throw.
            int lastTwoDigits = Integer.parseInt(userInfo.account.substring(userInfo.account.length() - 2));
            // A proportion of 0 reports every account. With a proportion of 30, bucket 34 reports
            // (34 >= 30) and bucket 12 does not.
            IS_REPORT_REG = Constants.REG_REPORT_PROPORTION == 0 || lastTwoDigits >= Constants.REG_REPORT_PROPORTION;
            IS_REPORT_PAY = true;
            // Pay reporting is checked only for buckets below a nonzero pay proportion. Accounts
            // at or above it keep IS_REPORT_PAY true.
            if (Constants.PAY_REPORT_PROPORTION != 0 && lastTwoDigits < Constants.PAY_REPORT_PROPORTION) {
                long newGameUserRegtime = userInfo.new_game_user_regtime;//新用户注册时间
                long currentTime = System.currentTimeMillis() / 1000;//获取现在的时间戳
                // Registration time and now are both in seconds, and integer division truncates: a
                // gap of 259200 s gives 3 days. With a return period of 2, reporting stops (3 >
                // 2).
                long daysDifference = (currentTime - newGameUserRegtime) / (60 * 60 * 24);//计算天数
                if (daysDifference > Constants.SINCE_RETURN_PERIOD) {//超过回流周期不上报支付
                    IS_REPORT_PAY = false;
                }
            }
        }

        Log.d(LogTool.TAG_PUBLIC, "登录成功上报渠道 awSdkChannelType:" + ChannelManage.channelType + "，loginType：" + loginType);
        // There is no Baidu case, so Baidu receives no login report. Without an account in
        // storage, the flags keep their previous values.
        switch (ChannelManage.channelType) {
            case "toutiao":
                GameReportHelper.onEventLogin(loginType, true);
                break;
            case "tencent":
                // The stored account is set as the GDT user id before the login action is logged.
                if (userInfo != null && !Kits.Empty.check(userInfo.account)) {
                    GDTAction.setUserUniqueId(userInfo.account);
                }
                ActionUtils.onLogin(loginType, true);
                break;

        }
    }

    public static void registerChannelReport(String registerType) {
        if (!IS_SDK_REPORT) {
            return;
        }
        if (!isInit) {
            return;
        }
        //判断channelType不为空
        if (Kits.Empty.check(ChannelManage.channelType)) {
            return;
        }
        // The flag holds whatever the most recent loginChannelReport computed, so registration
        // reports depend on a login report running first.
        if (!IS_REPORT_REG) {
            return;
        }
        Log.d(LogTool.TAG_PUBLIC, "注册成功上报渠道 awSdkChannelType:" + ChannelManage.channelType + "，registerType：" + registerType);
        switch (ChannelManage.channelType) {
            case "toutiao":
                GameReportHelper.onEventRegister(registerType, true);
                break;
            case "tencent":
                LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
                if (userInfo != null && !Kits.Empty.check(userInfo.account)) {
                    GDTAction.setUserUniqueId(userInfo.account);
                }
                ActionUtils.onRegister(registerType, true);
                break;
            case "baidu"://百度营销
                BaiduAction.logAction("REGISTER");
                break;
        }
    }

    /**
     * 支付成功后上报渠道
     */
    public static void payChannelReport(PayData payData) {
        // Coin reporting runs before every gate, so it happens even when SDK reporting is off.
        CoinHelper.reportCoinPay(payData.isCoin());
        if (!IS_SDK_REPORT) {
            return;
        }
        if (!isInit) {
            return;
        }
        //判断channelType不为空
        if (Kits.Empty.check(ChannelManage.channelType)) {
            return;
        }
        // A stored pay indent acts as a one-shot token. The indent is cleared below once the
        // payment is reported, so a repeated call for the same payment returns here.
        if (MMKVUtils.getPayIndent() == null) {
            return;
        }
        if (!IS_REPORT_PAY) {
            return;
        }
        String payType = payData.getPayType();
        Log.d(LogTool.TAG_PUBLIC, "支付成功上报渠道 awSdkChannelType:" + ChannelManage.channelType + "，payType：" + payType);

        // The token is cleared only after IS_REPORT_PAY has passed, so a blocked report leaves it
        // in place.
        MMKVUtils.savePayIndent(null);

        String amount = payData.amount;
        if (ChannelManage.channelType.equals("tencent") || ChannelManage.channelType.equals("baidu")) {
            // Tencent and Baidu get the amount in fen: "12.5" becomes 12.5 × 100 = "1250.0", which
            // getReportAmount cuts to 1250. Double.parseDouble throws on a non-numeric amount.
            BigDecimal bigDecimal = BigDecimal.valueOf(Double.parseDouble(amount));
            BigDecimal multiply = bigDecimal.multiply(new BigDecimal(100));
            amount = multiply.toString();
        }
        // For ByteDance the amount stays in yuan, so "12.5" reports 12.
        int result = getReportAmount(amount);

        //金额小于1元上报，记录错误事件
        if (ChannelManage.channelType.equals("tencent") || ChannelManage.channelType.equals("baidu")) {
            if (result < 100) {
                // A fen total under 100 is assumed to be in yuan already and is scaled again:
                // "0.5" gives 50, which is reported as 5000. The raw pay data is also saved as a
                // failure event.
                result *= 100;
                //上报错误返回支付数据
                EventData.EventsBean eventsBean = new EventData.EventsBean();
                eventsBean.event = "app_channel_amount_report_failed";
                eventsBean.properties.put("data", FastJsonUtils.toJson(payData));
                MMKVUtils.saveEventData(eventsBean);
            }
        }
        switch (ChannelManage.channelType) {
            case "toutiao":
                // ByteDance gets whole yuan with a fixed "¥" currency, while Tencent below uses
                // payData.amount_unit.
                GameReportHelper.onEventPurchase(payData.goodsType, payData.goodsName, payData.goodsId, payData.goodsNum,
                        payType, "¥", true, result);
                break;
            case "tencent":
                ActionUtils.onPurchase(payData.goodsType, payData.goodsName, payData.goodsId, payData.goodsNum,
                        payType, payData.amount_unit, result, true);
                break;
            case "baidu":
                try {
                    JSONObject json = new JSONObject();
                    // Baidu receives only the fen amount, inside a JSON object.
                    json.put("purchase_money", result);
                    BaiduAction.logAction("PURCHASE", json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * 取金额的整数部分
     */
    public static int getReportAmount(String amount) {
        // Returns the digits before the first dot: "12.34" gives 12. An empty amount, or an
        // integer part that Kits.Empty.isDigitsOnly rejects, gives 0. A value too large for an int
        // makes parseInt throw.
        int result = 0;
        if (!Kits.Empty.check(amount)) {
            String[] parts = amount.split("\\.");
            String integerPart = parts[0];
            if (Kits.Empty.isDigitsOnly(integerPart)) {
                result = Integer.parseInt(integerPart);
            }
        }
        return result;
    }

    public static void onResume(Activity activity) {
        if (!IS_SDK_REPORT) {
            return;
        }
        if (!isInit) {
            return;
        }
        //判断channelType不为空
        if (Kits.Empty.check(ChannelManage.channelType)) {
            return;
        }
        // For Tencent, resuming repeats the START_APP report, subject to TENCENT_IS_ACTIVATE.
        // Baidu does nothing on resume.
        switch (ChannelManage.channelType) {
            case "toutiao":
                AppLog.onResume(activity);
                break;
            case "tencent":
                tencentReportStart();
                break;
        }
    }

    public static void onPause(Activity activity) {
        if (!IS_SDK_REPORT) {
            return;
        }
        if (!isInit) {
            return;
        }
        //判断channelType不为空
        if (Kits.Empty.check(channelType)) {
            return;
        }
        //只有头条再执行该方法
        if ("toutiao".equals(channelType)) {
            AppLog.onPause(activity);
        }
    }
}
