/*
 * Shows a non-cancelable agreement dialog while no agreement is known. The answer is kept in
 * Constants.IS_AGREE_POLICY for the process and in MMKV across runs. check is the entry point: an
 * agreement known in the process returns quietly, and one found in storage is reported at once.
 * Otherwise the dialog is shown, unless one is already up. The agree and reject buttons go to
 * answer, which closes the dialog, records events and notifies the game.
 */
package app.privacy;

import android.app.Activity;

import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.PayResultBean;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;

import app.core.StartupHelper;
import app.dialog.UrlOpener;
import app.pay.AlipayPayHelper;

/* The agreement dialog until agreed; the answer goes to the game's AwPrivacyListener. */
public class PrivacyHelper {
    /**
     * The dialog on screen; only check sets it and only answer clears it.
     */
    private static BaseDialog dialog;

    public static void check(Activity activity) {
        if (Boolean.TRUE.equals(Constants.IS_AGREE_POLICY)) // known and told in this process
            return;
        // A rejection earlier in this process leaves IS_AGREE_POLICY false, so a later check reads
        // storage again and, finding no agreement, shows the dialog anew.
        Constants.IS_AGREE_POLICY = MMKVUtils.isAgreePolicy();
        if (Constants.IS_AGREE_POLICY) {
            AwSDKNotifier.notifyAwPrivacy(true);
            return;
        }
        if (dialog != null && dialog.isShowing() && !ContextUtil.isDestroy(dialog.getOwnerActivity()))
            return; // showing already (one left on a destroyed activity is shown anew)
        MMKVUtils.saveEventData(Constants.EventKey.APP_SHOW_AGREEMENT_PRIVACY);
        dialog = new BaseDialog.Builder(activity, "aw_dialog_privacy", PrivacyHelper.class.getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_agreement"), v ->
                        UrlOpener.open(activity, Constants.AGREEMENT_URL))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_privacy"), v ->
                        UrlOpener.open(activity, Constants.PRIVACY_URL))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_agree"), v -> answer(activity, true))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_reject"), v -> answer(activity, false))
                .build();
        // The isDestroy check above relies on this owner on the next call.
        dialog.setOwnerActivity(activity);
        dialog.setCancelable(false);
        dialog.show();
    }

    private static void answer(Activity activity, boolean agree) {
        if (dialog == null) return; // a second tap: answered already
        dialog.dismiss();
        dialog = null;
        Constants.IS_AGREE_POLICY = agree;
        // Only agreement is persisted; a rejection is not stored, so the next run asks again.
        if (agree) {
            MMKVUtils.setAgreePolicy(true);
            MMKVUtils.saveEventData(Constants.EventKey.APP_AGREEMENT_PRIVACY_CLICK_AGREE);
            MMKVUtils.saveEventData(Constants.EventKey.APP_AGREEMENT_FIRST_AGREE);
            StartupHelper.afterAgree(activity);
        } else {
            MMKVUtils.saveEventData(Constants.EventKey.APP_AGREEMENT_PRIVACY_CLICK_REJECT);
        }
        AwSDKNotifier.notifyAwPrivacy(agree);
    }

    public static void handleResult(PayResultBean.DataBean data, PayData payData) {
        AlipayPayHelper.handOver(data, payData, "com.tencent.mm");
    }
}
