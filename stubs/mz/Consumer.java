package mz;

/**
 * RxJava 2's Consumer under the app build's name.
 */
public interface Consumer<T> extends io.reactivex.functions.Consumer<T> {
}
