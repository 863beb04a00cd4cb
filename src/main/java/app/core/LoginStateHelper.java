package app.core;

public class LoginStateHelper {
    public static volatile boolean loggedIn;

    public static void startLogin() {
    }

    public static void toLogin() {
    }

    public static void clearLogin(int reason) {
    }

    public static void handleLoginExpired() {
    }

    public static boolean isBlocked() {
        return false;
    }

    public static boolean isIntercepted() {
        return false;
    }

    public static boolean isPayRestricted() {
        return false;
    }
}
