/*
 * Checks SDK rules one by one under Robolectric: request signing and XXTEA decryption, the Kits
 * input checks with the toast each failure shows, channel report flags and amounts, when the
 * bind-phone prompt appears, and how HTTP error types reach listeners. The helpers user, flags,
 * pay and prompted each save a user or order to MMKV first and then run one SDK step. Tests chain
 * them in order and read each outcome from ShadowLog, ShadowDialog, MMKV or the game's log.
 */
package com.beldano.sdk;

import android.app.Dialog;

import com.alibaba.fastjson.JSON;
import com.beldano.sdk.bean.*;
import com.beldano.sdk.util.*;
import com.beldano.sdk.util.xxeta.XXTeaUtil;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.*;
import java.util.stream.Collectors;

import app.api.*;
import app.core.*;
import app.dialog.BindPhoneDialog;

import static org.junit.Assert.*;

public class RulesTest extends SdkTestBase {
    /**
     * Seconds in a day. Registration times here are epoch seconds, so it is used as is for them,
     * and times 1000 for the millisecond last-enter-game time.
     */
    private static final long DAY = 86400;

    @Test
    public void signAndXxtea() throws Exception {
        Constants.APP_KEY = "k3y";
        // The unsorted insertion and the null ext value check that the signed string still comes
        // out sorted by key, with an empty value for ext, as in the expected input below.
        Map<String, String> p = new HashMap<>();
        p.put("user_id", "7");
        p.put("ext", null);
        p.put("app_id", "1001");
        p.put("amount", "6.00");
        byte[] md5 = MessageDigest.getInstance("MD5").digest("amount=6.00&app_id=1001&ext=&user_id=7k3y".getBytes("UTF-8"));
        // BigInteger drops leading zero bytes, so %032x pads the hex back to 32 digits to match
        // MD5Util's output.
        assertEquals(String.format("%032x", new BigInteger(1, md5)),
                MD5Util.md5Encode(HttpUtil.getParamStr(Kits.sortMapByKey(p)) + Constants.APP_KEY));

        String enc = "QncB1C0rHQoZ1eRiPM4dsZtRi9pNrp7sqvX76cFXvrrIHXL6";
        assertEquals("Hello World! 你好，中国！", XXTeaUtil.decryptBase64StringToString(enc, "1234567890"));
        // A wrong key, or input that is not Base64, gives an empty string rather than an
        // exception.
        assertEquals("", XXTeaUtil.decryptBase64StringToString(enc, "1234567891"));
        assertEquals("", XXTeaUtil.decryptBase64StringToString("not*base64!", "1234567890"));
    }

    /**
     * The reason is both the assertion message and the resource name of the toast the failed check
     * must have shown.
     */
    private static void rejected(boolean ok, String reason) {
        assertFalse(reason, ok);
        assertEquals(ResourceUtil.getString(reason), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void kitsChecksToastTheirReason() {
        // The checks toast resource strings, so the SDK's application is set first.
        AwSDK.mApplication = RuntimeEnvironment.getApplication();
        rejected(Kits.checkPhone(""), "aw_util_phone_empty");
        // Both numbers have 11 digits, yet the one starting 120 is rejected and the one starting
        // 199 passes.
        rejected(Kits.checkPhone("12012345678"), "aw_util_phone_error");
        assertTrue(Kits.checkPhone("19912345678"));
        rejected(Kits.checkIdCard("", true), "aw_util_idcard_empty");
        rejected(Kits.checkIdCard(AuthTest.id("11010119900230123"), true), "aw_util_idcard_error"); // Feb 30
        rejected(Kits.checkIdCard(AuthTest.id("11010120990101123"), true), "aw_util_idcard_error"); // not born yet
        // A final X check character is accepted.
        assertTrue(Kits.checkIdCard("11010519491231002X", true));
        rejected(Kits.checkVerifyCode(""), "aw_util_verify_code_empty");
        rejected(Kits.checkVerifyCode("12a4"), "aw_util_verify_code_error");
        assertTrue(Kits.checkVerifyCode("1234"));
        // A one-character name and a name with a digit both fail, while a name joined by a middle
        // dot passes.
        assertFalse(Kits.checkName("张") || Kits.checkName("张三1"));
        assertTrue(Kits.checkName("阿卜杜·热合曼"));
    }

    /**
     * Stores a user record in MMKV as the current user. bound becomes is_bind_mobile, and regTime
     * is in epoch seconds.
     */
    private static void user(String account, String type, int bound, long regTime) {
        LoginResultBean.DataBean u = new LoginResultBean.DataBean();
        u.account = account;
        u.type = type;
        u.is_bind_mobile = bound;
        u.new_game_user_regtime = regTime;
        MMKVUtils.saveUserInfo(u);
    }

    /**
     * Saves an unbound LOGIN_USER, runs the login channel report for it, and returns the two flags
     * the report leaves, as "reg pay".
     */
    private static String flags(String account, long regTime) {
        user(account, "LOGIN_USER", 0, regTime);
        ChannelManage.loginChannelReport("LOGIN_USER");
        return ChannelManage.IS_REPORT_REG + " " + ChannelManage.IS_REPORT_PAY;
    }

    /** The channel stand-ins' log for a paid order of this amount. */
    private static String pay(String amount) {
        PayData p = new PayData();
        p.orderNum = "o" + amount;
        p.amount = amount;
        // The order is saved first, so a test can see whether reporting removes it.
        MMKVUtils.savePayIndent(p);
        // Clearing the log first means only this report's lines come back.
        ShadowLog.clear();
        ChannelManage.payChannelReport(p);
        return ShadowLog.getLogs().stream().map(l -> l.msg + "\n").collect(Collectors.joining());
    }

    @Test
    public void channelProportionsAndAmounts() {
        // MMKV must be initialised before MMKVUtils stores anything. The getReportAmount cases
        // need no channel state, so they run first.
        MMKV.initialize(AwSDK.mApplication = RuntimeEnvironment.getApplication());
        // Amounts are cut to whole units, so 12.99 gives 12, and empty or malformed text gives 0.
        assertEquals(12, ChannelManage.getReportAmount("12.99"));
        assertEquals(0, ChannelManage.getReportAmount("") + ChannelManage.getReportAmount("a.5"));

        // The channel state is set directly here. The proportions and the return period then
        // decide the flags for each account and registration time below.
        ChannelManage.isInit = true;
        ChannelManage.channelType = "tencent";
        Constants.REG_REPORT_PROPORTION = 30;
        Constants.PAY_REPORT_PROPORTION = 50;
        Constants.SINCE_RETURN_PERIOD = 30;
        long now = System.currentTimeMillis() / 1000;
        assertEquals("false true", flags("u10029", now - 30 * DAY - 3600)); // 30 days is not past the period
        assertEquals("true true", flags("u10050", now - 99 * DAY));
        assertEquals("true false", flags("u10030", now - 31 * DAY));
        // With the pay flag false, the tencent report logs no onPurchase, and the saved order
        // stays in MMKV.
        assertFalse(pay("6.50").contains("onPurchase"));
        assertNotNull(MMKVUtils.getPayIndent());

        assertEquals("true true", flags("u10049", now)); // a later account of the same process
        // value=650 is 6.50 in cents.
        assertTrue(pay("6.50").contains("value=650 "));
        assertNull(MMKVUtils.getPayIndent()); // reported once
        ChannelManage.channelType = "baidu";
        // For 0.5, baidu's log carries purchase_money 5000, and an
        // app_channel_amount_report_failed event naming order o0.5 is stored as well.
        assertTrue(pay("0.5").contains("{\"purchase_money\":5000}"));
        String events = JSON.toJSONString(EventStore.getEvents());
        assertTrue(events.contains("app_channel_amount_report_failed") && events.contains("o0.5"));
        ChannelManage.channelType = "toutiao";
        // toutiao gets the amount cut to whole units, as getReportAmount does.
        assertTrue(pay("6.99").contains("amount=6\n"));
    }

    /**
     * Saves a user as v1, asks BindPhoneDialog to check, idles the looper once, and reports
     * whether the latest dialog shows tv_bind. A shown dialog is dismissed so that the next call
     * cannot count it again.
     */
    private static boolean prompted(String type, int bound, long regTime) {
        user("v1", type, bound, regTime);
        BindPhoneDialog.checkBindPrompt();
        waitFor(() -> true);
        Dialog d = ShadowDialog.getLatestDialog();
        boolean shown = d != null && d.isShowing() && view(d, "tv_bind") != null;
        if (shown) d.dismiss();
        return shown;
    }

    @Test
    public void bindPromptDaysAndOncePerDay() {
        startGame();
        // Prompts are switched on and become due two days after registration.
        BindPhoneDialog.bindPromptEnabled = true;
        BindPhoneDialog.bindPromptDays = 2;
        long now = System.currentTimeMillis() / 1000;
        assertFalse(prompted("LOGIN_VISITOR", 0, now - 2 * DAY + 5)); // 1 day 23:59:55
        // Exactly two days after registration is enough.
        assertTrue(prompted("LOGIN_VISITOR", 0, now - 2 * DAY));
        assertFalse(prompted("LOGIN_VISITOR", 0, now - 2 * DAY)); // once a day
        // Moving the last enter-game time back one day (in milliseconds here) lifts the once-a-day
        // limit, and a LOGIN_WEIXIN account is prompted too.
        MMKVUtils.setLastEnterGameTime(System.currentTimeMillis() - DAY * 1000);
        assertTrue(prompted("LOGIN_WEIXIN", 0, now - 2 * DAY));
        // With the limit cleared, neither a LOGIN_USER account nor a visitor whose is_bind_mobile
        // is 1 is prompted, even nine days on.
        MMKVUtils.setLastEnterGameTime(0);
        assertFalse(prompted("LOGIN_USER", 0, now - 9 * DAY));
        assertFalse(prompted("LOGIN_VISITOR", 1, now - 9 * DAY));
    }

    @Test
    public void httpErrorTypes() {
        startGame();
        agreePrivacy();
        login("expire01", "pw1");
        String base = ApiFactory.baseUrl;
        // A connection to port 1 on the loopback address fails, so the listener gets error type 1
        // and the network-failure toast shows.
        ApiFactory.baseUrl = "http://127.0.0.1:1";
        SdkApi.queryUserInfo(rec("down"));
        waitForLog("down 1");
        assertEquals(ResourceUtil.getString("aw_net_fail_hint"), ShadowToast.getTextOfLatestToast());
        ApiFactory.baseUrl = base;
        // With this stale token the query comes back with error type 401.
        MMKVUtils.saveToken("stale");
        Constants.IS_TD = true; // a 401 is left alone
        SdkApi.queryUserInfo(rec("td"));
        waitForLog("td 401");
        assertTrue(LoginStateHelper.loggedIn);
        Constants.IS_TD = false;
        // Without IS_TD, the same 401 logs the player out: onLogout 2 reaches the game, the saved
        // user is cleared and the login dialog opens again.
        SdkApi.queryUserInfo(rec("expired"));
        waitForLog("onLogout 2");
        assertNull(MMKVUtils.getUserInfo());
        dialogWith("et_account");
    }
}
