package com.beldano.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.beldano.sdk.util.ResourceUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.share.ShareHelper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ShareTest extends SdkTestBase {
    /**
     * Pops started intents until one targets WeChat. Skipped ones are gone for later calls, and
     * null means none is left.
     */
    private Intent started() { // the next intent for WeChat (others, e.g. permission requests, are skipped)
        for (Intent i; (i = shadowOf(game).getNextStartedActivity()) != null; )
            if (ShareHelper.WECHAT.equals(i.getPackage())) return i;
        return null;
    }

    private Intent next() {
        Intent[] got = new Intent[1];
        // The one-element array holds the result because a lambda cannot assign a local variable.
        waitFor(() -> (got[0] = started()) != null);
        assertEquals("wx42", got[0].getStringExtra("app_id"));
        return got[0];
    }

    private File streamed(Intent i) { // content://<authority>/aw_share/<name>: the file under the cache dir
        Uri uri = i.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.beldano.example.fileprovider", uri.getAuthority());
        return new File(game.getCacheDir(), uri.getPath());
    }

    @Test
    public void sharesReachWeChat() throws Exception {
        // With share_app_id in the config, the share calls below do send intents;
        // bindWeChatAndRules shows nothing is sent without it.
        server.config().put("share_app_id", "wx42");
        server.setWxAppId("wx42");
        startGame();
        installWeChat();
        AwSDK sdk = AwSDK.getInstance();

        sdk.shareText(game, "Title", "Come play");
        Intent i = next();
        assertEquals("Title", i.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Come play", i.getStringExtra(Intent.EXTRA_TEXT));

        Bitmap bmp = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // A bitmap is shared with no path and scene 1, and the attached file must not be empty.
        sdk.weChatSharePicture(game, bmp, null, 1);
        i = next();
        assertEquals(1, i.getIntExtra("scene", -1));
        assertTrue(streamed(i).length() > 0);

        File png = new File(game.getCacheDir(), "pic.png"); // the game's own, outside the declared paths
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // With no bitmap, the file at the path is shared instead.
        sdk.weChatSharePicture(game, null, png.getPath(), 0);
        assertTrue(streamed(next()).length() > 0);

        sdk.weChatShareUrl(game, "https://game.example/invite", png.getPath(), "Join me", 1);
        i = next();
        assertEquals("https://game.example/invite", i.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Join me", i.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(streamed(i).length() > 0); // a copy in the share cache
        // FileProvider refuses the game's own file, so the non-empty streams for this png came
        // from a copy under the declared paths.
        assertThrows(IllegalArgumentException.class, () -> FileProvider.getUriForFile(game, "com.beldano.example.fileprovider", png));
    }

    @Test
    public void bindWeChatAndRules() throws Exception {
        server.setWxAppId("wx42");
        List<String> bound = new ArrayList<>();
        AwSDK sdk = AwSDK.getInstance();
        sdk.initApplication(RuntimeEnvironment.getApplication());
        sdk.bindWeChat(bound::add); // before init
        assertEquals(ResourceUtil.getString("aw_please_wait_sdk_init"), ShadowToast.getTextOfLatestToast());
        startGame();

        sdk.shareText(game, "t", "d"); // no share app id configured: nothing
        sdk.weChatShareUrl(game, "https://u", "", "t", 0);
        waitFor(() -> true); // idles the looper once
        // Neither call started an intent for WeChat.
        assertNull(started());

        agreePrivacy();
        login("wxbinder", "pw123456");
        sdk.bindWeChat(bound::add); // WeChat missing
        // The not-installed text is a format string filled with the WeChat name.
        String missing = String.format(ResourceUtil.getString("aw_util_app_not_installed"), ResourceUtil.getString("aw_wechat"));
        waitFor(() -> missing.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(started());

        installWeChat();
        sdk.bindWeChat(bound::add); // the app id is known now: WeChatHelper.requestBind
        IntentForResult req; // started at once, for a result
        while (!ShareHelper.WECHAT.equals((req = shadowOf(game).getNextStartedActivityForResult()).intent.getPackage()));
        assertEquals("snsapi_userinfo", req.intent.getStringExtra("scope"));
        assertEquals("wx42", req.intent.getStringExtra("app_id"));
        // The answer carries an auth code and echoes the request's state.
        Intent answer = new Intent().putExtra("code", "auth-code-1").putExtra("state", req.intent.getStringExtra("state"));
        // A cancelled result with the same code is sent before the OK one, yet only one bind
        // result arrives, and it holds the openid.
        sdk.onActivityResult(req.requestCode, Activity.RESULT_CANCELED, answer);
        sdk.onActivityResult(req.requestCode, Activity.RESULT_OK, answer);
        waitFor(() -> !bound.isEmpty());
        assertEquals(1, bound.size());
        assertTrue(bound.get(0).contains("openid"));
    }
}
