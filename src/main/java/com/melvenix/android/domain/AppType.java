package com.melvenix.android.domain;

/**
 * A kind of light-app message that the list can be narrowed to.
 */
public class AppType {
    private String typeId;
    private String typeName;

    public String getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }
}
