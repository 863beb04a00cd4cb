/*
 * Shared login and SDK-init flags, volatile for reads across threads.
 */
package app.dialog;

public class LoginState {
    public static volatile boolean loginRequested;
    public static volatile boolean fastLogin;
    public static volatile boolean sdkInitialized;
}
