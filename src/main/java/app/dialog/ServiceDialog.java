/*
 * Shows the customer-service info from the SDK config in a one-button dialog, or logs an error
 * when the config has none.
 */
package app.dialog;

import android.app.Activity;

import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;

/** The service info of the SDK config. */
public class ServiceDialog {
    public void show(Activity activity) {
        SdkConfigBean.DataBean.KefuBean k = Constants.KEFU_BEAN;
        if (k == null) {
            LogTool.e("no service info");
            return;
        }
        MMKVUtils.saveEventData(Constants.EventKey.APP_CONTACT_SERVICE);
        // The format takes phone, qq, wx and time in that order; setText ignores the null that
        // open returns for a destroyed activity.
        MessageDialog.setText(MessageDialog.open(activity, getClass(), "aw_dialog_service", "tv_ok", null), "tv_msg",
                String.format(ResourceUtil.getString("aw_entry_service"), k.phone, k.qq, k.wx, k.time));
    }
}
