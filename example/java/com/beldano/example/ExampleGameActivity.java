/*
 * Hosts the SDK the way a game activity would and records every callback it receives. onCreate
 * initialises the SDK with the application, registers the login, pay, real-name and privacy
 * listeners, then calls init and the SDK's own onCreate. Each later lifecycle hook and activity
 * result is passed on to the AwSDK singleton. login, enterGame, buy and quit are the player's
 * actions. Their results arrive only through the listeners, which all write through log. The
 * account from the latest login success is kept in a field and sent as the buyer id by buy.
 */
package com.beldano.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.callback.AwPrivacyListener;
import com.beldano.sdk.callback.ExitListener;
import com.beldano.sdk.callback.LoginListener;
import com.beldano.sdk.callback.PayListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The example game: it does the host's part and no more, and logs each callback the SDK delivers.
 */
public class ExampleGameActivity extends Activity {
    /**
     * Public so a runner such as ExampleRun can poll it while callbacks append.
     * CopyOnWriteArrayList lets that reader stream the list without a
     * ConcurrentModificationException.
     */
    public final List<String> log = new CopyOnWriteArrayList<>();
    /**
     * Stays empty until onLoginSuccess fills it. buy copies whatever it holds at that moment into
     * site_uid.
     */
    private String account = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order used here: application init, then every listener, then init with the privacy
        // listener, then the SDK's onCreate. All listeners are in place before init runs.
        AwSDK sdk = AwSDK.getInstance();
        sdk.initApplication(getApplication());
        sdk.setLoginListener(new LoginListener() {
            @Override
            public void onLoginSuccess(LoginResultBean.DataBean user) {
                // Remembered so that later purchases carry this account as site_uid.
                account = user.account;
                log("onLoginSuccess " + user.account);
            }

            @Override
            public void onLogout(int reason) {
                log("onLogout " + reason);
            }
        });
        sdk.setPayListener(new PayListener() {
            @Override
            public void onSuccess(String orderId, String channelOrder, String amount) {
                log("pay onSuccess " + orderId + " " + channelOrder + " " + amount);
            }

            @Override
            public void onFail(String orderId, String channelOrder, String errCode, String errMsg) {
                log("pay onFail " + orderId + " " + errCode + " " + errMsg);
            }

            @Override
            public void onCancel(String orderId) {
                log("pay onCancel " + orderId);
            }
        });
        // Only the adult flag and age are logged; sex and birth date are received and dropped.
        sdk.setUserAuthListener((isAdult, sex, age, birthDate) -> log("isAuth " + isAdult + " " + age));
        sdk.init(this, new AwPrivacyListener() {
            @Override
            public void onAgree() {
                log("privacy onAgree");
            }

            @Override
            public void onReject() {
                log("privacy onReject");
            }
        });
        sdk.onCreate(this);
    }

    public void login() {
        AwSDK.getInstance().startLogin();
    }

    public void enterGame(String roleId) {
        // The same role id is passed as both arguments.
        AwSDK.getInstance().enterGameMain(roleId, roleId);
    }

    /**
     * Builds a one-unit order for fixed goods "gem_60" at the given amount in CNY, with
     * original_amount equal to amount. For example, buy("order-1", "6") sends order-1 for 6. The
     * outcome comes back only through the PayListener.
     */
    public void buy(String orderNo, String amount) {
        PayData payData = new PayData();
        payData.orderNum = orderNo;
        payData.amount = amount;
        payData.original_amount = amount;
        payData.amount_unit = "CNY";
        payData.goodsId = "gem_60";
        payData.goodsName = "60 gems";
        payData.goodsNum = 1;
        payData.site_uid = account;
        payData.notify_url = "";
        payData.ext = "";
        AwSDK.getInstance().pay(payData);
    }

    public void quit() {
        // The activity finishes only in onExit; onCancel leaves the game running.
        AwSDK.getInstance().exit(this, new ExitListener() {
            @Override
            public void onExit() {
                log("exit onExit");
                finish();
            }

            @Override
            public void onCancel() {
                log("exit onCancel");
            }
        });
    }

    /**
     * Each line goes to three places: the public list, Android's log under the tag "ExampleGame",
     * and standard output with a "[game] " prefix.
     */
    private void log(String line) {
        log.add(line);
        Log.i("ExampleGame", line);
        System.out.println("[game] " + line);
    }

    @Override
    protected void onResume() {
        // Each lifecycle hook below calls super first, then hands the same event to the SDK
        // singleton.
        super.onResume();
        AwSDK.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AwSDK.getInstance().onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AwSDK.getInstance().onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded, with no filtering by request code here.
        AwSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AwSDK.getInstance().onWindowFocusChanged(hasFocus);
    }
}
