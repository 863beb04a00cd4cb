// Stand-in for the obfuscated RxJava names the SDK imports, handing on to RxJava 2.
package k2;

import io.reactivex.functions.Consumer;

public interface c_2<T> extends Consumer<T> {
}
