/*
 * Server answer listing scrolling messages, each a content text and a URL; RollMsgManager shows
 * content and opens url on tap.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.util.List;

public class RollMsgBean extends BaseHttpResult {
    public DataBean data;

    public static class DataBean {
        public List<ListBean> list;

        public static class ListBean {
            public String content;
            public String url;
        }
    }
}
