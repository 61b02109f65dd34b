package hz;

/**
 * RxJava 2's ObservableEmitter as the app's background jobs name it.
 */
public interface Emitter<T> {
    void onNext(T value);

    void onComplete();
}
