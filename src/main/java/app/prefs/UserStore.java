/*
 * A KvStore that StoreProvider names from the current open id.
 */
package app.prefs;

public class UserStore extends KvStore {

    protected UserStore(String storeName) {
        super(storeName);
    }
}
