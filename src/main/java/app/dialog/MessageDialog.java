package app.dialog;

public class MessageDialog {
    public void show() {
    }
}
