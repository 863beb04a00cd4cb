// Stand-in for the obfuscated RxJava names the SDK imports, handing on to RxJava 2.
package i2;

import io.reactivex.disposables.Disposable;

public class b_2 {
    private final Disposable disposable;

    public b_2(Disposable disposable) {
        this.disposable = disposable;
    }

    public void dispose() {
        disposable.dispose();
    }
}
