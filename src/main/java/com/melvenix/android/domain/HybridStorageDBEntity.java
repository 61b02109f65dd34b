package com.melvenix.android.domain;

/**
 * One stored key/value of a light app's local storage.
 */
public class HybridStorageDBEntity {

    public String mAppId;
    public String mKey;
    public String mValue;
    public int mValueLength;
}
