package com.galvonex.utils;

/**
 * A device id and where it came from (the type numbers DeviceIdHelper gives: 1/2 newly made with or
 * without storage permission, 3/4 from the prefs, 5 from the id file, 6 prefs and file agreeing).
 */
public class IdInfo {

    private final String id;
    private final int type;

    private IdInfo(String id, int type) {
        this.id = id;
        this.type = type;
    }

    public static IdInfo create(String id, int type) {
        return new IdInfo(id, type);
    }

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }
}
