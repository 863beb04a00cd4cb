package com.beldano.sdk.floatball.floatballview;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.beldano.sdk.bean.RollMsgBean;

import java.util.List;

/* The roll-message bar: one scrolling line. */
public class RollMsgView extends TextView {
    public static volatile boolean selfRequested; // shown at the player's own request
    public static volatile int msgIndex; // index of the message shown
    public static volatile boolean pollingEnabled = true;
    public static volatile List<RollMsgBean.DataBean.ListBean> messages;

    public RollMsgView(Context context) {
        super(context);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setSelected(true);
        setTextColor(0xFFFFFFFF);
        setBackgroundColor(0x99000000);
        setPadding(24, 12, 24, 12);
    }
}
