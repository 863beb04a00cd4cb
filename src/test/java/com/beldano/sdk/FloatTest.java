/*
 * Exercises the floating ball and the SDK's web-page and image-preview dialogs after a login in
 * the test game. Gestures are sent as down, move and up events, and the main looper is idled
 * afterwards so posted layout and docking work has run before positions are checked. Page URLs are
 * read back from the WebView in the wv_web dialog, and pages the local server renders are fetched
 * over HTTP to check their content.
 */
package com.beldano.sdk;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.util.MMKVUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FloatTest extends SdkTestBase {
    private final AwSDK sdk = AwSDK.getInstance();

    private void enter() {
        startGame();
        agreePrivacy();
        login("floater", "pw123456");
    }

    /**
     * Runs everything already queued on the main looper, without moving its clock on.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Gives only the last URL loaded into the wv_web view, not the history of that view.
     */
    private static String pageUrl() {
        return shadowOf((WebView) view(dialogWith("wv_web"), "wv_web")).getLastLoadedUrl();
    }

    /**
     * With the \A delimiter the whole body is a single token. An empty body makes next throw
     * NoSuchElementException, and the stream is closed by try-with-resources either way.
     */
    private static String get(String url) throws Exception {
        try (Scanner s = new Scanner(new URL(url).openStream(), "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    /**
     * DOWN goes to (x, y), and MOVE and UP go to (toX, toY), so equal start and end points make a
     * plain tap. Each event is recycled after dispatch.
     */
    private static void touch(View v, float x, float y, float toX, float toY) {
        for (int a : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            boolean down = a == MotionEvent.ACTION_DOWN;
            MotionEvent e = MotionEvent.obtain(0, 0, a, down ? x : toX, down ? y : toY, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
        idle();
    }

    @Test
    public void floatBallShowsHidesAndOpensUserCentre() throws Exception {
        enter();
        sdk.showFloatBall();
        idle();
        View ball = FloatBallHelper.get().floatBall;
        // The ball is attached directly to the game window's decor view.
        assertSame(game.getWindow().getDecorView(), ball.getParent());
        assertEquals(View.VISIBLE, ball.getVisibility());
        sdk.hintFloatBall();
        idle();
        assertEquals(View.GONE, ball.getVisibility());
        sdk.showFloatBall();
        idle();
        View parent = (View) ball.getParent();
        // Worked example: with a parent 1000 wide the move ends at x 605, in the right half. The
        // ball then sits at 1000 minus its own width, within half a pixel.
        touch(ball, 5, 100, 5 + parent.getWidth() * 0.6f, 140); // dragged to the right half: docks on the right edge
        assertEquals(parent.getWidth() - ball.getWidth(), ball.getX(), 0.5);
        assertNull(shown("wv_web")); // a drag opens no page
        touch(ball, 300, 140, 300, 140); // a plain tap
        // A tap opens the user page with the saved token appended as a query parameter.
        assertEquals(server.baseUrl() + "/page/user?token=" + MMKVUtils.getToken(), pageUrl());
        // The balance is changed after the page opened, and a fresh fetch shows the name and 50.
        // This shows the page is rendered on each request.
        server.setBalance("floater", 50);
        String page = get(pageUrl());
        assertTrue(page, page.contains("floater") && page.contains("50"));
        // A made-up token gets the server's expired-login text instead of user data.
        assertTrue(get(server.baseUrl() + "/page/user?token=x").contains("登录已过期"));
    }

    @Test
    public void pagesAndImagePreview() throws Exception {
        // The NOTICE link is added to the server config before login, so the config the SDK
        // receives carries it.
        JSONObject link = new JSONObject();
        link.put("key", "NOTICE");
        link.put("url", server.baseUrl() + "/page/notice?x=1");
        ((JSONArray) server.config().get("links")).add(link);
        enter();
        String token = MMKVUtils.getToken();
        sdk.showWebViewDialog("NOTICE");
        // The URL already has a query, so the token is appended with an ampersand.
        assertEquals(server.baseUrl() + "/page/notice?x=1&token=" + token, pageUrl());
        // Unknown keys for either call open no dialog, so the latest dialog is still the notice
        // page.
        Dialog last = ShadowDialog.getLatestDialog();
        sdk.showWebViewDialog("NOPE");
        sdk.showAgreementDialog("NOPE");
        idle();
        assertSame(last, ShadowDialog.getLatestDialog());
        sdk.showAgreementDialog("PRIVACY");
        // The agreement page is loaded without a token.
        assertEquals(server.baseUrl() + "/page/privacy", pageUrl());

        ArrayList<String> images = new ArrayList<>();
        // Two 4 × 4 PNGs in temp files give the preview real images to decode.
        for (int i = 0; i < 2; i++) {
            File f = File.createTempFile("img", ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            images.add(f.getPath());
        }
        sdk.shareDY(images, 1);
        Dialog d = dialogWith("iv_preview");
        // Index 1 passed to shareDY selects the second of the two images, shown as 2/2.
        assertEquals("2/2", ((TextView) view(d, "tv_index")).getText().toString());
        // The drawable is awaited because it is set some time after the dialog appears.
        waitFor(() -> ((ImageView) view(d, "iv_preview")).getDrawable() != null);
    }
}
