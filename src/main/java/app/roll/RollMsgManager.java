/*
 * Shows RollMsgView.messages one at a time in a view pinned to the top of AwSDK.parentLayout,
 * advancing RollMsgView.msgIndex every 10 s through the next runnable. The list, the index and the
 * selfRequested flag are statics on RollMsgView. show reads them, and clear removes the view and
 * the pending advance without resetting the index.
 */
package app.roll;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.RollMsgBean;
import com.beldano.sdk.floatball.floatballview.RollMsgView;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;

import java.util.List;

import app.dialog.UrlOpener;

/* Shows RollMsgView.messages, 10 s each, at the top of the game's window. */
public class RollMsgManager {
    private static final RollMsgManager INSTANCE = new RollMsgManager();
    private RollMsgView view;
    private final Runnable next = () -> {
        RollMsgView.msgIndex++;
        show(RollMsgView.selfRequested);
    };

    public static RollMsgManager getInstance() {
        return INSTANCE;
    }

    public void show(boolean self) {
        RollMsgView.selfRequested = self;
        List<RollMsgBean.DataBean.ListBean> list = RollMsgView.messages;
        ViewGroup parent = AwSDK.parentLayout;
        // Past the last message the view is removed. With three messages, they show at 0, 10 and
        // 20 s; at 30 s the index reaches 3 and clear runs.
        if (Kits.Empty.check(list) || parent == null || RollMsgView.msgIndex >= list.size()) {
            clear();
            return;
        }
        RollMsgBean.DataBean.ListBean msg = list.get(RollMsgView.msgIndex);
        // A view left on a former parent layout is dropped, and a new one is added to the current
        // layout.
        if (view == null || view.getParent() != parent) {
            clear();
            parent.addView(view = new RollMsgView(parent.getContext()),
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
        view.setText(msg.content);
        view.setOnClickListener(v -> {
            MMKVUtils.saveEventData(Constants.EventKey.APP_CLICK_ROLL_MSG);
            UrlOpener.open(AwSDK.mActivity, msg.url);
        });
        // Removing the callback first keeps a single pending advance, so a repeated show restarts
        // the 10 s instead of adding a second timer.
        MainLooper.getInstance().removeCallbacks(next);
        MainLooper.getInstance().postDelayed(next, 10000);
    }

    public void clear() {
        MainLooper.getInstance().removeCallbacks(next);
        if (view != null && view.getParent() != null)
            ((ViewGroup) view.getParent()).removeView(view);
        view = null;
    }
}
