/*
 * Posts a confirm dialog to the main looper; confirming logs out with the switch-account type and
 * then shows the login dialog, while cancel only closes it.
 */
package app.dialog;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.util.MainLooper;

import app.api.SdkApi;
import app.core.LoginStateHelper;

public class SwitchAccountHelper {
    public static void show() {
        MainLooper.getInstance().post(() -> MessageDialog.open(AwSDK.mActivity, SwitchAccountHelper.class,
                "aw_dialog_switch_account", "tv_cancel", null, "tv_confirm", (Runnable) () -> {
                    SdkApi.logout(Constants.LogoutType.SWITCH_ACCOUNT);
                    LoginStateHelper.showDialog();
                }));
    }
}
