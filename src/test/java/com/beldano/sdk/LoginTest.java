package com.beldano.sdk;

import android.app.Dialog;
import android.view.View;

import com.beldano.sdk.util.MMKVUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.api.SdkApi;
import app.core.LoginStateHelper;
import app.dialog.BindPhoneDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginTest extends SdkTestBase {
    private final AwSDK sdk = AwSDK.getInstance();

    private long count(String line) {
        return game.log.stream().filter(line::equals).count();
    }

    private void enter(String account) {
        startGame();
        agreePrivacy();
        login(account, "pw1");
    }

    private static boolean loginDialogShown() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && view(d, "et_account") != null);
    }

    private String sendCode(Dialog d, String phone) {
        type(d, "et_phone", phone);
        click(d, "tv_send");
        waitFor(() -> server.lastCode(phone) != null);
        return server.lastCode(phone);
    }

    @Test
    public void loginAgainLogoutAndWrongPassword() {
        enter("alice01");
        assertEquals(MMKVUtils.getUserInfo().token, MMKVUtils.getToken());
        game.login(); // logged in: answered at once, no dialog
        waitFor(() -> count("onLoginSuccess alice01") == 2);
        assertFalse(loginDialogShown());
        sdk.logout();
        waitForLog("onLogout 4");
        assertEquals("", MMKVUtils.getToken());
        game.login();
        Dialog d = dialogWith("et_account");
        type(d, "et_account", "alice01");
        type(d, "et_password", "wrong");
        click(d, "tv_login");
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
        waitFor(() -> count("onLoginSuccess bob01") == 2);
        assertFalse(loginDialogShown());
        LoginStateHelper.loggedIn = false;
        MMKVUtils.saveToken("stale");
        sdk.fastLogin();
        waitForLog("refresh fail");
        assertTrue(loginDialogShown());
        assertEquals(2, count("onLoginSuccess bob01"));
        sdk.showSwitchAccountDialog();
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
        click(d, "tv_send");
        String code = sendCode(d, "13800138000");
        assertNull(server.lastCode("12012345678"));
        type(d, "et_verify", code);
        click(d, "tv_bind");
        waitFor(() -> MMKVUtils.getUserInfo().is_bind_mobile == 1);
        SdkApi.sendFindPwdVerifyCode(game, true, "", "find_pwd", rec("findCode")); // the bound phone gets a code
        waitForLog("findCode ok");
        SdkApi.resetPassword(game, true, "", "pw3", server.lastCode("13800138000"), rec("reset"));
        waitForLog("reset ok");
    }

    @Test
    public void accountCallsReachTheServer() {
        enter("erin01");
        SdkApi.setAlias2(game, "Erin", rec("alias"));
        SdkApi.queryUserInfo2(rec("query"));
        SdkApi.changePassword(game, "pw1", "pw2", "pw2", rec("alterPW"));
        SdkApi.sendRegisterVerifyCode(game, "13700137000", "register", rec("regCode"));
        SdkApi.fetchRedWhiteConfig(rec("redWhite"));
        SdkApi.fetchPcCoupons("6", (coupon, coupons, hint) -> game.log.add("coupons " + hint));
        for (String line : new String[]{"alias ok", "query ok", "alterPW ok", "regCode ok", "redWhite ok", "coupons 暂无可用代金券 >"})
            waitForLog(line);
        SdkApi.sendFindPwdVerifyCode(game, false, "123", "find_pwd", rec("badPhone")); // refused by the code itself
        sdk.logout();
        SdkApi.queryUserInfo2(rec("noToken"));
        waitForLog("noToken 401");
        assertFalse(game.log.toString().contains("badPhone"));
    }

    @Test
    public void firstLoginNeedingAPhoneBindsIt() {
        server.requirePhone("dave01");
        startGame();
        agreePrivacy();
        submitLogin("dave01", "pw1");
        Dialog bind = dialogWith("tv_bind");
        assertEquals(View.INVISIBLE, view(bind, "iv_close").getVisibility());
        type(bind, "et_verify", sendCode(bind, "13900139000"));
        click(bind, "tv_bind");
        letIn();
        waitForLog("onLoginSuccess dave01");
        assertEquals(1, MMKVUtils.getUserInfo().is_bind_mobile);
        assertFalse(bind.isShowing() || loginDialogShown());
    }
}
