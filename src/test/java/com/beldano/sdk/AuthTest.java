/*
 * Robolectric tests of the real-name flow built on SdkTestBase: the dialog a new account gets at
 * login, the applyAuthName API, and the dialog opened on demand. Valid ids come from id, expected
 * listener lines from authLine, and enter logs in and records listener calls into heard, a
 * thread-safe list that callbacks on other threads can add to.
 */
package com.beldano.sdk;

import android.app.Dialog;

import com.beldano.sdk.util.ResourceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.Period;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AuthTest extends SdkTestBase {
    private final List<String> heard = new CopyOnWriteArrayList<>();

    /** 17 digits + the ISO 7064 MOD 11-2 check char. */
    static String id(String first17) {
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (first17.charAt(i) - '0') * w[i];
        // sum % 11 indexes the check string: for 11010119900307123 the sum is 174, and 174 % 11 =
        // 9 gives the check char 3.
        return first17 + "10X98765432".charAt(sum % 11);
    }

    static String authLine(int adult, int sex, String birth) {
        // Age is counted in whole years from birth to today, so the expected lines stay right as
        // the date moves on.
        return "isAuth " + adult + " " + sex + " " + Period.between(LocalDate.parse(birth), LocalDate.now()).getYears() + " " + birth;
    }

    private void enter(String account) {
        startGame();
        agreePrivacy();
        login(account, "pw123456");
        AwSDK sdk = AwSDK.getInstance();
        // Installed after login, so nothing the login itself triggers lands in heard.
        sdk.setUserAuthListener((adult, sex, age, birth) -> heard.add("isAuth " + adult + " " + sex + " " + age + " " + birth));
        sdk.setShowAuthNameListener(() -> heard.add("show"));
        sdk.setShowIndulgeHintListener(msg -> heard.add("hint " + msg));
    }

    private void submit(Dialog d, String name, String id) {
        type(d, "et_name", name);
        type(d, "et_idcard", id);
        click(d, "tv_submit");
    }

    @Test
    public void newAccountGivesItsRealNameBeforeEntry() {
        startGame();
        agreePrivacy();
        AwSDK sdk = AwSDK.getInstance();
        sdk.setShowAuthNameListener(() -> game.log.add("show"));
        sdk.setUserAuthListener((adult, sex, age, birth) -> game.log.add("isAuth " + adult));
        submitLogin("newbie01", "pw123456");
        Dialog auth = dialogWith("et_idcard");
        submit(auth, "", id("11010119900307123"));
        assertEquals(ResourceUtil.getString("aw_please_input_name"), ShadowToast.getTextOfLatestToast());
        submit(auth, "张三", id("11010119900307123"));
        waitForLog("onLoginSuccess newbie01");
        // The dialog is shown, the auth result arrives, and only then does the login finish.
        assertEquals("[privacy onAgree, show, isAuth 1, onLoginSuccess newbie01]", game.log.toString());
        sdk.logout();
        waitForLog("onLogout 4");
        login("newbie01", "pw123456"); // a real name given: straight in
        assertEquals(1, game.log.stream().filter("show"::equals).count());
    }

    @Test
    public void applyAuthNameReportsWhatTheServerDerived() {
        enter("auth_apply");
        String good = id("11010119900307123");
        // good ends in 3, so 0 is appended, making a wrong check char that brings up the id toast.
        AwSDK.getInstance().applyAuthName(game, "张三", good.substring(0, 17) + (good.endsWith("0") ? "1" : "0"));
        assertEquals(ResourceUtil.getString("aw_util_idcard_error"), ShadowToast.getTextOfLatestToast());
        AwSDK.getInstance().applyAuthName(game, "张三", good);
        waitFor(() -> !heard.isEmpty());
        assertEquals(authLine(1, 1, "1990-03-07"), heard.get(0));
        assertEquals(1, heard.size()); // nothing was sent for the rejected id, no hint for an adult
    }

    @Test
    public void dialogSubmitChecksInputAndGivesAMinorTheHint() {
        enter("auth_dialog");
        AwSDK.getInstance().showAuthNameDialog();
        Dialog d = dialogWith("tv_submit");
        assertEquals("show", heard.get(0));
        // A Latin-letter name gets the same toast as a blank one.
        submit(d, "Zhang", id("11010120150101002"));
        assertEquals(ResourceUtil.getString("aw_please_input_name"), ShadowToast.getTextOfLatestToast());
        // Seventeen digits with no check char fail the id check, and the dialog stays open.
        submit(d, "李四", "11010120150101002");
        assertEquals(ResourceUtil.getString("aw_util_idcard_error"), ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        // This id's check char is X (sum 68, and 68 % 11 = 2). Born in 2015, the user is a minor,
        // so heard gets isAuth and then the hint, and the dialog closes.
        submit(d, "李四", id("11010120150101002"));
        waitFor(() -> heard.size() >= 3);
        assertEquals(authLine(0, 2, "2015-01-01"), heard.get(1));
        assertTrue(heard.get(2), heard.get(2).startsWith("hint ") && heard.get(2).contains("60"));
        assertFalse(d.isShowing());
    }
}
