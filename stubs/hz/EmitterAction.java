package hz;

/**
 * RxJava 2's ObservableOnSubscribe as the app's background jobs name it.
 */
public interface EmitterAction<T> {
    void run(Emitter<T> emitter) throws Exception;
}
