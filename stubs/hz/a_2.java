package hz;

import io.reactivex.Completable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;

/**
 * RxJava 2's Completable under the app build's name, handed on to RxJava: b fromAction,
 * e subscribeOn, c subscribe.
 */
public final class a_2 {
    private final Completable completable;

    private a_2(Completable completable) {
        this.completable = completable;
    }

    public static a_2 b(Action action) {
        return new a_2(Completable.fromAction(action));
    }

    public a_2 e(Scheduler scheduler) {
        return new a_2(completable.subscribeOn(scheduler));
    }

    public Disposable c() {
        return completable.subscribe();
    }
}
