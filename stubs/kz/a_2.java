package kz;

import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * RxAndroid's AndroidSchedulers under the app build's name: c mainThread, a the scheduler of a looper.
 */
public final class a_2 {
    public static Scheduler c() {
        return AndroidSchedulers.mainThread();
    }

    public static Scheduler a(Looper looper) {
        return AndroidSchedulers.from(looper);
    }
}
