package hz;

/**
 * Stand-in for RxJava 2's ObservableOnSubscribe under its obfuscated name: a(emitter) is
 * subscribe(emitter). AsyncRunner hands it on to RxJava.
 */
public interface n_2<T> extends reactive.EmitterAction<T> {

    void a(m_2<T> emitter) throws Exception;

    @Override
    default void subscribe(reactive.Emitter<T> emitter) throws Exception {
        a(new m_2<>(emitter));
    }
}
