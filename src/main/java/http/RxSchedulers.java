package http;

import io.reactivex.ObservableTransformer;

public class RxSchedulers {
    /** Subscribe on the io scheduler. */
    public static <T> ObservableTransformer<T, T> io() {
        return upstream -> upstream.subscribeOn(x2.a_2.a());
    }

    /** Deliver on the main Looper. */
    public static <T> ObservableTransformer<T, T> mainThread() {
        return upstream -> upstream.observeOn(h2.a_2.a());
    }
}
