package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

public class RedWhiteConfigBean extends BaseHttpResult {
    public DataBean data;

    public static class DataBean {
        public int is_red;           // on the red (blocked) list
        public int is_white;         // on the white (always allowed) list
        public String msg;
    }
}
