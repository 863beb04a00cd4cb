package com.beldano.sdk.ui.view;

public class DockingView {
    public static void showServerTypeHint() {
    }

    public static void showDockHint() {
    }
}
