package app.core;

import app.dialog.LoginState;

/* Runs once the SDK config has arrived: resumes a login the game asked for before that. */
public class SdkInitializer {
    public static void init() {
        if (LoginState.loginRequested && !LoginStateHelper.loggedIn)
            LoginStateHelper.startLogin();
    }
}
