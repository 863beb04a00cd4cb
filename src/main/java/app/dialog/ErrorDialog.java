package app.dialog;

public class ErrorDialog {
    public void show() {
    }
}
