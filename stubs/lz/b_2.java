package lz;

import io.reactivex.disposables.Disposable;

/**
 * RxJava 2's Disposable under the app build's name.
 */
public interface b_2 extends Disposable {
}
