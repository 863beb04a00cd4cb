package app.api;

public class SdkBootstrap {
    public static void init() {
    }
}
