package mz;

/**
 * RxJava 2's Consumer as the app's background jobs name it.
 */
public interface ValueConsumer<T> {
    void accept(T value) throws Exception;
}
