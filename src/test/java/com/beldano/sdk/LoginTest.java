/*
 * Covers the account paths of the test game against the local server: password login, logout and a
 * wrong password, fast login with a saved or stale token, account switching, phone binding,
 * account API calls, and WeChat login through a faked activity result. game.log collects the lines
 * the example game writes from its SDK callbacks, and tests count or wait for exact lines there.
 * server.lastCode reads the last verification code issued for a number, so binding uses the real
 * code. LoginStateHelper.loggedIn and the MMKV token are set directly to act out a new start of
 * the game.
 */
package com.beldano.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.beldano.sdk.util.MMKVUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.api.SdkApi;
import app.core.LoginStateHelper;
import app.dialog.BindPhoneDialog;
import app.share.ShareHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends SdkTestBase {
    private final AwSDK sdk = AwSDK.getInstance();

    /**
     * Counts lines equal to the given text, so repeated callbacks can be told apart.
     */
    private long count(String line) {
        return game.log.stream().filter(line::equals).count();
    }

    private void enter(String account) {
        startGame();
        agreePrivacy();
        login(account, "pw1");
    }

    /**
     * Finds the first dialog still showing that has an account field, or null when no login dialog
     * is up.
     */
    private static Dialog loginDialog() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && view(d, "et_account") != null)
                .findFirst().orElse(null);
    }

    /**
     * Types the number, taps send, and waits until the server has issued a code for exactly that
     * number, which it then returns.
     */
    private String sendCode(Dialog d, String phone) {
        type(d, "et_phone", phone);
        click(d, "tv_send");
        waitFor(() -> server.lastCode(phone) != null);
        return server.lastCode(phone);
    }

    @Test
    public void loginAgainLogoutAndWrongPassword() {
        enter("alice01");
        // The token stored alone matches the one in the saved user info.
        assertEquals(MMKVUtils.getUserInfo().token, MMKVUtils.getToken());
        game.login(); // logged in: answered at once, no dialog
        // Calling login while logged in gives a second success line without any dialog.
        waitFor(() -> count("onLoginSuccess alice01") == 2);
        assertNull(loginDialog());
        sdk.logout();
        // Logout reports code 4 and leaves an empty string as the token.
        waitForLog("onLogout 4");
        assertEquals("", MMKVUtils.getToken());
        game.login();
        Dialog d = dialogWith("et_account");
        type(d, "et_account", "alice01");
        type(d, "et_password", "wrong");
        click(d, "tv_login");
        // The wrong password shows the server's error toast. The success count stays at 2 and the
        // dialog stays open.
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, count("onLoginSuccess alice01"));
        assertTrue(d.isShowing());
    }

    @Test
    public void fastLoginStaleTokenAndSwitchAccount() {
        enter("bob01");
        sdk.setRefreshTokenFailListener(() -> game.log.add("refresh fail"));
        LoginStateHelper.loggedIn = false; // the game starts again with the saved token
        sdk.fastLogin();
        letIn();
        // The saved token logs the user in again with no dialog, giving the second success line.
        waitFor(() -> count("onLoginSuccess bob01") == 2);
        assertNull(loginDialog());
        LoginStateHelper.loggedIn = false;
        MMKVUtils.saveToken("stale");
        sdk.fastLogin();
        // A stale token fails to refresh. The listener logs this, a login dialog comes up, and no
        // new success line appears.
        waitForLog("refresh fail");
        assertNotNull(loginDialog());
        assertEquals(2, count("onLoginSuccess bob01"));
        sdk.showSwitchAccountDialog();
        // Confirming the switch logs out with code 1 and shows the login dialog.
        click(dialogWith("tv_confirm"), "tv_confirm");
        waitForLog("onLogout 1");
        assertTrue(dialogWith("et_account").isShowing());
    }

    @Test
    public void bindPhoneWithTheSentCode() {
        enter("carol01");
        new BindPhoneDialog().showBindDialog();
        Dialog d = dialogWith("tv_bind");
        type(d, "et_phone", "12012345678"); // the server's format, not Kits.checkPhone's
        // A tap with this number gets no code from the server, as the next check shows.
        click(d, "tv_send");
        String code = sendCode(d, "13800138000");
        assertNull(server.lastCode("12012345678"));
        type(d, "et_verify", code);
        click(d, "tv_bind");
        // The bind is complete once the saved user info is marked as bound.
        waitFor(() -> MMKVUtils.getUserInfo().is_bind_mobile == 1);
        SdkApi.sendFindPwdVerifyCode(game, true, "", "find_pwd", rec("findCode")); // the bound phone gets a code
        waitForLog("findCode ok");
        // The reset uses the code the server last sent to the bound number.
        SdkApi.resetPassword(game, true, "", "pw3", server.lastCode("13800138000"), rec("reset"));
        waitForLog("reset ok");
    }

    @Test
    public void accountCallsReachTheServer() {
        enter("erin01");
        // All six requests are sent before any wait, so they are in flight together. Each rec name
        // is expected to log ok.
        SdkApi.setAlias(game, "Erin", rec("alias"));
        SdkApi.queryUserInfo(rec("query"));
        SdkApi.changePassword(game, "pw1", "pw2", "pw2", rec("alterPW"));
        SdkApi.sendRegisterVerifyCode(game, "13700137000", "register", rec("regCode"));
        SdkApi.fetchRedWhiteConfig(rec("redWhite"));
        SdkApi.fetchPcCoupons("6", (coupon, coupons, hint) -> game.log.add("coupons " + hint));
        for (String line : new String[]{"alias ok", "query ok", "alterPW ok", "regCode ok", "redWhite ok", "coupons 暂无可用代金券 >"})
            waitForLog(line);
        SdkApi.sendFindPwdVerifyCode(game, false, "123", "find_pwd", rec("badPhone")); // refused by the code itself
        sdk.logout();
        SdkApi.queryUserInfo(rec("noToken"));
        // Without a token the query answers 401.
        waitForLog("noToken 401");
        // The short number is refused before any callback, so nothing under that name is logged.
        assertFalse(game.log.toString().contains("badPhone"));
    }

    /** Taps WeChat on the login dialog and gives WeChat's answer with this code. */
    private void weChat(String code, int result) {
        // Other intents started for a result are taken off the queue and dropped until one is
        // addressed to the WeChat package. The state extra is copied from that request, so the
        // answer carries the value the SDK sent out.
        waitFor(() -> loginDialog() != null);
        click(loginDialog(), "tv_wechat");
        IntentForResult[] req = {null};
        waitFor(() -> {
            IntentForResult r = shadowOf(game).getNextStartedActivityForResult();
            if (r != null && ShareHelper.WECHAT.equals(r.intent.getPackage())) req[0] = r;
            return req[0] != null;
        });
        sdk.onActivityResult(req[0].requestCode, result,
                new Intent().putExtra("code", code).putExtra("state", req[0].intent.getStringExtra("state")));
    }

    private void startWithWeChat() throws Exception {
        startGame();
        installWeChat();
        agreePrivacy();
        game.login();
    }

    @Test
    public void weChatLoginOneAccountPerCode() throws Exception {
        startWithWeChat();
        // A cancelled answer keeps the login dialog open and leaves the user logged out.
        weChat("code-1", Activity.RESULT_CANCELED);
        waitFor(() -> true);
        assertNotNull(loginDialog());
        assertFalse(LoginStateHelper.loggedIn);
        weChat("code-1", Activity.RESULT_OK);
        letIn();
        waitForLog("onLoginSuccess wx10001");
        // The WeChat login is saved with the LOGIN_WEIXIN user type.
        assertEquals("LOGIN_WEIXIN", MMKVUtils.getUserInfo().type);
        sdk.logout();
        waitForLog("onLogout 4");
        server.requirePhone("wx10002"); // a second code: another account, which needs a phone first
        game.login();
        weChat("code-2", Activity.RESULT_OK);
        Dialog bind = dialogWith("tv_bind");
        // The phone bind comes before the second account is let in.
        type(bind, "et_verify", sendCode(bind, "13900139000"));
        click(bind, "tv_bind");
        letIn();
        waitForLog("onLoginSuccess wx10002");
    }

    @Test
    public void weChatAccountIsAskedForAPhoneAtEntry() throws Exception {
        // With zero days, the bind prompt appears as soon as the WeChat account enters the game.
        server.config().put("bind_phone_days", 0);
        startWithWeChat();
        weChat("code-3", Activity.RESULT_OK);
        letIn();
        game.enterGame("role-1");
        Dialog d = dialogWith("tv_bind");
        String code = sendCode(d, "13600136000");
        // Whichever of 000000 and 111111 differs from the real code is typed, so this code is
        // always wrong.
        type(d, "et_verify", code.equals("000000") ? "111111" : "000000");
        click(d, "tv_bind");
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(d, "et_verify", code);
        click(d, "tv_bind");
        waitFor(() -> MMKVUtils.getUserInfo().is_bind_mobile == 1);
    }

    @Test
    public void firstLoginNeedingAPhoneBindsIt() {
        server.requirePhone("dave01");
        startGame();
        agreePrivacy();
        submitLogin("dave01", "pw1");
        Dialog bind = dialogWith("tv_bind");
        // The close view is invisible, so the bind cannot be skipped at first login.
        assertEquals(View.INVISIBLE, view(bind, "iv_close").getVisibility());
        type(bind, "et_verify", sendCode(bind, "13900139000"));
        click(bind, "tv_bind");
        letIn();
        waitForLog("onLoginSuccess dave01");
        assertEquals(1, MMKVUtils.getUserInfo().is_bind_mobile);
        // Afterwards neither the bind dialog nor a login dialog is showing.
        assertFalse(bind.isShowing() || loginDialog() != null);
    }
}
