/*
 * Callback given the weixin_info string once a bind succeeds.
 */
package com.beldano.sdk.callback;

public interface BindWeChatListener {
    void bindSuccess(String weixinInfo);
}
