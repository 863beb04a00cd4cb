package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

public class QueryUserInfoBean extends BaseHttpResult {
    public DataBean data;

    public static class DataBean {
        public String user_id;
        public String account;
        public String alias;
        public String phone;
        public int is_bind_mobile;
        public int is_auth;
        public String weixin_info;
    }
}
