/*
 * Checks SDK start-up in the test game: the privacy answer, applying the server config, channel
 * setup from manifest meta-data, the activation report ratio, device codes, the roll-message bar
 * and event reporting. Meta-data is edited in place through the package-manager shadow and takes
 * effect at the next restart. A restart clears the SDK's initialized flags and the cached privacy
 * answer and builds a new activity, while MMKV storage stays. Several tests clear ShadowLog or
 * ShadowDialog first, so only what that start logs or shows is counted.
 */
package com.beldano.sdk;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.beldano.example.ExampleGameActivity;
import com.beldano.sdk.callback.DeviceCodeCallback;
import com.beldano.sdk.floatball.floatballview.RollMsgView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.api.ApiFactory;
import app.core.EventStore;
import app.core.EventV3Store;
import app.dialog.LoginState;
import app.sdk.main.SdkFacade;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class InitTest extends SdkTestBase {
    /**
     * Returns the mutable meta-data bundle held in this app's package info, so putString changes
     * what later starts read.
     */
    private static Bundle meta() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    /** A new start of the game in the same process state (MMKV kept). */
    private ExampleGameActivity restart() {
        // These flags are cleared so the new activity goes through SDK and activity initialization
        // again. The privacy answer is then read back from storage instead of from memory.
        SdkFacade.sInitialized = false;
        SdkFacade.sActivityInitialized = false;
        Constants.IS_AGREE_POLICY = null;
        ExampleGameActivity g = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        waitFor(() -> true);
        return g;
    }

    @Test
    public void privacyAgreeIsKeptAndConfigApplied() {
        startGame();
        // After the config arrives, the event URL, privacy URL and login-type list come from the
        // test server.
        assertTrue(ApiFactory.eventV3Url.endsWith("/api/v3/event"));
        assertEquals(server.baseUrl() + "/page/privacy", Constants.PRIVACY_URL);
        assertEquals(Arrays.asList("LOGIN_USER", "LOGIN_WEIXIN"), Constants.LOGIN_TYPE_LIST1);
        agreePrivacy();
        // The dialog record is reset, so a null latest dialog proves the second start showed no
        // privacy dialog.
        ShadowDialog.reset();
        ExampleGameActivity second = restart();
        // The second activity gets onAgree from the saved answer without being asked again.
        assertTrue(second.log.contains("privacy onAgree"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void privacyReject() {
        startGame();
        game.finish(); // a splash screen that goes before the answer: the next activity asks again
        game = restart();
        android.app.Dialog d = dialogWith("tv_reject");
        // The new dialog belongs to the new activity, not the finished one.
        assertSame(game, d.getOwnerActivity());
        click(d, "tv_reject");
        waitForLog("privacy onReject");
        assertFalse(game.log.contains("privacy onAgree"));
    }

    @Test
    public void earlyLoginWaitsForConfigAndRefusedConfigIsToasted() {
        AwSDK.getInstance().startLogin(); // before the config has arrived
        Robolectric.buildActivity(ExampleGameActivity.class).setup();
        // The early startLogin call is answered with a login dialog once an activity exists and
        // the config has come.
        dialogWith("et_account");
        // The flag is cleared so the assertion below shows the refused config left it unset.
        LoginState.sdkInitialized = false;
        meta().putString("AW_APP_ID", "999"); // the server knows no such app: retried, then toasted
        restart();
        waitFor(() -> "应用不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(LoginState.sdkInitialized);
    }

    @Test
    public void channelMetaDataReachesItsStandIn() {
        // Each pair gives a channel type and the log tag whose init line that channel should
        // produce.
        String[][] cases = {{"tencent", "GDTAction"}, {"toutiao", "AppLog"}, {"baidu", "BaiduAction"}};
        for (String[] c : cases) {
            // The same four keys are overwritten each round, so every restart sees only the
            // current channel's values.
            meta().putString("AW_SDK_CHANNEL_TYPE", c[0]);
            meta().putString("AW_CHANNEL_ID", "ch_" + c[0]);
            meta().putString("AW_CHANNEL_APP_ID", "12345");
            meta().putString("AW_USER_ACTION_SET_ID", "set9");
            // The log is cleared so an init line from an earlier round cannot satisfy this one.
            ShadowLog.clear();
            restart();
            assertEquals("ch_" + c[0], AwSDK.getInstance().getRealChannelId());
            assertEquals(c[0], AwSDK.getInstance().getChannelType());
            boolean inited = false;
            // Any message under the tag that starts with init counts. The channel name is the
            // failure message.
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(c[1])) inited |= item.msg.startsWith("init");
            assertTrue(c[0], inited);
        }
    }

    @Test
    public void tencentStartFollowsTheActivateProportion() {
        meta().putString("AW_SDK_CHANNEL_TYPE", "tencent");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        startGame(); // proportion 0: always reported
        agreePrivacy();
        waitFor(() -> started() > 0);
        server.config().put("activate_report_proportion", 100); // above any install's draw (0-99)
        // The restart picks up the new ratio, and the wait makes sure the config was applied
        // before the resume.
        LoginState.sdkInitialized = false;
        ExampleGameActivity second = restart();
        waitFor(() -> LoginState.sdkInitialized);
        // The log is cleared before onResume, so a START_APP line here could only come from this
        // resume.
        ShadowLog.clear();
        AwSDK.getInstance().onResume(second);
        waitFor(() -> true);
        assertEquals(0, started());
    }

    /**
     * Counts only exact START_APP action lines under that tag.
     */
    private static long started() {
        return ShadowLog.getLogsForTag("GDTAction").stream().filter(l -> l.msg.equals("logAction START_APP")).count();
    }

    @Test
    public void deviceCodesAfterAgreement() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei(0, "860000000000011");
        // The list can be appended to from any thread while the wait reads it.
        List<String> codes = new CopyOnWriteArrayList<>();
        AwSDK.getInstance().setDeviceCodeCallback(new DeviceCodeCallback() {
            @Override
            public void onResultIMEI(String imei, String imei2) {
                codes.add(imei);
            }

            @Override
            public void onResultOAId(String oaid) {
                codes.add(oaid);
            }
        });
        startGame();
        agreePrivacy();
        // The IMEI is expected first and the OAID second. Only the OAID's length, 36 characters,
        // is checked.
        waitFor(() -> codes.size() == 2);
        assertEquals("860000000000011", codes.get(0));
        assertEquals(36, codes.get(1).length());
    }

    @Test
    public void rollMessageShownAfterLogin() {
        server.setRollMsg(Collections.singletonList(Collections.singletonMap("content", "Double gems today")));
        startGame();
        agreePrivacy();
        login("roller", "pw123456");
        waitFor(() -> RollMsgView.messages != null);
        // The bar is found by searching the decor view tree, and it shows the server's
        // roll-message content.
        TextView bar = find(game.getWindow().getDecorView());
        assertEquals("Double gems today", bar.getText().toString());
    }

    /**
     * Depth-first search in child order that returns the first RollMsgView found, or null when the
     * tree has none.
     */
    private static RollMsgView find(android.view.View v) {
        if (v instanceof RollMsgView) return (RollMsgView) v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                RollMsgView r = find(((android.view.ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        return null;
    }

    @Test
    public void eventReportsArriveAndAreRemoved() {
        startGame();
        // At least three events arrive before the privacy answer. Among them are the first-startup
        // and privacy-shown events.
        waitFor(() -> server.events().size() >= 3);
        String all = String.join("\n", server.events());
        assertTrue(all.contains("sys.startup.first"));
        assertTrue(all.contains("app_show_agreement_privacy"));
        // Events sent so far carry an empty game_id and never g-7.
        assertTrue(all.contains("\"game_id\":\"\"") && !all.contains("g-7"));
        AwSDK.getInstance().setReportGameId("g-7");
        agreePrivacy();
        // After the game id is set, a later event must carry it.
        waitFor(() -> server.events().stream().anyMatch(e -> e.contains("\"game_id\":\"g-7\"")));
        // Both local event stores end up empty once their events are sent.
        waitFor(() -> EventStore.getEvents().isEmpty() && EventV3Store.getEvents().isEmpty());
    }
}
