package app.core;

public class SdkInitializer {
    public static void init() {
    }
}
