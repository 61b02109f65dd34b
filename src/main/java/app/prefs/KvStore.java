/*
 * Wraps one MMKV instance behind typed get and put methods, opened by name in multi-process mode
 * so that several processes share the data. Every method checks the handle for null first; when it
 * is absent, reads return false, 0, null or the caller's default, and writes are skipped. The name
 * is kept so StoreProvider can tell whether a cached store still matches the current identity.
 */
package app.prefs;

import android.content.SharedPreferences;
import android.os.Parcelable;

import com.tencent.mmkv.MMKV;

import java.util.Set;

public class KvStore {

    /**
     * Assigned once in the constructor and never reassigned in this class.
     */
    private MMKV mmkv;
    /**
     * StoreProvider compares this name with a freshly built one to decide whether to rebuild the
     * store.
     */
    private String storeName;

    protected KvStore(String storeName) {
        this.storeName = storeName;
        mmkv = MMKV.mmkvWithID(storeName, MMKV.MULTI_PROCESS_MODE);
    }

    public boolean contains(String key) {
        if (mmkv != null) {
            return mmkv.containsKey(key);
        }
        return false;
    }

    /**
     * Without a default, MMKV reads a missing key as false.
     */
    public boolean getBoolean(String key) {
        if (mmkv != null) {
            return mmkv.decodeBool(key);
        }
        return false;
    }

    public boolean getBooleanOrDefault(String key, boolean defaultValue) {
        if (mmkv != null) {
            return mmkv.decodeBool(key, defaultValue);
        }
        return defaultValue;
    }

    public String getName() {
        return storeName;
    }

    /**
     * Without a default, MMKV reads a missing key as 0.
     */
    public int getInt(String key) {
        if (mmkv != null) {
            return mmkv.decodeInt(key);
        }
        return 0;
    }

    public int getInt(String key, int defaultValue) {
        if (mmkv != null) {
            return mmkv.decodeInt(key, defaultValue);
        }
        return defaultValue;
    }

    public long getLong(String key) {
        if (mmkv != null) {
            return mmkv.decodeLong(key);
        }
        return 0;
    }

    /**
     * MMKV implements SharedPreferences, so the same handle serves code written against that
     * interface.
     */
    public SharedPreferences getSharedPreferences() {
        return mmkv;
    }

    public MMKV getMmkv() {
        return mmkv;
    }

    public <T extends Parcelable> T getObject(String key, Class<T> parcelable) {
        if (mmkv != null) {
            return mmkv.decodeParcelable(key, parcelable);
        }
        return null;
    }

    public String getString(String key) {
        if (mmkv != null) {
            return mmkv.decodeString(key);
        }
        return null;
    }

    public Set<String> getStringSet(String key) {
        if (mmkv != null) {
            return mmkv.decodeStringSet(key);
        }
        return null;
    }

    public void putBoolean(String key, boolean value) {
        if (mmkv != null) {
            mmkv.encode(key, value);
        }
    }

    public void putInt(String key, int value) {
        if (mmkv != null) {
            mmkv.encode(key, value);
        }
    }

    public void putLong(String key, long value) {
        if (mmkv != null) {
            mmkv.encode(key, value);
        }
    }

    /**
     * A null value removes the key instead of encoding it, so contains then returns false for that
     * key.
     */
    public void putObject(String key, Parcelable value) {
        if (mmkv != null) {
            if (value == null) {
                mmkv.remove(key);
            } else {
                mmkv.encode(key, value);
            }
        }
    }

    public void putString(String key, String value) {
        if (mmkv != null) {
            mmkv.encode(key, value);
        }
    }

    /**
     * Null removes the key, matching putObject.
     */
    public void putStringSet(String key, Set<String> value) {
        if (mmkv != null) {
            if (value == null) {
                mmkv.remove(key);
            } else {
                mmkv.encode(key, value);
            }
        }
    }
}
