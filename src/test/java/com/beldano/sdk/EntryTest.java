/*
 * Drives the version-update flow of the test game under Robolectric against the local test server.
 * The tests start the game, agree to privacy and log in, usually after setting a server version
 * that makes an update dialog come up before the login callback. The cases are an optional update,
 * a forced update that resumes a partial download from a saved file and database row and then
 * installs, a download whose connection stalls, the dialogs shown on entering the game main
 * screen, and a failed version check with its retry. Shared state is the base class's game and
 * server plus static flags on UpdateDialog and ApiFactory and MMKV storage, which the tests set
 * directly.
 */
package com.beldano.sdk;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.beldano.sdk.bean.CheckVersionBean;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.ProgressBean;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.download.DownloadDbHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import app.api.ApiFactory;
import app.dialog.UpdateDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class EntryTest extends SdkTestBase {
    /**
     * Runs the full start: start the game, agree to privacy, submit the account with a fixed
     * password. It returns the dialog that holds the view with id idShown, such as the update
     * dialog's tv_update.
     */
    private Dialog loginTo(String account, String idShown) {
        startGame();
        agreePrivacy();
        submitLogin(account, "secret01");
        return dialogWith(idShown);
    }

    /**
     * Each evaluation of the condition takes one intent off the game's started-activity queue, so
     * permission-request intents are consumed and dropped until another one arrives. The one-slot
     * array carries the hit out of the lambda, which cannot assign a local.
     */
    private Intent nextStarted() { // skips the startup's permission request
        Intent[] i = new Intent[1];
        waitFor(() -> (i[0] = shadowOf(game).getNextStartedActivity()) != null
                && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(i[0].getAction()));
        return i[0];
    }

    @Test
    public void optionalUpdateOpensBrowserAndCancelLetsGameIn() {
        // This URL is only compared with the started intent's data and is never fetched here.
        String url = "http://127.0.0.1:1/download/game.apk";
        // With 1 as the first argument the cancel view is visible; forcedUpdate passes 2, and that
        // test expects cancel to be gone.
        server.setVersion(1, "2.0", 2, url, "fixes", 0);
        Dialog d = loginTo("player01", "tv_update");
        assertEquals(View.VISIBLE, view(d, "tv_cancel").getVisibility());
        // While the update dialog is up, the login callback has not reached the game.
        assertFalse(game.log.contains("onLoginSuccess player01"));
        click(d, "tv_update");
        // Tapping update hands the URL to another activity as the intent's data.
        assertEquals(url, nextStarted().getDataString());
        click(d, "tv_cancel");
        letIn(); // the dismissal hands over to the real-name dialog first
        waitForLog("onLoginSuccess player01");
    }

    @Test
    public void forcedUpdateDownloadsResumesAndInstalls() throws Exception {
        // The server's bytes before the saved offset are zeros: only a resumed download ends with the real apk.
        byte[] apk = Files.readAllBytes(Paths.get("target/aapt/resources.ap_"));
        // Worked example: for a 10-byte apk, half is 5, so the server holds five zeros plus bytes
        // 5 to 9, and the local file holds bytes 0 to 4.
        int half = apk.length / 2;
        byte[] served = apk.clone();
        Arrays.fill(served, 0, half, (byte) 0);
        server.setApk("game.apk", served);
        // The saved row says half of apk.length is done, with apk.length as the total size.
        File file = forcedUpdate(server.baseUrl(), Arrays.copyOf(apk, half), apk.length);

        Dialog d = loginTo("player01", "tv_update");
        assertEquals(View.GONE, view(d, "tv_cancel").getVisibility());
        click(d, "tv_update");
        Intent settings = nextStarted(); // no install permission yet: the unknown-sources screen
        assertEquals(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        // The file matches the apk only if the download started at the saved offset and appended
        // the server's tail to the local half.
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        // After the download, the row's progress and size both equal the full length.
        ProgressBean p = new DownloadDbHelper(game).findProgressByFileName(file.getName());
        assertEquals(apk.length, p.getProgress());
        assertEquals(apk.length, p.getSize());

        // Install permission is now granted, and the result is handed back to the SDK with request
        // code 1086. The next started activity is then the install intent.
        shadowOf(game.getPackageManager()).setCanRequestPackageInstalls(true);
        AwSDK.getInstance().onActivityResult(1086, 0, null);
        Intent install = nextStarted();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The data is a content URI from the example app's file provider, using the aw_download
        // path and the file name game_2.0.apk.
        assertEquals("content://com.beldano.example.fileprovider/aw_download/game_2.0.apk", install.getDataString());
    }

    /** A forced update from this host's game.apk, of which the bytes given are downloaded already. */
    private File forcedUpdate(String host, byte[] downloaded, int size) throws Exception {
        // Version type 2 makes the update forced, and its URL points at this host so the resumed
        // request goes there.
        server.setVersion(2, "2.0", 2, host + "/download/game.apk", "fixes", 0);
        UpdateDialog.useLocalApk = false;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        // The partial file is put under external storage at awsdk/download/game_2.0.apk, and the
        // saved row's path points to the same file. Parent directories are created first so the
        // write does not fail on a missing directory.
        File file = new File(Environment.getExternalStorageDirectory() + "/awsdk/download", "game_2.0.apk");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), downloaded);
        ProgressBean saved = new ProgressBean();
        saved.setFileName(file.getName());
        saved.setUrl(host + "/download/game.apk");
        saved.setPath(file.getAbsolutePath());
        // The row describes an unfinished, running download. Its progress equals the bytes already
        // on disk and its size is the full length, for example 100 of 300 in the stalling test.
        saved.setFinished(0L);
        saved.setIsRunning(1L);
        saved.setProgress((long) downloaded.length);
        saved.setSize((long) size);
        new DownloadDbHelper(RuntimeEnvironment.getApplication()).insertOrReplace(saved);
        return file;
    }

    @Test
    public void downloadThatStallsMidwayTellsThePlayer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from getAddress when the
        // host string is built.
        HttpServer stalling = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Each exchange runs on a pooled thread, so the handler's three-second sleep does not hold
        // up the server's own dispatcher thread.
        stalling.setExecutor(Executors.newCachedThreadPool());
        stalling.createContext("/", ex -> { // a part of what it promised, then nothing past the read timeout
            // The response promises 200 bytes, and the saved 100 plus 200 make the 300 passed as
            // the size. Only 100 are written before the sleep.
            ex.sendResponseHeaders(206, 200);
            ex.getResponseBody().write(new byte[100]);
            ex.getResponseBody().flush();
            try {
                Thread.sleep(3000);
            } catch (InterruptedException ignored) {
            }
            ex.close();
        });
        stalling.start();
        forcedUpdate("http://127.0.0.1:" + stalling.getAddress().getPort(), new byte[100], 300);
        click(loginTo("player01", "tv_update"), "tv_update");
        // The test passes once the latest toast equals the SDK's string resource for a failed
        // download.
        waitFor(() -> ResourceUtil.getString("aw_install_fail_reinstall_hint").equals(ShadowToast.getTextOfLatestToast()));
        stalling.stop(0);
    }

    @Test
    public void enterGameMainShowsNoticesRankingThenBindPrompt() {
        // Two notices and then one ranking page are expected, in the title order checked below.
        server.setNotices(Arrays.asList(map("title", "N1", "content", "c1"), map("title", "N2", "content", "c2")));
        server.setRanking(Collections.singletonList(map("title", "R1", "url", server.baseUrl() + "/page/rank")));
        server.setVersion(1, "1.0", 1, server.baseUrl() + "/download/game.apk", "", 0);
        startGame();
        agreePrivacy();
        login("visitor01", "secret01"); // the game's own version: no update, the game is let in
        // The saved user is rewritten as a visitor registered four days ago, 4 × 86400 = 345600
        // seconds before now in epoch seconds, before the game enters its main screen.
        LoginResultBean.DataBean user = MMKVUtils.getUserInfo();
        user.type = "LOGIN_VISITOR";
        user.new_game_user_regtime = System.currentTimeMillis() / 1000 - 4 * 86400;
        MMKVUtils.saveUserInfo(user);

        game.enterGame("role-1");
        // Each title must show in the latest dialog's tv_title before tv_next is tapped. text
        // returns null while no dialog is showing, so the wait also covers the gap between
        // dialogs.
        for (String title : new String[] {"N1", "N2", "R1"}) {
            waitFor(() -> title.equals(text(ShadowDialog.getLatestDialog(), "tv_title")));
            click(ShadowDialog.getLatestDialog(), "tv_next");
        }
        dialogWith("tv_bind");
        // The game-main flag is set once the whole chain has run.
        assertTrue(Constants.IS_ENTER_GAME_MAIN);

        // The first quit is cancelled and logged as onCancel while the game stays. The second quit
        // confirms exit.
        game.quit();
        click(dialogWith("tv_exit"), "tv_cancel");
        waitForLog("exit onCancel");
        game.quit();
        click(dialogWith("tv_exit"), "tv_exit");
        waitForLog("exit onExit");
    }

    @Test
    public void failedCheckRetriesAndDialogWindow() {
        startGame();
        agreePrivacy();
        login("player01", "secret01");
        String base = ApiFactory.baseUrl;
        // Nothing answers at this address, so the check started next fails and shows the retry
        // dialog.
        ApiFactory.baseUrl = "http://127.0.0.1:1";
        UpdateDialog.checkingVersion = false;
        UpdateDialog.startCheckVersion();
        Dialog error = dialogWith("tv_retry");
        // The base URL is restored before retry is tapped, so the retry reaches the test server
        // and the login callback fires a second time.
        ApiFactory.baseUrl = base;
        click(error, "tv_retry");
        waitFor(() -> game.log.stream().filter(l -> l.equals("onLoginSuccess player01")).count() == 2);

        // notice_mode 3: shown within 3 days of the last show (and the time moves), skipped after them
        CheckVersionBean.DataBean v = new CheckVersionBean.DataBean();
        v.update_url = server.baseUrl() + "/download/game.apk";
        v.update_type = 1;
        v.notice_mode = 3;
        long now = System.currentTimeMillis() / 1000;
        // Worked numbers: the last show was 345600 seconds ago, more than three days, so nothing
        // is shown and the stored time stays. At 2 × 86400 seconds ago the dialog shows and the
        // time is moved to now or later.
        MMKVUtils.resetShowVersionDialogTime(now - 4 * 86400);
        UpdateDialog.showUpdateDialog(v);
        assertFalse(UpdateDialog.dialogShowing);
        assertEquals(now - 4 * 86400, MMKVUtils.getLastShowVersionDialogTime());
        MMKVUtils.resetShowVersionDialogTime(now - 2 * 86400);
        UpdateDialog.showUpdateDialog(v);
        assertTrue(UpdateDialog.dialogShowing);
        assertTrue(MMKVUtils.getLastShowVersionDialogTime() >= now);
    }

    /**
     * Builds a map from alternating keys and values. An odd count of arguments throws
     * ArrayIndexOutOfBoundsException when the last key's value is read.
     */
    private static Map<String, String> map(String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    /**
     * Returns null when the dialog is null or not showing, otherwise the text of the TextView with
     * that id, or null when the dialog has no such view.
     */
    private static String text(Dialog d, String id) {
        View v = d == null || !d.isShowing() ? null : view(d, id);
        return v == null ? null : ((TextView) v).getText().toString();
    }
}
