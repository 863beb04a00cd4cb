package app.core;

public class AdConfig {
    public static volatile boolean adReportEnabled;
    public static volatile boolean hideRoleInfo;

    public static void fetch(boolean force, Runnable done) {
    }
}
