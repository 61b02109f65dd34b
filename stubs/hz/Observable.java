package hz;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * RxJava 2's Observable as the share screen names it, handed on to RxJava: create, N subscribeOn,
 * E observeOn, J subscribe.
 */
public final class Observable<T> {
    private final io.reactivex.Observable<T> observable;

    private Observable(io.reactivex.Observable<T> observable) {
        this.observable = observable;
    }

    public static <T> Observable<T> create(io.reactivex.ObservableOnSubscribe<T> source) {
        return new Observable<>(io.reactivex.Observable.create(source));
    }

    public Observable<T> N(Scheduler scheduler) {
        return new Observable<>(observable.subscribeOn(scheduler));
    }

    public Observable<T> E(Scheduler scheduler) {
        return new Observable<>(observable.observeOn(scheduler));
    }

    public Disposable J(Consumer<? super T> onNext) {
        return observable.subscribe(onNext);
    }
}
