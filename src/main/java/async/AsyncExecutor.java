package async;

import android.os.Handler;
import android.os.Looper;

import com.melvenix.android.network.exception.AbsException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs a task's doInBackground on a background thread, then its onSuccess, or its onFail with the
 * exception, on the main thread. execute returns the task's id.
 */
public class AsyncExecutor {

    public interface TaskCallback<T> {
        void doInBackground(T arg) throws AbsException;

        void onFail(T arg, AbsException e);

        void onSuccess(T arg);
    }

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    public static <T> int execute(final T arg, final TaskCallback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            try {
                callback.doInBackground(arg);
                main.post(() -> callback.onSuccess(arg));
            } catch (AbsException e) {
                main.post(() -> callback.onFail(arg, e));
            } catch (Exception e) {
                main.post(() -> callback.onFail(arg, new AbsException(e)));
            }
        });
        return NEXT_ID.incrementAndGet();
    }
}
