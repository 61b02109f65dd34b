package kz;

import io.reactivex.Scheduler;

/**
 * RxAndroid's AndroidSchedulers under the app build's name, handed on to RxAndroid.
 */
public final class AndroidSchedulers {
    public static Scheduler c() {
        return mainThread();
    }

    public static Scheduler mainThread() {
        return io.reactivex.android.schedulers.AndroidSchedulers.mainThread();
    }
}
