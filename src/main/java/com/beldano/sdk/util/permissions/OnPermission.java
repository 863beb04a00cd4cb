package com.beldano.sdk.util.permissions;

import java.util.List;

public interface OnPermission {
    /* all: every asked permission is granted */
    void hasPermission(List<String> granted, boolean all);

    /* never: some denied permission can no longer be asked for */
    void noPermission(List<String> denied, boolean never);
}
