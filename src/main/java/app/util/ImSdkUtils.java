/*
 * Supplies lazily created, process-wide executors for separate kinds of background work, along
 * with small helpers for null-tolerant JSON reads, Java serialization and searching a list from
 * its end. Each executor sits in a volatile field with its own lock object. Its getter checks the
 * field, takes the lock, checks again and only then builds the pool, so concurrent first calls
 * share one instance. Nothing here shuts a pool down, so callers keep reusing the returned
 * executor. The helpers hold no state and report failure by printing the stack trace and returning
 * null or 0.
 */
package app.util;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.SerializationUtils;
import org.apache.commons.lang3.concurrent.BasicThreadFactory;
import org.json.JSONObject;

/**
 * IMSdk 公共工具类
 */
public class ImSdkUtils {
    /**
     * Each executor has its own lock, so creating one pool never blocks a caller waiting for a
     * different pool.
     */
    private static final Object generalLock = new Object();
    /**
     * Being volatile makes a pool built inside the lock visible to threads that read the field
     * without locking during the getter's first check.
     */
    private static volatile ExecutorService generalExecutor = null; //  通用的线程池

    private static final Object dbLock = new Object();
    private static volatile ExecutorService dbExecutor = null; //  数据库操作使用的线程池

    private static final Object cleanDataLock = new Object();
    private static volatile ExecutorService cleanDataExecutor = null; //  清理数据使用的线程池

    /**
     * 群机器人接收到数据流时使用的独立线程
     */
    private static final Object groupRobotLock = new Object();
    private static volatile ExecutorService groupRobotExecutor = null;

    /**
     * 图片上传预处理使用的独立线程
     */
    private static final Object imageUploadLock = new Object();
    private static volatile ExecutorService imageUploadExecutor = null;

    /**
     * 处理对外群列表全量数据
     */
    private static final Object fullExtGroupLock = new Object();
    private static volatile ExecutorService fullExtGroupExecutor = null;

    /**
     * 处理内部群列表全量数据
     */
    private static final Object fullInnerGroupLock = new Object();
    private static volatile ExecutorService fullInnerGroupExecutor = null;

    /**
     * 预拉取消息
     */
    private static final Object prefetchMsgLock = new Object();
    private static volatile ExecutorService prefetchMsgExecutor = null;

    /**
     * Returns a pool made by createThreadPool, so data-cleaning tasks run one at a time in the
     * order they were submitted.
     */
    public static ExecutorService getCleanDataExecutor() {
        if (cleanDataExecutor == null) {
            synchronized (cleanDataLock) {
                if (cleanDataExecutor == null) {
                    cleanDataExecutor = createThreadPool(new BasicThreadFactory.Builder().namingPattern("CleanDataSingleThreadPoolOfIMSdkUtils-%d").build());
                }
            }
        }
        return cleanDataExecutor;
    }

    /**
     * 数据库操作使用的线程池
     *
     * @return 单例线程池
     */
    public static ExecutorService getDbExecutor() {
        // The first check skips the lock once the pool exists. The second check, inside the lock,
        // stops two racing first callers from each creating a pool.
        if (dbExecutor == null) {
            synchronized (dbLock) {
                if (dbExecutor == null) {
                    // Ten fixed threads; further database tasks wait in the pool's unbounded
                    // queue.
                    dbExecutor = Executors.newFixedThreadPool(10, new BasicThreadFactory.Builder().namingPattern("DbThreadPoolOfIMSdkUtils-%d").build());
                }
            }
        }
        return dbExecutor;
    }

    /**
     * 通用那个的公共线程池
     *
     * @return 单例线程池
     */
    public static ExecutorService getGeneralExecutor() {
        if (generalExecutor == null) {
            synchronized (generalLock) {
                if (generalExecutor == null) {
                    generalExecutor = Executors.newFixedThreadPool(10, new BasicThreadFactory.Builder().namingPattern("GeneralThreadPoolOfIMSdkUtils-%d").build());
                }
            }
        }
        return generalExecutor;
    }

    /**
     * Full external and full internal group-list work use separate single-thread pools, so
     * processing for one list never waits behind the other.
     */
    public static ExecutorService getFullExtGroupExecutor() {
        if (fullExtGroupExecutor == null) {
            synchronized (fullExtGroupLock) {
                if (fullExtGroupExecutor == null) {
                    fullExtGroupExecutor = createThreadPool(new BasicThreadFactory.Builder().namingPattern("FullExtGroupListDataHandleExec(IMSdkUtils)-%d").build());
                }
            }
        }
        return fullExtGroupExecutor;
    }

    public static ExecutorService getFullInnerGroupExecutor() {
        if (fullInnerGroupExecutor == null) {
            synchronized (fullInnerGroupLock) {
                if (fullInnerGroupExecutor == null) {
                    fullInnerGroupExecutor = createThreadPool(new BasicThreadFactory.Builder().namingPattern("FullInnerGroupListDataHandleExec(IMSdkUtils)-%d").build());
                }
            }
        }
        return fullInnerGroupExecutor;
    }

    /**
     * Core size 0 and maximum 1 with an unbounded queue means the first task starts one thread.
     * Later tasks queue behind it instead of adding threads. The thread ends after two idle
     * minutes, and the next task starts a new one.
     */
    private static ExecutorService createThreadPool(ThreadFactory threadFactory) {
        return new ThreadPoolExecutor(0, 1, 2L, TimeUnit.MINUTES,
                new LinkedBlockingQueue<Runnable>(), threadFactory);
    }

    /**
     * Unlike createThreadPool, a single-thread executor keeps its thread alive while idle; tasks
     * still run one at a time in order.
     */
    public static ExecutorService getGroupRobotExecutor() {
        if (groupRobotExecutor == null) {
            synchronized (groupRobotLock) {
                if (groupRobotExecutor == null) {
                    groupRobotExecutor = Executors.newSingleThreadExecutor(
                            new BasicThreadFactory.Builder().namingPattern("GroupRobotDataFlowThread(IMSdkUtils)-%d").build());
                }
            }
        }
        return groupRobotExecutor;
    }

    public static ExecutorService getImageUploadExecutor() {
        if (imageUploadExecutor == null) {
            synchronized (imageUploadLock) {
                if (imageUploadExecutor == null) {
                    imageUploadExecutor = Executors.newSingleThreadExecutor(new BasicThreadFactory.Builder().namingPattern("ImageUploadPreProcessThread(IMSdkUtils)-%d").build());
                }
            }
        }
        return imageUploadExecutor;
    }

    /*
     * 获取int值，防止出现 null 值的情况发生
     */
    public static int optInt(JSONObject json, String name) throws Exception {
        // A missing key and an explicit JSON null both yield 0, so 0 cannot distinguish absence
        // from a stored zero. A value that getInt cannot convert still throws.
        if (json.has(name) && !json.isNull(name)) {
            return json.getInt(name);
        }
        return 0;
    }

    /*
     * 获取String值，防止出现 null 值的情况发生
     */
    public static String optString(JSONObject json, String name) throws Exception {
        // Returns null for a missing or JSON-null key instead of throwing.
        if (json.has(name) && !json.isNull(name)) {
            return json.getString(name);
        }
        return null;
    }


    /**
     * Uses Gson's JsonObject rather than org.json. Returns true only when key and json are
     * non-null and the member exists and is not JsonNull.
     */
    public static boolean hasNonNullMember(JsonObject json, String key) {
        if (key == null) return false;
        if (json == null || json.isJsonNull()) return false;
        if (json.has(key) && !json.get(key).isJsonNull()) return true;
        return false;
    }

    public static ExecutorService getPrefetchMsgExecutor() {
        if (prefetchMsgExecutor == null) {
            synchronized (prefetchMsgLock) {
                if (prefetchMsgExecutor == null) {
                    // Two fixed threads, so at most two prefetch tasks run at once.
                    prefetchMsgExecutor = Executors.newFixedThreadPool(2, new BasicThreadFactory.Builder().namingPattern("PrefetchMsgThreadPoolOfIMSdkUtils-%d").build());
                }
            }
        }
        return prefetchMsgExecutor;
    }

    /**
     * Returns null if serialization throws, for example when a reachable field is not
     * Serializable.
     */
    public static byte[] serialize(Serializable sr) {
        try {
            return SerializationUtils.serialize(sr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null on any failure, such as corrupt bytes or a class unavailable at runtime;
     * callers must cast the result themselves.
     */
    public static Serializable deserialize(byte[] data) {
        try {
            return SerializationUtils.deserialize(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Walks indexes from size-1 down to 0 and returns the first match, which is the last matching
     * element. For [1,4,6,3] with an even test, it checks 3 and then returns 6. Null means no
     * match or an empty list, or it can mean a matching null element.
     */
    public static <T> T findLast(@NonNull List<T> collection,
                                 @NonNull Predicate<T> filter) {
        final int size = collection.size();
        for (int i = size - 1; i >= 0; i--) {
            T value = collection.get(i);
            if (filter.test(value)) {
                return value;
            }
        }
        return null;
    }

    /**
     * A single-method callback for findLast, so a lambda can be passed.
     */
    public interface Predicate<T> {
        boolean test(T value);
    }
}
