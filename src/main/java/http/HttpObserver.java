/*
 * Adapts RxJava's Observer so every error passed to onError reaches onFail as an HttpError: an
 * HttpError passes through as is, and anything else becomes type 1 with its message.
 */
package http;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class HttpObserver<T extends HttpResponse> implements Observer<T> {
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable e) {
        onFail(e instanceof HttpError ? (HttpError) e : new HttpError(1, e.getMessage()));
    }

    @Override
    public void onComplete() {
    }

    public abstract void onFail(HttpError e);
}
