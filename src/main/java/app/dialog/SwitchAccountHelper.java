package app.dialog;

import android.app.Activity;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.util.ResourceUtil;

import app.api.SdkApi;
import app.core.LoginStateHelper;

public class SwitchAccountHelper {
    public static void show() {
        Activity activity = AwSDK.mActivity;
        BaseDialog[] dialog = new BaseDialog[1];
        dialog[0] = new BaseDialog.Builder(activity, "aw_dialog_switch_account", SwitchAccountHelper.class.getName())
                .widthDp(300)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_cancel"), v -> dialog[0].dismiss())
                .addViewOnclick(ResourceUtil.getId(activity, "tv_confirm"), v -> {
                    dialog[0].dismiss();
                    SdkApi.logout2(Constants.LogoutType.SWITCH_ACCOUNT);
                    LoginStateHelper.showDialog();
                })
                .build();
        dialog[0].show();
    }
}
