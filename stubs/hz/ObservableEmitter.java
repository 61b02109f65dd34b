package hz;

/**
 * RxJava 2's ObservableEmitter as the share screen names it.
 */
public interface ObservableEmitter<T> extends Emitter<T> {
}
