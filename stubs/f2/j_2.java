// Stand-in for the obfuscated RxJava names the SDK imports, handing on to RxJava 2.
package f2;

import io.reactivex.ObservableOnSubscribe;

public interface j_2<T> extends ObservableOnSubscribe<T> {
}
