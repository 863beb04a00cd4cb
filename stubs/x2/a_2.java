// Stand-in for the obfuscated RxJava names the SDK imports, handing on to RxJava 2.
package x2;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public class a_2 {
    /** The io scheduler. */
    public static Scheduler a() {
        return Schedulers.io();
    }
}
