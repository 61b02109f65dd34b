package mz;

import io.reactivex.functions.Consumer;

/**
 * RxJava 2's Consumer under the app build's name, as the meeting code subscribes with it; also the
 * consumer that AsyncRunner takes.
 */
public interface d_2<T> extends Consumer<T>, functions.Consumer<T> {
}
