/*
 * Holds the SDK's fixed keys and its process-wide mutable settings in one place. Nested interfaces
 * group string and int constants by topic: menu entries, pay and login types, agreement kinds,
 * logout reasons, share targets, version and analytics event keys. Interface fields are implicitly
 * public static final compile-time constants, so they can be used as switch labels. The static
 * fields after them are mutable and volatile, so a value written on one thread is seen by later
 * reads on any other. BaseHttpListener, for one, reads IS_TD when a request fails with type 401.
 */
package com.beldano.sdk;

import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.SdkConfigBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Constants {
    public interface MenuType {
        String SERVICES = "services";
        String GIFT = "gift";
        String RANK = "rank";
        String SHARE = "share";
        String MORE = "more";

        String COMMUNITY = "community";
        String ACMY = "acmy";
        String ACTIVITY = "activity";
        String REDPACKET = "redpacket";
        String MY = "my";
        String MINIGAME = "minigame";
    }

    /**
     * Each pay type value spells out its own constant name, so values and names match one for one;
     * for example, PAY_H5 holds "PAY_H5".
     */
    public interface PayType {
        String PAY_ALIPAY = "PAY_ALIPAY";
        String PAY_WEIXIN = "PAY_WEIXIN";
        String PAY_PC = "PAY_PC";
        String PAY_H5 = "PAY_H5";
    }

    /**
     * As with PayType, each value equals its constant name; LOGIN_TOKEN holds "LOGIN_TOKEN".
     */
    public interface LoginType {
        String LOGIN_ONEKEY = "LOGIN_ONEKEY";
        String LOGIN_PHONE_PWD = "LOGIN_PHONE_PWD";
        String LOGIN_PHONE = "LOGIN_PHONE";
        String LOGIN_USER = "LOGIN_USER";
        String LOGIN_WEIXIN = "LOGIN_WEIXIN";
        String LOGIN_VISITOR = "LOGIN_VISITOR";
        String LOGIN_TOKEN = "LOGIN_TOKEN";
    }

    public interface AgreementType {
        String AGREEMENT = "AGREEMENT";
        String PRIVACY = "PRIVACY";
        String CHILDREN = "CHILDREN";
        String THREE_SHARE = "THREE_SHARE";//第三方信息共享清单
    }

    /**
     * Logout reasons are ints, not strings, numbered 1 to 4 with no gaps. A new reason needs a
     * number not already used, since two equal ints cannot be told apart.
     */
    public interface LogoutType {
        int SWITCH_ACCOUNT = 1;
        int NEED_RELOGIN = 2;
        int SCREEN_TIME = 3;
        int FROM_GAME = 4; // 游戏内主动退出登录
    }

    /**
     * Share targets are lower-case strings, unlike the upper-case pay and login values.
     */
    public interface ShareType {
        String WEIBO = "weibo";
        String WEIXIN = "weixin";
        String QQ = "qq";
    }

    /**
     * VERSION_CODE 321 is VERSION_NAME "3.2.1" with the dots removed, so a version change updates
     * both. Both are compile-time constants, so classes compiled against an older copy keep the
     * inlined old values until they are rebuilt.
     */
    public interface SDKVersionName {
        int VERSION_CODE = 321;
        String VERSION_NAME = "3.2.1";
    }

    /**
     * 行为数据埋点key
     */
    public interface EventKey {

        // 激活数据（协议弹窗前）
        String APP_OPEN_ADV = "app_open_adv";
        // 弹出协议隐私授权框
        String APP_SHOW_AGREEMENT_PRIVACY = "app_show_agreement_privacy";
        // 初次激活成功（已同意协议隐私授权）
        String APP_AGREEMENT_FIRST_AGREE = "app_agreement_first_agree";
        // 协议隐私授权框 点击同意按钮
        String APP_AGREEMENT_PRIVACY_CLICK_AGREE = "app_agreement_privacy_click_agree";
        // 协议隐私授权框 点击取消按钮
        String APP_AGREEMENT_PRIVACY_CLICK_REJECT = "app_agreement_privacy_click_reject";
        // 弹出平台币支付确认框
        String APP_SHOW_CONFIRM_COIN_PAY = "app_coin_pay_confirm_show";

        /**
         * This key is separate from APP_AGREEMENT_PRIVACY_CLICK_AGREE above. The two values
         * differ, so an event sent under one is never counted under the other.
         */
        String APP_CLICK_AGREE_AGREEMENT_PRIVACY = "app_click_agree_agreement_privacy";

        // 注册账号
        String APP_REGISTER_ACCOUNT = "app_register_account";
        // 用户账号登录
        String APP_LOGIN_ACCOUNT = "app_login_account";
        // 快速登录（一键登录）
        String APP_LOGIN_FAST = "app_login_fast";
        // 手机号登录
        String APP_LOGIN_PHONE = "app_login_phone";
        // 微信登录
        String APP_LOGIN_WECHAT = "app_login_wechat";

        // 绑定手机号
        String APP_SHOW_BIND_PHONE = "app_show_bind_phone";

        String APP_PAY_START = "app_pay_start"; // 点击支付
        String APP_PAY_OK = "app_pay_ok";   // 支付通道成功返回
        String APP_PAY_FAILED = "app_pay_failed";   // 支付通道失败返回
        String APP_PAY_USER_OK = "app_pay_user_ok"; // 用户点击支付成功
        String APP_PAY_USER_CANCEL = "app_pay_user_cancel"; // 用户点击支付取消

        /**
         * Several values here put their words in a different order from the constant name; for
         * example, APP_SHOW_PAY holds "app_pay_window_show". Search sent events by the value, not
         * by the name.
         */
        String APP_SHOW_PAY = "app_pay_window_show";   // 弹出支付界面
        String APP_CLOSE_PAY = "app_pay_window_close"; // 关闭支付界面

        String APP_RECHARGE_PAY_START = "app_recharge_pay_start"; // 点击充值
        String APP_SHOW_RECHARGE_PAY = "app_recharge_pay_window_show";   // 弹出充值界面
        String APP_CLOSE_RECHARGE_PAY = "app_recharge_pay_window_close"; // 关闭充值界面


        String APP_UPDATE_SHOW = "app_update_show"; // 显示更新界面
        String APP_UPDATE_CLICK_START_CONSULT = "app_update_click_start_consult"; // 点击下载更新
        String APP_UPDATE_CLICK_SHOW_MSG = "app_update_click_show_msg"; // 点击查看更新内容
        String APP_UPDATE_START = "app_update_start";   // 开始下载
        String APP_UPDATE_CANCEL = "app_update_cancel"; // 取消/关闭下载
        String APP_CHANNEL_AMOUNT_REPORT_FAILED = "app_channel_amount_report_failed"; //自定义渠道上报接口失败

        // 默认用户日志
        String SYS_STARTUP = "sys.startup";
        /**
         * The SYS_* keys use dots instead of underscores and have no app_ prefix; for example,
         * this one holds "sys.startup.first".
         */
        String SYS_STARTUP_FIRST = "sys.startup.first";
        String SYS_EXCEPTION = "sys.exception";

        /**
         * Unlike its neighbours, this value has no app_ prefix: it is "analysis_ad_ecpm".
         */
        String APP_ANALYSIS_AD_ECPM = "analysis_ad_ecpm";
        String APP_CLOSE_RETAIN = "app_close_retain"; // 关闭首次充值流失挽回框
        String APP_SHOW_RETAIN = "app_show_retain"; // 弹出首次充值流失挽回框

        // 滚动消息：点击 / 关闭
        String APP_CLICK_ROLL_MSG = "app_click_roll_msg";
        String APP_CLOSE_ROLL_MSG = "app_close_roll_msg";
        // banner 点击立即查看
        String APP_CLICK_BANNER_RED = "app_click_banner_red";
        // banner 点击右上角关闭按钮
        String APP_CLICK_BANNER_CLOSE = "app_click_banner_close";
        // 点击悬浮球
        String APP_CLICK_FLOAT_BALL = "app_click_float_ball";

        String APP_REALNAME_OPEN = "app_realname_open"; //  防沉迷认证信息
        String APP_REALNAME_START = "app_realname_start"; //  防沉迷认证开始认证
        String APP_REALNAME_SWITCH = "app_realname_switch";
        String APP_REALNAME_EXIT = "app_realname_exit";

        String APP_SHOW_BANNER = "app_show_banner"; // 显示banner
        String APP_SHOW_BANNER_NOTICE = "app_show_banner_notice"; // banner 展示公告
        String APP_SHOW_BANNER_RANK = "app_show_banner_rank"; // banner 展示排行榜
        String APP_BANNER_NOTICE = "app_banner_notice"; // banner 点击公告
        String APP_BANNER_RANK = "app_banner_rank"; // banner 点击排行榜

        String APP_CONTACT_SERVICE = "app_contact_service"; // 联系客服
    }


    /**
     * Starts as null, unlike the string fields below that start as empty strings, so check for
     * null before use.
     */
    public static String LOGO_RES;
    public static volatile boolean IS_ENTER_GAME_MAIN = false;

    public static volatile boolean IS_LANDSCAPE = true;       // 是否横屏（默认true）
    public static volatile boolean IS_WINDOW_FOCUS_CHANGED = false;     // 屏幕/焦点是否改变
    public static volatile boolean IS_SHOW_FIRST_START_DIALOG = false;
    public static volatile boolean IS_SHOW_SERVICE_DIALOG = false;
    public static volatile boolean IS_HOLIDAY = false;                  // 今天是否是节假日
    public static volatile boolean IS_FAST_LOGIN_SUCCESS_TIME = false;
    public static volatile boolean OAID_IS_RANDOM_CREATE = false;       // OAID 是否随机生成
    /**
     * A Boolean rather than a boolean, so it has three states, and it starts as null.
     * Auto-unboxing null into a boolean throws NullPointerException, so compare it with
     * Boolean.TRUE or check for null first.
     */
    public static volatile Boolean IS_AGREE_POLICY = null;
    /**
     * When this is true, BaseHttpListener.handleFail returns before calling
     * LoginStateHelper.handleLoginExpired. Toasts are still shown; only the expiry handling is
     * skipped.
     */
    public static volatile boolean IS_TD = false;                       // 为true时登录过期不做处理
    public static volatile boolean IS_BAN_USER = false;
    /**
     * The identifiers below start as empty strings, not null, so calling string methods on them
     * never throws, even before they are filled.
     */
    public static volatile String ADID = "";
    public static volatile String OAID = "";
    public static volatile String IMEI = "";    // 设备IMEI
    public static volatile String IMEI2 = "";   // 设备IMEI（双卡设备的第二位IMEI）
    public static volatile String REPORT_GAME_ID = "";  //上报 sdk 初始化时获取的游戏ID
    public static volatile String IPV4 = "";   // IPv4地址
    public static volatile String IPV6 = "";   // IPv6地址
    public static volatile String APP_ID = "";
    public static volatile String APP_KEY = "";
    /**
     * These three fields have no initializer and start as null, unlike the empty-string fields
     * around them.
     */
    public static volatile String SERVER_TYPE;                  // 当前SDK链接的server
    public static volatile String IS_SWITCH_IP;                 // 是否监测IP切换
    public static volatile String KEFU_MENU_URL;                // 自定义客服菜单链接
    public static volatile String PHONE_ONE_KEY_SECRET = "";    // 一键登录key
    public static volatile String NAME_AUTH_STRATEGY = "";      // 认证策略
    public static volatile String AGREEMENT_URL = "";           // 用户协议URL
    public static volatile String PRIVACY_URL = "";             // 隐私协议URL
    public static volatile String THREE_SHARE_URL = "";         // 三方协议URL
    public static volatile String CHILDREN_URL = "";            // 儿童个人协议URL
    public static volatile String PC_CHARGE_MENU = "";          // PC端充值菜单
    public static volatile String GAME_ALIAS = "";              // 游戏昵称
    public static volatile String CHANGE_TYPE = "";             // 反诈切换方式
    public static volatile String GIFT_CODE = "";               // 礼包码
    public static volatile String GIFT_IMG_URL = "";            // 礼包二维码url
    public static volatile String WX_APP_ID = "";                   // 微信申请的 appid
    /**
     * Here volatile covers only the list reference. Assigning a new list is published to other
     * threads, but adding to or clearing an existing ArrayList is not covered by it.
     */
    public static volatile List<String> LOGIN_TYPE_LIST1 = new ArrayList<>();
    public static volatile List<String> LOGIN_TYPE_LIST2 = new ArrayList<>();
    public static volatile List<String> PAY_TYPE_LIST = new ArrayList<>();

    public static volatile List<SdkConfigBean.DataBean.LinkBean> LINK_DATA_LIST = new ArrayList<>();

    /**
     * The map, the kefu bean and the H5 pay result all start as null until assigned.
     */
    public static volatile HashMap<String, String> CONFIG_AD_IDS;
    public static volatile SdkConfigBean.DataBean.KefuBean KEFU_BEAN;
    public static volatile PayData H5_PAY_RESULT;    // h5支付回调结果

    /**
     * These channel numbers are defaults held in non-final fields, so they can be replaced at
     * runtime. Because the fields are volatile, readers on any thread see the replacement.
     */
    public static volatile int WX_PAY_CHANNEL_NO = 431; // 支付通道号
    public static volatile int ALI_PAY_CHANNEL_NO = 265;
    public static volatile int PC_PAY_CHANNEL_NO = 792;

    /**
     * The eight ints from here to EXPIRE_GUIDE have no initializer, so each reads 0 until it is
     * assigned.
     */
    public static volatile int ACTIVATE_REPORT_PROPORTION;      // 激活数据上报比例
    public static volatile int REG_REPORT_PROPORTION;           // 注册数据上报比例
    public static volatile int PAY_REPORT_PROPORTION;           // 支付数据上报比例
    public static volatile int WORKDAY_LIMIT;                   // 平日未成年在线时长
    public static volatile int HOLIDAY_LIMIT;                   // 节假日未成年在线时长
    public static volatile int EXP_LIMIT;                       // 平台审核未成年在线时长
    public static volatile int SINCE_RETURN_PERIOD;
    public static volatile int EXPIRE_GUIDE;

}
