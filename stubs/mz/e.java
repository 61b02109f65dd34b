package mz;

import io.reactivex.functions.Function3;

/**
 * RxJava 2's Function3 under the app build's name: a(t1, t2, t3) is apply.
 */
public interface e<T1, T2, T3, R> extends Function3<T1, T2, T3, R> {
    R a(T1 t1, T2 t2, T3 t3) throws Exception;

    @Override
    default R apply(T1 t1, T2 t2, T3 t3) throws Exception {
        return a(t1, t2, t3);
    }
}
