/*
 * Robolectric tests, run against the test server SdkTestBase provides, of game data storage, prop
 * exchange, role and ad reports under the server's ad flags, and ad events reaching AwAdListener.
 * Callback values are collected as strings in got, a copy-on-write list, so callbacks on other
 * threads can append while the test waits.
 */
package com.beldano.sdk;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldano.sdk.bean.AdReportData;
import com.beldano.sdk.bean.GameReportData;
import com.beldano.sdk.callback.AwAdListener;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.core.AdConfig;
import app.core.EventStore;

import static org.junit.Assert.*;

public class DataTest extends SdkTestBase {
    private final List<String> got = new CopyOnWriteArrayList<>();
    private final AwSDK sdk = AwSDK.getInstance();

    private void loggedIn() {
        startGame();
        agreePrivacy();
        login("data01", "pw123456");
    }

    @Test
    public void savedDataConfigAndPropsComeBack() {
        loggedIn();
        server.putProp("gift1", "100 gold");
        sdk.saveUserGameData("{\"lv\":9}"); // the calls reach the server in the game's order
        sdk.saveGameConfigData("music", "off");
        sdk.getUserGameData(d -> got.add("user " + d));
        sdk.getGameConfigData("music", d -> got.add("config " + d));
        sdk.exchangeGameProp("gift1", d -> got.add("prop " + d));
        waitFor(() -> got.size() == 3);
        // containsAll is used because the three answers may come back in any order.
        assertTrue(got.containsAll(Arrays.asList("user {\"lv\":9}", "config off", "prop 100 gold")));

        sdk.exchangeGameProp("gift1", d -> got.add("prop " + d)); // used up: refused
        // Each refusal shows the server's message as a toast, and the test waits for that exact
        // text.
        waitFor(() -> "兑换码已被使用".equals(ShadowToast.getTextOfLatestToast()));
        sdk.exchangeGameProp("nope", d -> got.add("prop " + d)); // refused: the server's message, no callback
        waitFor(() -> "兑换码无效".equals(ShadowToast.getTextOfLatestToast()));
        // Neither refusal called back, so got still holds only the first three entries.
        assertEquals(3, got.size());
    }

    @Test
    public void reportsFollowTheAdFlags() {
        // Set before login so the config fetched after init carries the flag.
        server.config().put("hide_role_info", 1);
        loggedIn();
        waitFor(() -> AdConfig.hideRoleInfo); // the server's getAdConfig, asked after init
        AdReportData ad = new AdReportData();
        ad.orderNo = "o1";
        ad.adId = "1001";
        ad.ecpm = "12.5";
        sdk.adReport(ad);
        GameReportData role = new GameReportData();
        role.serverId = "s1";
        role.roleId = "r1";
        role.roleName = "Hero";
        sdk.gameReport(role);
        // Both reports reach the server while ad reporting is on.
        waitFor(() -> server.reports().size() == 2);
        AdConfig.adReportEnabled = false;
        sdk.adReport(ad); // dropped at once
        sdk.gameReport(role);
        // Only the game report arrives, which makes three.
        waitFor(() -> server.reports().size() == 3);

        List<String> reports = server.reports();
        assertTrue(reports.get(2).contains("gameReport"));
        JSONObject a = JSON.parseObject(reports.get(0)), g = JSON.parseObject(reports.get(1));
        // The ad report carries the order number, the ecpm and the logged-in account.
        assertEquals("o1 12.5 data01", a.getString("order_no") + " " + a.getString("ecpm") + " " + a.getString("account"));
        // With hide_role_info on, server_id and role_id are expected to be present but empty,
        // while role_name is kept.
        assertEquals("|Hero|", g.getString("server_id") + "|" + g.getString("role_name") + "|" + g.getString("role_id"));
        // The ecpm event may still be stored locally or may already have been sent, so either
        // place counts.
        assertTrue(JSON.toJSONString(EventStore.getEvents()).contains("analysis_ad_ecpm")
                || server.events().toString().contains("analysis_ad_ecpm"));
    }

    @Test
    public void adsReachTheListener() {
        // Only o1 has an ad id, 1001, and no login happens in this test.
        server.config().put("ad_ids", JSON.parseObject("{\"o1\":\"1001\"}"));
        startGame();
        sdk.setAwAdListener(new AwAdListener() {
            public void onAdLoaded(String o) { got.add("loaded " + o); }
            public void onAdShow(String o) { got.add("show " + o); }
            public void onAdClose(String o) { got.add("close " + o); }
            public void onAdFail(String o, String msg) { got.add("fail " + o); }
        });
        sdk.loadAd(game, "o1", "", "");
        waitFor(() -> got.size() == 1);
        sdk.showAd(game, "o1", "", "");
        sdk.showAd(game, "o2", "", ""); // no ad id for this order
        waitFor(() -> got.size() == 4);
        // Showing o1 yields show and then close, while o2, with no id, yields fail.
        assertEquals("[loaded o1, show o1, close o1, fail o2]", got.toString());
        assertFalse(sdk.isEmulator(game)); // Robolectric's device fields are not an emulator's
    }
}
