package com.galvonex.utils;

import hz.Emitter;
import hz.EmitterAction;
import hz.m_2;
import hz.n_2;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs a task once on RxJava's I/O threads; its errors end it quietly.
 */
public class AsyncRunner {

    public static <T> void run(final n_2<T> task) {
        Observable.<T>create(emitter -> {
            task.a(new m_2<>(emitter));
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).subscribe(value -> {
        }, error -> {
        });
    }

    /**
     * Runs the action on RxJava's I/O threads and hands each value it emits to the consumer on the
     * main thread.
     */
    public static <T> void run(final EmitterAction<T> action, final Consumer<T> consumer) {
        Observable.<T>create(emitter -> action.run(new Emitter<T>() {
            @Override
            public void onNext(T value) {
                emitter.onNext(value);
            }

            @Override
            public void onComplete() {
                emitter.onComplete();
            }
        })).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(consumer::accept, error -> {
        });
    }

    /** Runs the source on RxJava's I/O threads and hands each value to the consumer on the main thread. */
    public static <T> void run(final hz.ObservableOnSubscribe<T> source, final Consumer<T> consumer) {
        hz.Observable.create(source).N(Schedulers.io()).E(AndroidSchedulers.mainThread()).J(consumer);
    }

    /**
     * Runs the action on RxJava's I/O threads; each value it emits, or its error, goes to the
     * consumers on the main thread.
     */
    public static <T> void run(final reactive.EmitterAction<T> action) {
        run(action, value -> {
        });
    }

    public static <T> void run(final reactive.EmitterAction<T> action, final Consumer<T> consumer) {
        run(action, consumer, error -> {
        });
    }

    public static <T> void run(final reactive.EmitterAction<T> action, final Consumer<T> consumer,
                               final Consumer<Throwable> onError) {
        Observable.<T>create(emitter -> action.subscribe(new reactive.Emitter<T>() {
            @Override
            public void onNext(T value) {
                emitter.onNext(value);
            }

            @Override
            public void onComplete() {
                emitter.onComplete();
            }
        })).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(consumer::accept, onError::accept);
    }

    /** As run with an error consumer, errors ending it quietly; the consumer is RxJava's own. */
    public static <T> void runAsync(final reactive.EmitterAction<T> action, final io.reactivex.functions.Consumer<T> consumer) {
        run(action, consumer::accept, error -> {
        });
    }
}
