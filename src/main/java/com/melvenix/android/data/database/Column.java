package com.melvenix.android.data.database;

/**
 * One column of a table: its name, SQLite type and constraint (such as "NOT NULL"), if any.
 */
public class Column {

    public enum DataType {
        TEXT,
        INTEGER
    }

    final String name;
    final DataType type;
    final String constraint;

    Column(String name, DataType type, String constraint) {
        this.name = name;
        this.type = type;
        this.constraint = constraint;
    }
}
