/*
 * Keeps one draggable ball on AwSDK.parentLayout and one web dialog opened from it. init and
 * showFloatBall make the ball visible only while logged in and while the game is not closed. init
 * builds and attaches the ball, showFloatBall rebuilds it when it is missing or sits on an old
 * layout, and finishFloatBall removes both. A tap records an event and opens the USER_CENTER link,
 * with the token, through getUrl and showWebDialog. A drag is handled by Dragger, which docks the
 * ball to the nearer side on release.
 */
package com.beldano.sdk.floatball;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.core.LoginStateHelper;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;

/** The float ball on the game's window; a tap opens the user centre page in the SDK's web dialog, a drag moves it to a side edge. */
public class FloatBallHelper {
    private static final FloatBallHelper INSTANCE = new FloatBallHelper();
    /**
     * While true, showFloatBall does nothing and a new ball starts hidden.
     */
    public static volatile boolean isGameClose;
    public View floatBall;
    private BaseDialog webDialog;
    private WebView webView;

    public static FloatBallHelper get() {
        return INSTANCE;
    }

    /** Puts a new ball on AwSDK.parentLayout (replacing any old one), shown as showFloatBall would. */
    public void init() {
        Activity a = AwSDK.mActivity;
        removeBall();
        // With no layout or a destroyed activity, floatBall stays null, so callers must check it.
        if (AwSDK.parentLayout == null || ContextUtil.isDestroy(a)) return;
        ImageView ball = new ImageView(a);
        ball.setImageResource(ResourceUtil.getDrawableId(a, "aw_float_ball"));
        ball.setContentDescription(ResourceUtil.getString("aw_float_ball"));
        ball.setVisibility(LoginStateHelper.loggedIn && !isGameClose ? View.VISIBLE : View.GONE);
        ball.setOnClickListener(v -> {
            MMKVUtils.saveEventData(Constants.EventKey.APP_CLICK_FLOAT_BALL);
            showWebDialog(getUrl("USER_CENTER", true));
        });
        ball.setOnTouchListener(new Dragger(ViewConfiguration.get(a).getScaledTouchSlop()));
        int size = DensityUtil.dp2px(48);
        AwSDK.parentLayout.addView(ball, new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
        floatBall = ball;
    }

    public void showFloatBall() {
        if (!LoginStateHelper.loggedIn || isGameClose) return;
        // init can still leave floatBall null, hence the second check.
        if (floatBall == null || floatBall.getParent() != AwSDK.parentLayout) init();
        if (floatBall != null) floatBall.setVisibility(View.VISIBLE);
    }

    public void hideFloatBall() {
        if (floatBall != null) floatBall.setVisibility(View.GONE);
    }

    public void finishFloatBall() {
        removeBall();
        closeWebDialog();
    }

    public void webViewReLoad() {
        // Posted to the main looper so it may be called from any thread; it reloads only while the
        // dialog is showing.
        MainLooper.getInstance().post(() -> {
            if (webView != null && webDialog != null && webDialog.isShowing()) webView.reload();
        });
    }

    public void showWebDialog(String url) {
        Activity a = AwSDK.mActivity;
        if (Kits.Empty.check(url) || ContextUtil.isDestroy(a)) return;
        // Only one dialog and one WebView are held, so an open dialog is dismissed before the new
        // one is built.
        closeWebDialog();
        View view = LayoutInflater.from(a).inflate(ResourceUtil.getLayoutId(a, "aw_dialog_web"), null);
        WebView wv = view.findViewById(ResourceUtil.getId(a, "wv_web"));
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser.
        wv.setWebViewClient(new WebViewClient());
        wv.loadUrl(url);
        webView = wv;
        webDialog = new BaseDialog.Builder(a, view, getClass().getName())
                .widthDp(360).heightDp(300)
                .addViewOnclick(ResourceUtil.getId(a, "tv_close"), v -> closeWebDialog())
                .build();
        webDialog.show();
    }

    /** The url of the link with this key in the SDK config, with the token when asked; "" if none. */
    public static String getUrl(String key, boolean withToken) {
        for (SdkConfigBean.DataBean.LinkBean link : Constants.LINK_DATA_LIST) {
            // Entries that are null, have another key or have an empty url are skipped, and the
            // first match wins. A null key matches nothing.
            if (link == null || key == null || !key.equals(link.key) || Kits.Empty.check(link.url)) continue;
            if (!withToken) return link.url;
            // The token joins with & if the url already has a query: .../uc?a=1 gives
            // .../uc?a=1&token=T, while .../uc gives .../uc?token=T.
            return link.url + (link.url.contains("?") ? "&" : "?") + "token=" + MMKVUtils.getToken();
        }
        return "";
    }

    /** Drags the ball; on release it docks to the nearer side edge. A touch that does not move is a tap. */
    private static class Dragger implements View.OnTouchListener {
        private final int slop;
        private float downX, downY, startX, startY;
        private boolean dragged;

        Dragger(int slop) {
            this.slop = slop;
        }

        @Override
        public boolean onTouch(View v, MotionEvent e) {
            // Offsets from the last ACTION_DOWN point; on ACTION_DOWN itself they are stale and
            // unused.
            float dx = e.getRawX() - downX, dy = e.getRawY() - downY;
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = e.getRawX();
                    downY = e.getRawY();
                    startX = v.getX();
                    startY = v.getY();
                    dragged = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Once the finger has moved more than slop from the down point, the gesture
                    // stays a drag until the next down.
                    dragged |= Math.hypot(dx, dy) > slop;
                    if (dragged) {
                        v.setX(startX + dx);
                        v.setY(startY + dy);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (!dragged) {
                        // onTouch returns true for every event, so the view's own click handling
                        // never runs; a tap has to be turned into a click here.
                        v.performClick();
                        break;
                    }
                    View parent = (View) v.getParent();
                    // Docks by the ball's centre. In a 1000 px parent, a 100 px ball at x 380 has
                    // its centre at 430 and goes to 0; at x 460 its centre is 510 and it goes to
                    // 900.
                    v.setX(v.getX() + v.getWidth() / 2f < parent.getWidth() / 2f ? 0 : parent.getWidth() - v.getWidth());
                    // Clamps the top so the whole ball stays inside the parent vertically.
                    v.setY(Math.max(0, Math.min(v.getY(), parent.getHeight() - v.getHeight())));
                    break;
            }
            return true;
        }
    }

    private void removeBall() {
        if (floatBall != null && floatBall.getParent() instanceof ViewGroup)
            ((ViewGroup) floatBall.getParent()).removeView(floatBall);
        floatBall = null;
    }

    private void closeWebDialog() {
        if (webDialog != null && webDialog.isShowing()) webDialog.dismiss();
        webDialog = null;
        webView = null;
    }
}
