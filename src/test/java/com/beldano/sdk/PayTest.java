/*
 * Runs pay flows in the test game against the local server, which keeps coin balances and order
 * states. The cases are coin pay with its real-name step, handing a pay over to an external pay
 * app, a pending order found paid when the game resumes, the H5 pay page and its result, and
 * missing pay types or pay apps. Orders are made with game.buy and followed through the lines the
 * game logs and through queryGameIndent status values. Between purchases, idle1s moves the main
 * looper on by one second, because a second buy within that window is dropped.
 */
package com.beldano.sdk;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.beldano.sdk.ui.activity.WebPayActivity;
import com.beldano.sdk.util.MMKVUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;

import app.dialog.PayQueryHelper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayTest extends SdkTestBase {
    private static final String ALIPAY = "com.eg.android.AlipayGphone";
    private final AwSDK sdk = AwSDK.getInstance();

    /** Serves these pay types (none: the default list), logs in as the example game's buyer. */
    private void enter(boolean realName, String... payTypes) {
        // The server's pay-type list is replaced only when types are given.
        if (payTypes.length > 0) server.config().put("pay_type", Arrays.asList(payTypes));
        startGame();
        agreePrivacy();
        login("example", "pw1");
        if (realName) realName();
        idle1s();
    }

    /**
     * Submits a name and ID number, then waits until the saved user is marked as authenticated.
     */
    private void realName() {
        sdk.applyAuthName(game, "张三", "11010519491231002X");
        waitFor(() -> MMKVUtils.getUserInfo().is_auth == 1);
    }

    private boolean logged(String prefix) {
        return game.log.stream().anyMatch(l -> l.startsWith(prefix));
    }

    /**
     * The -1 start value marks "no answer yet". Statuses seen here are 0, 1 and 2, so any answer
     * ends the wait.
     */
    private int indent(String orderNo) {
        int[] r = {-1};
        sdk.queryGameIndent(orderNo, s -> r[0] = s);
        waitFor(() -> r[0] >= 0);
        return r[0];
    }

    private static void idle1s() { // past the fast-click window
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Started intents for other packages are taken off the queue and dropped while searching.
     */
    private Intent handedOver() { // the next activity started in the Alipay app
        Intent[] hit = {null};
        waitFor(() -> {
            for (Intent i; hit[0] == null && (i = shadowOf(game).getNextStartedActivity()) != null; )
                if (ALIPAY.equals(i.getPackage())) hit[0] = i;
            return hit[0] != null;
        });
        return hit[0];
    }

    /**
     * Takes queued for-result starts one by one and drops each until one carries request code
     * 66637.
     */
    private IntentForResult h5Page() {
        IntentForResult r;
        do waitFor(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
        while ((r = shadowOf(game).getNextStartedActivityForResult()).requestCode != 66637);
        return r;
    }

    @Test
    public void coinPayWithEnoughBalanceThenCoinsShortAtConfirm() {
        enter(false); // PAY_PC, PAY_ALIPAY, PAY_WEIXIN
        server.setBalance("example", 100);
        game.buy("c0", "6");
        Dialog d = dialogWith("bt_gopay");
        idle1s();
        click(d, "bt_gopay");
        click(dialogWith("et_idcard"), "tv_close"); // 407, and the player gives no real name
        waitForLog("pay onCancel c0");
        idle1s();
        game.buy("c1", "6");
        d = dialogWith("bt_gopay");
        // A price of 6 is shown with the currency sign.
        assertEquals("￥6", ((TextView) view(d, "tv_cash_num")).getText().toString());
        idle1s();
        click(d, "bt_gopay");
        Dialog auth = dialogWith("et_idcard"); // 407: real name first, then the pay goes on
        type(auth, "et_name", "张三");
        type(auth, "et_idcard", "11010519491231002X");
        click(auth, "tv_submit");
        waitFor(() -> logged("pay onSuccess c1 AW"));
        assertEquals(1, indent("c1"));
        // Worked numbers: 100 − 60 = 40 coins are left after c1.
        assertEquals(40, server.coins("example")); // 60 coins for 6 yuan
        idle1s(); // 40 coins short of 60: the first pay channel
        game.buy("c2", "6");
        handedOver();
        idle1s(); // coins spent elsewhere before the confirm: 409, then the first pay channel
        server.setBalance("example", 60);
        // 60 coins are enough when the dialog opens. The balance is then lowered to 1 before the
        // confirm tap.
        game.buy("c3", "6");
        Dialog d2 = dialogWith("bt_gopay");
        server.setBalance("example", 1);
        idle1s();
        click(d2, "bt_gopay");
        handedOver();
    }

    @Test
    public void channelPayStaysPendingUntilPaidThenOnResume() {
        enter(true, "PAY_ALIPAY");
        ChannelManage.channelType = "toutiao"; // so payChannelReport reports
        ChannelManage.isInit = true;
        game.buy("o1", "6");
        game.buy("o2", "6"); // within a second: dropped
        Intent app = handedOver();
        // The intent handed to the pay app carries an alipays scheme URI.
        assertTrue(app.getDataString().startsWith("alipays://"));
        waitFor(() -> PayQueryHelper.tries == 1); // the check 3 s later: not paid
        assertEquals(2, indent("o1"));
        assertEquals(0, indent("o2")); // no such order
        assertFalse(logged("pay onSuccess"));
        // The order is marked paid at the server, and pausing and resuming the game triggers a new
        // query that reports success with an AW order number and the amount.
        assertTrue(server.markPaid("o1"));
        controller.pause().resume();
        waitFor(() -> game.log.stream().anyMatch(l -> l.matches("pay onSuccess o1 AW\\d+ 6")));
        assertTrue(ShadowLog.getLogsForTag("AppLog").stream().anyMatch(l -> l.msg.contains("onEventPurchase")));
        // Nothing more was started after the resume.
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void noPayTypeNoPayAppAndH5ResultAndCancel() {
        server.config().put("web_pay_url", server.baseUrl() + "/page/h5pay");
        enter(true, "PAY_H5");
        game.buy("h1", "6");
        IntentForResult r = h5Page();
        // The page activity is built from the captured intent, and its WebView is the first child
        // of the content view.
        WebPayActivity page = Robolectric.buildActivity(WebPayActivity.class, r.intent).setup().get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("out_trade_no=h1"));
        ((WebPayActivity.PayBridge) shadowOf(web).getJavascriptInterface("awsdk")).payResult("alipay", "");
        // The result code the page set is forwarded to the game unchanged.
        assertEquals(66636, shadowOf(page).getResultCode());
        shadowOf(game).receiveResult(r.intent, 66636, null);
        waitFor(() -> logged("pay onFail h1 PAY_ALIPAY")); // unpaid at the server
        idle1s();
        game.buy("h2", "6");
        r = h5Page();
        page = Robolectric.buildActivity(WebPayActivity.class, r.intent).setup().get();
        // The back press sets the page's result, which is forwarded with its intent.
        page.onBackPressed();
        shadowOf(game).receiveResult(r.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        waitFor(() -> logged("pay onCancel h2"));
        // pay types gone, then a pay app that is not installed
        Constants.PAY_TYPE_LIST.clear();
        idle1s();
        game.buy("n1", "6");
        // The prefix with two spaces matches only a fail line whose field right after onFail is
        // empty.
        waitFor(() -> logged("pay onFail  "));
        Constants.PAY_TYPE_LIST.add("PAY_ALIPAY");
        // With activity checking on, starting an intent that no installed activity resolves fails,
        // so the pay app counts as missing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        idle1s();
        game.buy("n2", "6");
        waitFor(() -> logged("pay onFail n2 alipay"));
    }

    @Test
    public void indentCheckNeedsRealName() {
        enter(false);
        // Without a real name the check opens the real-name dialog instead of running the
        // callback.
        sdk.indentCheck("6", () -> game.log.add("indent ok"));
        dialogWith("et_idcard"); // 407: the real-name dialog
        assertFalse(game.log.contains("indent ok"));
        realName();
        sdk.indentCheck("6", () -> game.log.add("indent ok"));
        // After the real name is set, the same check runs the callback.
        waitForLog("indent ok");
    }
}
