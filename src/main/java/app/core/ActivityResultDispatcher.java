package app.core;

import android.app.Activity;
import android.content.Intent;

import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;

import app.api.SdkApi;
import app.share.ShareHelper;

public class ActivityResultDispatcher {
    /* WeChat's answer to the bind or login auth request: its code goes to the server (bindWX, wxLogin). */
    public static void dispatch(int requestCode, int resultCode, Intent data) {
        if (requestCode != ShareHelper.REQ_AUTH && requestCode != ShareHelper.REQ_LOGIN) return;
        if (resultCode != Activity.RESULT_OK || data == null) {
            LogTool.w("wechat auth cancelled");
            return;
        }
        String code = data.getStringExtra("code"), state = data.getStringExtra("state");
        if (Kits.Empty.check(code) || state == null || !state.equals(ShareHelper.state)) {
            LogTool.w("wechat auth answer refused");
            return;
        }
        ShareHelper.state = null; // answered: the same answer again is refused
        if (requestCode == ShareHelper.REQ_LOGIN) LoginStateHelper.loginWeChat(code);
        else SdkApi.bindWeChat(code);
    }
}
