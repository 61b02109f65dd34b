package vz;

import io.reactivex.Scheduler;

/**
 * RxJava 2's Schedulers as the share screen names it: c io.
 */
public final class Schedulers {
    public static Scheduler c() {
        return io.reactivex.schedulers.Schedulers.io();
    }
}
