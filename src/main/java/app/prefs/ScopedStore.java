/*
 * A KvStore that StoreProvider names per user, in two scopes.
 */
package app.prefs;

public class ScopedStore extends KvStore {

    protected ScopedStore(String storeName) {
        super(storeName);
    }
}
