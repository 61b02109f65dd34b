package hj;

import android.content.Context;

/**
 * The application context for code that has none, set at start by AppInitializer.
 */
public class AppContext {

    private static Context context;

    public static void set(Context context) {
        AppContext.context = context;
    }

    public static Context getContext() {
        return context;
    }

    public static Context get() {
        return context;
    }
}
