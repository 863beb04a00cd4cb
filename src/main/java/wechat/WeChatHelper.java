package wechat;

import com.beldano.sdk.AwSDK;

import app.share.ShareHelper;

public class WeChatHelper {
    /* WeChat's app id is known: ask WeChat for an auth code; the answer binds (ActivityResultDispatcher). */
    public static void requestBind() {
        ShareHelper.prepare(AwSDK.mActivity);
        ShareHelper.authorize();
    }
}
