// Stand-in for RxAndroid's AndroidSchedulers (its AAR can't join Maven's compile class path here).
package io.reactivex.android.schedulers;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public final class AndroidSchedulers {
    private static final Scheduler MAIN_THREAD = Schedulers.from(r -> new Handler(Looper.getMainLooper()).post(r));

    /** Work is posted to the main Looper. */
    public static Scheduler mainThread() {
        return MAIN_THREAD;
    }
}
