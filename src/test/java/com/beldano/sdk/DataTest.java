package com.beldano.sdk;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldano.sdk.bean.AdReportData;
import com.beldano.sdk.bean.GameReportData;
import com.beldano.sdk.callback.AwAdListener;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.core.AdConfig;
import app.core.EventStore;
import app.report.GameDataReporter;
import io.reactivex.disposables.CompositeDisposable;

import static org.junit.Assert.*;

public class DataTest extends SdkTestBase {
    private final List<String> got = new CopyOnWriteArrayList<>();
    private final AwSDK sdk = AwSDK.getInstance();

    private void loggedIn() {
        startGame();
        agreePrivacy();
        login("data01", "pw123456");
    }

    /** Waits until every game-data call sent so far has its answer. */
    private static void settle() throws Exception {
        Field f = GameDataReporter.class.getDeclaredField("pending");
        f.setAccessible(true);
        CompositeDisposable pending = (CompositeDisposable) f.get(null);
        waitFor(() -> pending.size() == 0);
    }

    @Test
    public void savedDataConfigAndPropsComeBack() throws Exception {
        loggedIn();
        server.putProp("gift1", "100 gold");
        sdk.saveUserGameData("{\"lv\":9}");
        sdk.saveGameConfigData("music", "off");
        settle();
        sdk.getUserGameData(d -> got.add("user " + d));
        sdk.getGameConfigData("music", d -> got.add("config " + d));
        sdk.exchangeGameProp("gift1", d -> got.add("prop " + d));
        waitFor(() -> got.size() == 3);
        assertTrue(got.containsAll(Arrays.asList("user {\"lv\":9}", "config off", "prop 100 gold")));

        sdk.exchangeGameProp("nope", d -> got.add("prop " + d)); // refused: the server's message, no callback
        settle();
        assertEquals("兑换码无效", ShadowToast.getTextOfLatestToast());
        assertEquals(3, got.size());
    }

    @Test
    public void reportsFollowTheAdFlags() throws Exception {
        loggedIn();
        waitFor(() -> AdConfig.adReportEnabled); // the server's getAdConfig, asked after init
        AdReportData ad = new AdReportData();
        ad.orderNo = "o1";
        ad.adId = "1001";
        ad.ecpm = "12.5";
        sdk.adReport(ad);
        AdConfig.hideRoleInfo = true;
        GameReportData role = new GameReportData();
        role.serverId = "s1";
        role.roleId = "r1";
        role.roleName = "Hero";
        sdk.gameReport(role);
        settle();
        AdConfig.adReportEnabled = false;
        sdk.adReport(ad);
        settle();

        List<String> reports = server.reports();
        assertEquals(2, reports.size());
        JSONObject a = JSON.parseObject(reports.get(reports.get(0).contains("adReport") ? 0 : 1));
        JSONObject g = JSON.parseObject(reports.get(reports.get(0).contains("adReport") ? 1 : 0));
        assertEquals("o1 12.5 data01", a.getString("order_no") + " " + a.getString("ecpm") + " " + a.getString("account"));
        assertEquals("|Hero|", g.getString("server_id") + "|" + g.getString("role_name") + "|" + g.getString("role_id"));
        assertTrue(JSON.toJSONString(EventStore.getEvents()).contains("analysis_ad_ecpm")
                || server.events().toString().contains("analysis_ad_ecpm"));
    }

    @Test
    public void adsReachTheListener() {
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
        assertEquals("[loaded o1, show o1, close o1, fail o2]", got.toString());
        assertFalse(sdk.isEmulator(game));
    }
}
