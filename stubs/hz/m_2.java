package hz;

import io.reactivex.ObservableEmitter;

/**
 * Stand-in for RxJava 2's ObservableEmitter under its obfuscated name; it wraps the real emitter.
 */
public class m_2<T> implements d_2<T> {

    private final Emitter<T> emitter;

    public m_2(ObservableEmitter<T> emitter) {
        this(new Emitter<T>() {
            @Override
            public void onNext(T value) {
                emitter.onNext(value);
            }

            @Override
            public void onComplete() {
                emitter.onComplete();
            }
        });
    }

    public m_2(Emitter<T> emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onNext(T value) {
        emitter.onNext(value);
    }

    @Override
    public void onComplete() {
        emitter.onComplete();
    }
}
