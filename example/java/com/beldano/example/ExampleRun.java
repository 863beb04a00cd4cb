package com.beldano.example;

import android.app.Dialog;
import android.os.Looper;

import com.beldano.sdk.SdkTestBase;

import org.junit.Test;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the example game under Robolectric against the server stand-in on 127.0.0.1 and plays it as a
 * player would; the game prints each callback the SDK delivers. Run: mvn test -Dtest=ExampleRun
 */
public class ExampleRun extends SdkTestBase {
    @Test
    public void play() {
        startGame();
        agreePrivacy();
        server.setBalance("player01", 100);
        submitLogin("player01", "secret01");
        Dialog auth = dialogWith("et_idcard"); // a new account: the player's real name first
        type(auth, "et_name", "张三");
        type(auth, "et_idcard", "110105199003071239");
        click(auth, "tv_submit");
        waitForLog("onLoginSuccess player01");
        game.enterGame("role-1");
        think();
        game.buy("order-1", "6");
        Dialog coin = dialogWith("bt_gopay");
        think();
        click(coin, "bt_gopay");
        waitFor(() -> game.log.stream().anyMatch(l -> l.startsWith("pay onSuccess order-1")));
        game.quit();
        click(dialogWith("tv_exit"), "tv_exit");
        waitForLog("exit onExit");
    }

    private static void think() { // a player takes a moment between taps
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
