package reactive;

/**
 * RxJava 2's ObservableOnSubscribe as the web container's background jobs name it.
 */
public interface EmitterAction<T> {
    void subscribe(Emitter<T> emitter) throws Exception;
}
