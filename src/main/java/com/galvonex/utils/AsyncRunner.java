package com.galvonex.utils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs a task once on RxJava's I/O threads; its errors end it quietly.
 */
public class AsyncRunner {

    public static <T> void run(final ObservableOnSubscribe<T> task) {
        Observable.<T>create(emitter -> {
            task.subscribe(emitter);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).subscribe(value -> {
        }, error -> {
        });
    }

    /**
     * Runs the action on RxJava's I/O threads and hands each value it emits to the consumer on the
     * main thread.
     */
    public static <T> void run(final ObservableOnSubscribe<T> source, final Consumer<T> consumer) {
        Observable.create(source).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(consumer, error -> {
        });
    }

    /**
     * Runs the source on RxJava's I/O threads; each value it emits, or its error, goes to the
     * consumers on the main thread.
     */
    public static <T> void run(final ObservableOnSubscribe<T> source, final Consumer<T> consumer,
                               final Consumer<Throwable> onError) {
        Observable.create(source).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(consumer, onError);
    }

    /** As run with an error consumer, errors ending it quietly; the consumer is RxJava's own. */
    public static <T> void runAsync(final ObservableOnSubscribe<T> action, final Consumer<T> consumer) {
        run(action, consumer::accept, error -> {
        });
    }
}
