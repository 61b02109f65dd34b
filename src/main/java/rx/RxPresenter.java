package rx;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * A presenter whose work runs off the main thread, one job after another; what a job emits reaches
 * the attached view on the main thread.
 */
public class RxPresenter<T> {

    private Consumer<T> view;

    public void attach(Consumer<T> view) {
        this.view = view;
    }

    public void detach() {
        view = null;
    }

    protected void execute(final ObservableOnSubscribe<T> action) {
        Observable.create(action).subscribeOn(Schedulers.single()).observeOn(AndroidSchedulers.mainThread()).subscribe(value -> {
            if (view != null) {
                view.accept(value);
            }
        }, error -> {
        });
    }
}
