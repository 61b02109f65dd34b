package app.bridge;

import java.util.Map;

/**
 * The Flutter side's task API: run (or fetch) a route of the app and get its answer, reply to the
 * screen that opened this one, or close this one.
 */
public class TaskApiHelper {

    public interface Callback<T> {
        void onResult(T result);
    }

    public interface TaskApi {
        void run(String url, Map<String, Object> param, Callback<Map<String, Object>> callback);

        void fetch(String url, Callback<Map<String, Object>> callback);

        void reply(Map<String, Object> param);

        void clear();
    }
}
