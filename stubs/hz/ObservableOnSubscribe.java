package hz;

/**
 * RxJava 2's ObservableOnSubscribe as the share screen names it.
 */
public interface ObservableOnSubscribe<T> {
    void subscribe(ObservableEmitter<T> emitter) throws Exception;
}
