// Stand-in for the obfuscated RxJava names the SDK imports, handing on to RxJava 2.
package h2;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public class a_2 {
    private static final Scheduler MAIN = Schedulers.from(r -> new Handler(Looper.getMainLooper()).post(r));

    /** The main-thread scheduler: work is posted to the main Looper. */
    public static Scheduler a() {
        return MAIN;
    }
}
