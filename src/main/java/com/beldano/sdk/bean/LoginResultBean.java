/*
 * Server answer of a login: account, token, user id, alias, phone and its binding flag, and the
 * new-user, auth and adult flags. DataBean is Serializable, so it can travel in an Intent or
 * Bundle.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;

public class LoginResultBean extends BaseHttpResult {
    public DataBean data;

    public static class DataBean implements Serializable {
        public String account;
        public String token;
        public String type;          // login type, e.g. "LOGIN_USER"
        public String user_id;
        public String alias;
        public String phone;
        public int is_bind_mobile;
        public long new_game_user_regtime;   // seconds
        public int is_new;
        public int is_auth;
        public int is_adult;
    }
}
