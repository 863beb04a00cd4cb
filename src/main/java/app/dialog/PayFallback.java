package app.dialog;

public class PayFallback {
    public static void handleNoPayType() {
    }
}
