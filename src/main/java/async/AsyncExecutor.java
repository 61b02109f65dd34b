/*
 * Runs callback tasks on a shared cached thread pool and posts their results to the main looper.
 * execute numbers each task from an atomic counter, records its FutureTask in a static map, and
 * hands it to the pool; the task removes its own entry when it ends. TaskManager cancels through
 * that same map, so any id still present belongs to a task that has not finished.
 */
package async;

import android.os.Handler;
import android.os.Looper;

import com.melvenix.android.network.exception.AbsException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs a task's doInBackground on a background thread, then its onSuccess, or its onFail with the
 * exception, on the main thread. execute returns the task's id.
 */
public class AsyncExecutor {

    /**
     * doInBackground runs off the main thread; exactly one of onSuccess or onFail is then posted
     * to the main thread, unless the task was cancelled before it started.
     */
    public abstract static class TaskCallback<T> {
        public abstract void doInBackground(T arg) throws AbsException;

        public abstract void onFail(T arg, AbsException e);

        public abstract void onSuccess(T arg);
    }

    /** Cancels running tasks by their ids. */
    public static class TaskManager {
        /**
         * The id is removed before cancelling, so a second cancel, or a cancel after the task's
         * own removal, finds nothing and does nothing. This removal also matters for a task
         * cancelled before it starts, since that task never reaches its own finally.
         */
        public void cancel(int id, boolean mayInterruptIfRunning) {
            Future<?> task = TASKS.remove(id);
            if (task != null) {
                task.cancel(mayInterruptIfRunning);
            }
        }
    }

    private static final AsyncExecutor INSTANCE = new AsyncExecutor();
    /**
     * Static, so it is shared by the single instance, its TaskManager and every execute call.
     */
    private static final Map<Integer, Future<?>> TASKS = new ConcurrentHashMap<>();
    private final TaskManager taskManager = new TaskManager();

    public static AsyncExecutor getInstance() {
        return INSTANCE;
    }

    public TaskManager getTaskManager() {
        return taskManager;
    }

    /**
     * A cached pool reuses an idle thread or starts a new one, so tasks are never queued behind
     * each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    public static <T> int execute(final T arg, final TaskCallback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        // The first id is 1, and each later call gets the next integer.
        final int id = NEXT_ID.incrementAndGet();
        final FutureTask<Void> task = new FutureTask<Void>(() -> {
            try {
                callback.doInBackground(arg);
                main.post(() -> callback.onSuccess(arg));
            } catch (AbsException e) {
                main.post(() -> callback.onFail(arg, e));
            } catch (Exception e) {
                // Any other exception is wrapped in an AbsException, so onFail always receives
                // that type.
                main.post(() -> callback.onFail(arg, new AbsException(e)));
            } finally {
                TASKS.remove(id);
            }
        }, null);
        // The entry is added before the task is handed to the pool, so the task's finally cannot
        // remove it before it exists.
        TASKS.put(id, task);
        EXECUTOR.execute(task);
        return id;
    }
}
