package menu;

import android.content.Context;

import androidx.collection.SimpleArrayMap;

/**
 * The home menu's entries: one provider under each menu key (a SimpleArrayMap, kept in the keys' hash
 * order).
 */
public class MenuRegistry {

    private static final MenuRegistry INSTANCE = new MenuRegistry();

    private final SimpleArrayMap<String, MenuProvider> providers = new SimpleArrayMap<>();
    private Context context;

    public static MenuRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * A new start begins with an empty menu.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        providers.clear();
    }

    public void register(String key, MenuProvider provider) {
        providers.put(key, provider);
    }

    public SimpleArrayMap<String, MenuProvider> getProviders() {
        return providers;
    }
}
