package com.beldano.example;

import com.beldano.sdk.SdkTestBase;

import org.junit.Test;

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
        login("player01", "secret01");
        game.enterGame("role-1");
        game.buy("order-1", "6");
        click(dialogWith("bt_gopay"), "bt_gopay");
        waitFor(() -> game.log.stream().anyMatch(l -> l.startsWith("pay onSuccess order-1")));
        game.quit();
        click(dialogWith("tv_exit"), "tv_exit");
        waitForLog("exit onExit");
    }
}
