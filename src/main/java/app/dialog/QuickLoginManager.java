package app.dialog;

public class QuickLoginManager {
    public static volatile boolean pendingLogin;

    public static void login(String token) {
    }
}
