package com.beldano.sdk.floatball.floatballview;

import com.beldano.sdk.bean.RollMsgBean;

import java.util.List;

public class RollMsgView {
    public static volatile boolean i;
    public static volatile int j;
    public static volatile boolean k = true;
    public static volatile List<RollMsgBean.DataBean.ListBean> o;
}
