/*
 * Wraps Android's Dialog with a builder that inflates a content view (or takes one ready-made),
 * attaches listeners to its children, and fixes size, gravity, dim and animation before the dialog
 * is built. onCreate applies these settings to the window. show and dismiss briefly make the
 * full-screen window unfocusable around the system call, and they report the dialog's className to
 * CoinHelper. show returns without displaying anything unless AwSDK.mActivity is alive, so that
 * activity must be set for any dialog to appear.
 */
package com.beldano.sdk.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.SystemBarUtil;

import app.coin.CoinHelper;

/**
 * 基本Dialog类
 */

public class BaseDialog extends Dialog {
    private final View view;
    private final boolean cancelTouchOut;
    private final int height;
    private final int width;
    /**
     * A value of 0 keeps the theme's animations, because onCreate sets a window animation only
     * when this is non-zero.
     */
    private final int styleAnimations;
    /**
     * Always true: the only source is Builder.isFullScreen, which is a final field fixed at true.
     */
    private final boolean isFullScreen;
    private final int gravity;

    public String className; // 调起该dialog的类名
    public boolean isHint;
    private float dim;
    /**
     * Nothing in this class sets it, so it stays false unless a caller sets it. While it is true,
     * dismiss skips CoinHelper.onDialogDismiss.
     */
    public volatile boolean isRepeatDelete; // 是否已删除过队列里的数据 防止重复删除

    private BaseDialog(Builder builder) {
        super(builder.mContext);
        view = builder.mView;
        cancelTouchOut = builder.cancelTouchOut;
        this.height = builder.height;
        this.width = builder.width;
        styleAnimations = builder.styleAnimations;
        isFullScreen = builder.isFullScreen;
        gravity = builder.gravity;
        className = builder.className;
        dim = builder.dim;
    }

    /**
     * build() uses this constructor, passing the style id it looks up by the name
     * aw_DialogAppTheme.
     */
    private BaseDialog(Builder builder, int style) {
        super(builder.mContext, style);
        view = builder.mView;
        cancelTouchOut = builder.cancelTouchOut;
        this.height = builder.height;
        this.width = builder.width;
        styleAnimations = builder.styleAnimations;
        isFullScreen = builder.isFullScreen;
        gravity = builder.gravity;
        className = builder.className;
        dim = builder.dim;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        setCanceledOnTouchOutside(cancelTouchOut);
        Window window = this.getWindow();
        if (window != null) {
            if (styleAnimations != 0)
                window.setWindowAnimations(styleAnimations);
            // The attributes are read, changed and written back; setAttributes is what applies the
            // change to the window.
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = dim;//在窗口背后的遮罩层较明显
            lp.gravity = gravity;
            lp.height = height;
            lp.width = width;
            window.setAttributes(lp);
            // FLAG_DIM_BEHIND is what makes the dimAmount set above take effect.
            window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    @Override
    public void show() {

        // With no live SDK activity, the dialog is not shown and CoinHelper.onDialogShow is not
        // called.
        if (ContextUtil.isDestroy(AwSDK.mActivity)) {
            return;
        }

        // 显示前暂不可获取焦点，避免弹出系统导航栏
        Window window = this.getWindow();
        if (isFullScreen && null != window) {
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }

        super.show();
        // The unfocusable flag is cleared only after super.show() has run and the navigation bar
        // is hidden, so the window can take input again.
        if (isFullScreen && null != window) {
            SystemBarUtil.hideBottomUIMenu(this);
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        // This runs on every show that passes the activity check, using the className given to the
        // builder.
        CoinHelper.onDialogShow(this, className);
    }

    @Override
    public void dismiss() {

        // Unlike show, dismiss always goes ahead. Only the focus and navigation-bar steps depend
        // on the SDK activity being alive.
        Window window = this.getWindow();
        if (!ContextUtil.isDestroy(AwSDK.mActivity) && isFullScreen && null != window) {
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }

        super.dismiss();
        if (!isRepeatDelete)
            CoinHelper.onDialogDismiss(className);
        if (!ContextUtil.isDestroy(AwSDK.mActivity) && isFullScreen && null != window) {
            SystemBarUtil.hideBottomUIMenu(this);
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }

    }

    /**
     * Collects the settings for one dialog. The defaults are centred, wrap-content width and
     * height, a 0.3 dim, and no cancel on outside touch.
     */
    public static final class Builder {
        private Context mContext;
        private final String className;
        private View mView;
        private boolean cancelTouchOut = false;
        private int styleAnimations;
        private final boolean isFullScreen = true; //  是否全屏 默认是
        private int gravity = Gravity.CENTER;
        private int height = WindowManager.LayoutParams.WRAP_CONTENT;
        private int width = WindowManager.LayoutParams.WRAP_CONTENT;
        private float dim = 0.3f; //默认在窗口背后的遮罩层较明显

        /**
         * If context is destroyed, AwSDK.mActivity is used instead. If that is destroyed too, the
         * constructor returns early, leaving mView null and mContext set to the original context,
         * so the addView* methods then do nothing.
         */
        public Builder(Context context, String layoutName, String className) {
            super();
            this.className = className;
            mContext = context;
            if (ContextUtil.isDestroy(context)) {
                LogTool.e("context is null/destroy!");

                if (ContextUtil.isDestroy(AwSDK.mActivity)) return;
                mContext = AwSDK.mActivity;
            }
            // The layout is looked up by resource name and inflated with no parent. The dialog's
            // size then comes from the builder's width and height.
            mView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, layoutName), null);
        }

        /**
         * Uses the same context fallback as the layout-name constructor but keeps the given view
         * as it is. If both contexts are destroyed, mView stays null.
         */
        public Builder(Context context, View view, String className) {
            super();
            this.className = className;
            mContext = context;
            if (ContextUtil.isDestroy(context)) {
                LogTool.e("context is null/destroy!");

                if (ContextUtil.isDestroy(AwSDK.mActivity)) return;

                mContext = AwSDK.mActivity;
            }
            mView = view;
        }

        public Builder setWindowAnimations(int value) {
            this.styleAnimations = value;
            return this;
        }

        public Builder gravity(int value) {
            gravity = value;
            return this;
        }

        /**
         * height and width take pixels or a LayoutParams constant such as WRAP_CONTENT as given,
         * while heightDp and widthDp first convert through DensityUtil.dp2px.
         */
        public Builder height(int value) {
            height = value;
            return this;
        }

        public Builder heightDp(int value) {
            height = DensityUtil.dp2px(value);
            return this;
        }

        public Builder widthDp(int value) {
            width = DensityUtil.dp2px(value);
            return this;
        }

        public Builder width(int value) {
            width = value;
            return this;
        }

        public Builder dim(float dim) {
            this.dim = dim;
            return this;
        }

        /**
         * Listeners are attached to the builder's view right away. A missing id or a null view is
         * skipped without error, and the builder is still returned for chaining.
         */
        public Builder addViewOnclick(int viewId, View.OnClickListener listener) {
            if (mView != null) {
                View view = mView.findViewById(viewId);
                if (view != null) {
                    view.setOnClickListener(listener);
                }
            }
            return this;
        }

        public Builder addViewCheckBoxChange(int viewId, CompoundButton.OnCheckedChangeListener listener) {
            if (mView != null) {
                // findViewById is generic, so this assignment inserts a cast. An id that names a
                // view which is not a CheckBox throws ClassCastException.
                CheckBox box = mView.findViewById(viewId);
                if (box != null) {
                    box.setOnCheckedChangeListener(listener);
                }
            }
            return this;
        }

        /**
         * addTextChangedListener adds to any existing watchers, whereas the click and
         * checked-change setters replace the previous listener.
         */
        public Builder addViewTextWatch(int viewId, TextWatcher watch) {
            if (mView != null) {
                EditText view = mView.findViewById(viewId);
                if (view != null) {
                    view.addTextChangedListener(watch);
                }
            }
            return this;
        }

        public Builder cancelTouchOut(boolean value) {
            cancelTouchOut = value;
            return this;
        }

        /**
         * Each call creates a new dialog from the builder's current settings.
         */
        public BaseDialog build() {
            return new BaseDialog(this, ResourceUtil.getStyleId(mContext, "aw_DialogAppTheme"));
        }
    }

}
