/*
 * Turns the name and ordered columns into a single CREATE TABLE IF NOT EXISTS statement, so
 * running create on a database that already has the table changes nothing.
 */
package com.melvenix.android.data.database;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.List;

/**
 * A table's name and columns; every table also has the integer key _id.
 */
public class TableSchema {

    final String tableName;
    final List<Column> columns = new ArrayList<>();

    TableSchema(String tableName) {
        this.tableName = tableName;
    }

    public void create(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName)
                .append(" (").append(BaseColumns._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        // E.g. table t with a TEXT "NOT NULL" and b INTEGER gives: CREATE TABLE IF NOT EXISTS t
        // (_id INTEGER PRIMARY KEY AUTOINCREMENT, a TEXT NOT NULL, b INTEGER).
        for (Column column : columns) {
            sql.append(", ").append(column.name).append(' ').append(column.type.name());
            if (column.constraint != null) {
                sql.append(' ').append(column.constraint);
            }
        }
        db.execSQL(sql.append(')').toString());
    }
}
