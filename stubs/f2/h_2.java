// Stand-in for the obfuscated RxJava names the SDK imports, handing on to RxJava 2.
package f2;

import i2.b_2;
import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.functions.Action;
import k2.c_2;

public class h_2<T> {
    private final Observable<T> observable;

    private h_2(Observable<T> observable) {
        this.observable = observable;
    }

    /** create */
    public static <T> h_2<T> a(j_2<T> source) {
        return new h_2<>(Observable.create(source));
    }

    /** subscribeOn */
    public h_2<T> b(Scheduler scheduler) {
        return new h_2<>(observable.subscribeOn(scheduler));
    }

    /** observeOn */
    public h_2<T> a(Scheduler scheduler) {
        return new h_2<>(observable.observeOn(scheduler));
    }

    /** doOnNext */
    public h_2<T> b(c_2<T> onNext) {
        return new h_2<>(observable.doOnNext(onNext));
    }

    /** doOnError */
    public h_2<T> a(c_2<Throwable> onError) {
        return new h_2<>(observable.doOnError(onError));
    }

    /** doOnComplete */
    public h_2<T> a(Action onComplete) {
        return new h_2<>(observable.doOnComplete(onComplete));
    }

    /** compose */
    public h_2<T> a(ObservableTransformer<T, T> transformer) {
        return new h_2<>(observable.compose(transformer));
    }

    /** subscribe */
    public b_2 a(c_2<T> onNext, c_2<Throwable> onError) {
        return new b_2(observable.subscribe(onNext, onError));
    }

    /** subscribe */
    public void a(Observer<? super T> observer) {
        observable.subscribe(observer);
    }
}
