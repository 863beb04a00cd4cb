package app.dialog;

import android.app.Activity;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.ResourceUtil;

/** The update help text; also the small dialogs of the entry, exit and switch account. */
public class MessageDialog {
    public void show() {
        open(AwSDK.mActivity, getClass(), "aw_dialog_message", "tv_ok", null);
    }

    /** Shows the layout; clicks: view id, then the Runnable (or null) run after the click dismisses it. */
    static BaseDialog open(Activity a, Class<?> owner, String layout, Object... clicks) {
        if (ContextUtil.isDestroy(a)) return null;
        BaseDialog[] d = new BaseDialog[1];
        BaseDialog.Builder b = new BaseDialog.Builder(a, layout, owner.getName()).widthDp(320);
        for (int i = 0; i < clicks.length; i += 2) {
            Runnable r = (Runnable) clicks[i + 1];
            b.addViewOnclick(ResourceUtil.getId(a, (String) clicks[i]), v -> {
                if (!d[0].isShowing()) return; // a second tap before the dismissal
                d[0].dismiss();
                if (r != null) r.run();
            });
        }
        d[0] = b.build();
        d[0].setCancelable(false);
        d[0].show();
        return d[0];
    }

    static void setText(BaseDialog d, String id, CharSequence text) {
        if (d != null) ((TextView) d.findViewById(ResourceUtil.getId(d.getContext(), id))).setText(text);
    }
}
