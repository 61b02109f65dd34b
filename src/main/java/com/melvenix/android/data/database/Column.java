package com.melvenix.android.data.database;

/**
 * One column of a table: its name and SQLite type.
 */
public class Column {

    public enum DataType {
        TEXT,
        INTEGER
    }

    final String name;
    final DataType type;

    Column(String name, DataType type) {
        this.name = name;
        this.type = type;
    }
}
