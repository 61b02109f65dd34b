package locator;

import android.content.Context;

import com.galvonex.android.service.base.IYzjProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Named services of the app. Providers are registered at start; a service is created by its
 * provider on first request and the same instance is served afterwards. An unknown name gives null.
 */
public class ServiceLocator {

    private static final ServiceLocator INSTANCE = new ServiceLocator();

    private final Map<String, IYzjProvider<?>> providers = new HashMap<>();
    private final Map<String, Object> services = new HashMap<>();
    private Context context;

    public static ServiceLocator getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public synchronized void register(IYzjProvider<?> provider) {
        providers.put(provider.getServiceName(), provider);
        services.remove(provider.getServiceName());
        provider.applyOptions(context);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T getService(String name) {
        Object service = services.get(name);
        if (service == null) {
            IYzjProvider<?> provider = providers.get(name);
            if (provider == null) {
                return null;
            }
            service = provider.newService(context);
            services.put(name, service);
        }
        return (T) service;
    }
}
