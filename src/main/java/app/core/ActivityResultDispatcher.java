package app.core;

import android.content.Intent;

public class ActivityResultDispatcher {
    public static void dispatch(int requestCode, int resultCode, Intent data) {
    }
}
