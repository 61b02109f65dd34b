package picker;

import com.google.gson.Gson;

/**
 * The shared Gson; it leaves null fields out of the JSON it writes.
 */
public class GsonHolder {

    private static final Gson NO_NULL = new Gson();

    public static Gson getGson() {
        return NO_NULL;
    }

    public static Gson getNoNullInstance() {
        return NO_NULL;
    }
}
