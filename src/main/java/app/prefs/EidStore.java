/*
 * A KvStore whose name StoreProvider builds from the open eid.
 */
package app.prefs;

public class EidStore extends KvStore {

    protected EidStore(String storeName) {
        super(storeName);
    }
}
