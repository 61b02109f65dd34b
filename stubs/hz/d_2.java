package hz;

/**
 * RxJava 2's Emitter under the app build's name: what a source hands its values to.
 */
public interface d_2<T> {
    void onNext(T value);

    void onComplete();
}
