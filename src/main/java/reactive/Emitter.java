package reactive;

/**
 * RxJava 2's ObservableEmitter as the web container's background jobs name it.
 */
public interface Emitter<T> extends hz.Emitter<T> {
}
