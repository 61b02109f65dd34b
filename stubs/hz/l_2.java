package hz;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * RxJava 2's Observable under the app build's name, handed on to RxJava: C just, N subscribeOn,
 * J subscribe; g create, E observeOn, h throttleLatest, P timer, S zip of three, T zip of two.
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

    public static <T> l_2<T> g(io.reactivex.ObservableOnSubscribe<T> source) {
        return new l_2<>(Observable.create(source));
    }

    public static l_2<Long> P(long delay, java.util.concurrent.TimeUnit unit) {
        return new l_2<>(Observable.timer(delay, unit, AndroidSchedulers.mainThread()));
    }

    public l_2<T> E(Scheduler scheduler) {
        return new l_2<>(observable.observeOn(scheduler));
    }

    public l_2<T> h(long window, java.util.concurrent.TimeUnit unit) {
        return new l_2<>(observable.throttleLatest(window, unit, AndroidSchedulers.mainThread(), true));
    }

    public static <T1, T2, T3, R> l_2<R> S(l_2<T1> first, l_2<T2> second, l_2<T3> third, io.reactivex.functions.Function3<T1, T2, T3, R> zipper) {
        return new l_2<>(Observable.zip(first.observable, second.observable, third.observable, zipper));
    }

    public static <T1, T2, R> l_2<R> T(l_2<T1> first, l_2<T2> second, io.reactivex.functions.BiFunction<T1, T2, R> zipper) {
        return new l_2<>(Observable.zip(first.observable, second.observable, zipper));
    }
}
