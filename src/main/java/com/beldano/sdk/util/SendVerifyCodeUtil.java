/*
 * Runs a per-second countdown on a TextView by re-posting tick to the main looper; send saves the
 * view's text and disables it, and the final tick restores both.
 */
package com.beldano.sdk.util;

import android.widget.TextView;

/* The resend countdown of a "send code" TextView: 60 s, disabled meanwhile. */
public class SendVerifyCodeUtil {
    private static final int SECONDS = 60;
    private final TextView view;
    private CharSequence text;
    private int left;

    public SendVerifyCodeUtil(TextView view) {
        this.view = view;
    }

    public void send() {
        if (view == null || left > 0) return;
        text = view.getText();
        left = SECONDS;
        view.setEnabled(false);
        tick();
    }

    private void tick() {
        if (left <= 0) {
            view.setText(text);
            view.setEnabled(true);
            return;
        }
        String format = ResourceUtil.getString("aw_util_resend_countdown");
        view.setText(Kits.Empty.check(format) ? left + "s" : String.format(format, left));
        // Decremented after display, so 60 shows first and 1 last, and the tick after that
        // restores the text.
        left--;
        MainLooper.getInstance().postDelayed(this::tick, 1000);
    }
}
