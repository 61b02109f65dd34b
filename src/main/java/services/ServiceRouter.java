package services;

import locator.ServiceLocator;

/** DRouter's service lookup as the Flutter plugins make it: build(type).getService(). */
public class ServiceRouter {

    public static <T> Builder<T> build(Class<T> type) {
        return new Builder<>(type);
    }

    public static class Builder<T> {
        private final Class<T> type;

        Builder(Class<T> type) {
            this.type = type;
        }

        /** The first implementation of the type in the app's table, or null. */
        public T getService() {
            return ServiceLocator.get(type);
        }
    }
}
