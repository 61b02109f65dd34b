package vz;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * RxJava 2's Schedulers under the app build's name: c io; d io as well, as the meeting code names it.
 */
public final class a_2 {
    public static Scheduler c() {
        return Schedulers.io();
    }

    public static Scheduler d() {
        return Schedulers.io();
    }
}
