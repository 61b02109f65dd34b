package functions;

/**
 * RxJava 2's Consumer as the web container's background jobs name it.
 */
public interface Consumer<T> extends io.reactivex.functions.Consumer<T> {
}
