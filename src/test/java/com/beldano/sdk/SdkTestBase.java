/*
 * Runs each test against a fresh SdkServer, with the SDK's static fields as they stood before the
 * first test. startServer first restores the statics and sets known IP addresses. It then drops
 * scheduled tasks left from earlier tests, starts the server with the manifest's app id and key,
 * and writes the server's URL into the AW_BASE_URL meta-data; stopServer ends the server after the
 * test. The helpers find dialog views by id name and pump the main looper through waitFor, so a
 * test can open a dialog, type, click and wait for a game log line in sequence.
 */
package com.beldano.sdk;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.beldano.example.ExampleGameActivity;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.base.BaseHttpResult;
import com.beldano.sdk.util.AppExecutors;
import com.beldano.sdk.util.ResourceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import app.dialog.LoginState;
import app.share.ShareHelper;
import http.HttpError;
import server.SdkServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the server stand-in, resets the SDK's static state, and drives the example game as a player would. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * Maps each non-final static field of the scanned classes to its snapshot value. It is null
     * until the first resetStatics call fills it, and every later call reuses it.
     */
    private static Map<Field, Object> pristine;
    protected SdkServer server;
    protected ActivityController<ExampleGameActivity> controller;
    protected ExampleGameActivity game;

    @Before
    public void startServer() throws Exception {
        // Runs first, so the restore does not undo the IP addresses set next.
        resetStatics();
        Constants.IPV4 = "127.0.0.1"; // known already: initSdk asks no outside lookup service
        Constants.IPV6 = "::1";
        ((ScheduledThreadPoolExecutor) AppExecutors.getInstance().scheduledExecutor()).getQueue().clear();
        Application app = RuntimeEnvironment.getApplication();
        // This is the package info's mutable meta-data bundle, so what the test writes here is
        // what the app reads back as manifest meta-data.
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
        // The server gets the same app id and key that the manifest gives the game.
        server = SdkServer.start(String.valueOf(meta.get("AW_APP_ID")), String.valueOf(meta.get("AW_APP_KEY")));
        meta.putString("AW_BASE_URL", server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Puts every static field of the SDK's classes back to the value it had before the first test. */
    private static void resetStatics() throws Exception {
        if (pristine != null) {
            // Later calls only write the snapshot back, passing null as the target because every
            // field is static.
            for (Map.Entry<Field, Object> e : pristine.entrySet()) e.getKey().set(null, e.getValue());
            return;
        }
        pristine = new HashMap<>();
        AwSDK.mApplication = RuntimeEnvironment.getApplication(); // class initializers may read strings
        File root = new File(System.getProperty("user.dir"), "target/classes");
        // prefix skips the root path and its separator, so
        // target/classes/com/beldano/sdk/AwSDK.class becomes com.beldano.sdk.AwSDK.
        scan(root, root.getPath().length() + 1);
        // scan loads classes without initialising them, so reading a field here is what first runs
        // its class initialiser. That is why mApplication is set before this loop.
        for (Field f : pristine.keySet()) {
            Object v = f.get(null);
            // mApplication is recorded as null, so each restore clears it even though it was set
            // while taking the snapshot.
            pristine.put(f, f.getDeclaringClass() == AwSDK.class && f.getName().equals("mApplication") ? null : v);
        }
        AwSDK.mApplication = null;
    }

    private static void scan(File dir, int prefix) throws Exception {
        File[] files = dir.listFiles();
        // listFiles gives null for a missing or unreadable directory, so a missing target/classes
        // yields no fields at all.
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) {
                if (!f.getName().equals("server")) scan(f, prefix);
                continue;
            }
            if (!f.getName().endsWith(".class")) continue;
            String name = f.getPath().substring(prefix).replace(File.separatorChar, '.').replaceAll("\\.class$", "");
            // false loads the class without running its static initialiser.
            Class<?> c = Class.forName(name, false, SdkTestBase.class.getClassLoader());
            if (c.isInterface()) continue;
            for (Field field : c.getDeclaredFields()) {
                int m = field.getModifiers();
                // Final statics cannot be reset this way, and synthetic ones are left alone.
                // setAccessible lets private fields be read and set.
                if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    // A placeholder value; resetStatics reads the real one after the scan.
                    pristine.put(field, null);
                }
            }
        }
    }

    /** Starts the example game and waits for the SDK config. */
    protected ExampleGameActivity startGame() {
        // setup takes the activity through create, start and resume before the wait for the SDK
        // config.
        controller = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        game = controller.get();
        waitFor(() -> LoginState.sdkInitialized);
        return game;
    }

    /** Runs the main looper (moving its clock) while background work finishes, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        // A 15-second wall-clock limit; past it, the assertion ends the test with "timed out".
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Advancing the looper clock by 100 ms runs posted and delayed main-thread work, and
            // the 10 ms sleep gives background threads time to post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A final idle runs what the last round left posted. When the condition already holds, the
        // loop is skipped and only this idle runs, which is how callers idle the looper once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void waitForLog(String line) {
        waitFor(() -> game.log.contains(line));
    }

    /** The latest dialog that holds a view with this id name, once it shows. */
    protected static Dialog dialogWith(String idName) {
        waitFor(() -> shown(idName) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** The latest dialog if it shows a view with this id name, else null. */
    protected static Dialog shown(String idName) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && view(d, idName) != null ? d : null;
    }

    protected static View view(Dialog d, String idName) {
        int id = ResourceUtil.getId(d.getContext(), idName);
        // An id of 0 is treated as a name the app lacks, giving null instead of a lookup.
        return id == 0 ? null : d.findViewById(id);
    }

    protected static void click(Dialog d, String idName) {
        view(d, idName).performClick();
        // Idling after the click runs whatever the click posted, such as the next dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Dialog d, String idName, String text) {
        ((TextView) view(d, idName)).setText(text);
    }

    /** A listener that records "name ok" or "name <error type>" in the game's log. */
    protected <T extends BaseHttpResult> BaseHttpListener<T> rec(String name) {
        return new BaseHttpListener<T>() {
            @Override
            public void onNext(T t) {
                // super runs first, so the base listener's own handling still happens before the
                // log line is added.
                super.onNext(t);
                game.log.add(name + " ok");
            }

            @Override
            public void onFail(HttpError e) {
                super.onFail(e);
                // getType gives values such as 1 for an unreachable server or 401, as RulesTest
                // expects.
                game.log.add(name + " " + e.getType());
            }
        };
    }

    protected void agreePrivacy() {
        // dialogWith waits for the privacy dialog, and the wait after the click lasts until the
        // game has logged the agreement.
        click(dialogWith("tv_agree"), "tv_agree");
        waitForLog("privacy onAgree");
    }

    /** Logs in through the login dialog as a player would. */
    protected void login(String account, String password) {
        submitLogin(account, password);
        // Either the login finishes, or the real-name dialog asks for an ID first. In that case
        // the dialog is closed and the wait for success resumes.
        waitFor(() -> game.log.contains("onLoginSuccess " + account) || shown("et_idcard") != null);
        if (shown("et_idcard") != null) letIn();
        waitForLog("onLoginSuccess " + account);
    }

    protected void installWeChat() throws Exception {
        ShadowPackageManager pm = shadowOf(game.getPackageManager());
        // Registers WeChat's launcher activity with a SEND filter for any type and an auth filter,
        // so intent queries find WeChat installed.
        ComponentName c = new ComponentName(ShareHelper.WECHAT, "com.tencent.mm.ui.LauncherUI");
        pm.addActivityIfNotPresent(c);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND, "*/*"), auth = new IntentFilter(ShareHelper.ACTION_AUTH);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        auth.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(c, send);
        pm.addIntentFilterForActivity(c, auth);
    }

    /** Opens the login dialog and sends this account and password. */
    protected void submitLogin(String account, String password) {
        // game.login opens the login dialog, which dialogWith then waits for.
        game.login();
        Dialog d = dialogWith("et_account");
        type(d, "et_account", account);
        type(d, "et_password", password);
        click(d, "tv_login");
    }

    /** Closes the real-name dialog shown on the way in, giving no name: the player is let in. */
    protected static void letIn() {
        click(dialogWith("et_idcard"), "tv_close");
    }
}
