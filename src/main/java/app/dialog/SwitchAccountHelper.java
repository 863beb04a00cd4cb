package app.dialog;

public class SwitchAccountHelper {
    public static void show() {
    }
}
