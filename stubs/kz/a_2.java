package kz;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * RxAndroid's AndroidSchedulers under the app build's name: c mainThread.
 */
public final class a_2 {
    public static Scheduler c() {
        return AndroidSchedulers.mainThread();
    }
}
