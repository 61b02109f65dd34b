package hz;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * RxJava 2's Observable under the app build's name, handed on to RxJava: C just, N subscribeOn,
 * J subscribe.
 */
public final class l_2<T> {
    private final Observable<T> observable;

    private l_2(Observable<T> observable) {
        this.observable = observable;
    }

    public static <T> l_2<T> C(T item) {
        return new l_2<>(Observable.just(item));
    }

    public l_2<T> N(Scheduler scheduler) {
        return new l_2<>(observable.subscribeOn(scheduler));
    }

    public Disposable J(Consumer<? super T> onNext) {
        return observable.subscribe(onNext);
    }
}
