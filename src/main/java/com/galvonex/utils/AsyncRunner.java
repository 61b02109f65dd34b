package com.galvonex.utils;

import hz.m_2;
import hz.n_2;
import io.reactivex.Observable;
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
}
