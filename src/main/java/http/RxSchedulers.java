package http;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxSchedulers {
    /** Subscribe on the io scheduler. */
    public static <T> ObservableTransformer<T, T> io() {
        return upstream -> upstream.subscribeOn(Schedulers.io());
    }

    /** Deliver on the main Looper. */
    public static <T> ObservableTransformer<T, T> mainThread() {
        return upstream -> upstream.observeOn(AndroidSchedulers.mainThread());
    }
}
