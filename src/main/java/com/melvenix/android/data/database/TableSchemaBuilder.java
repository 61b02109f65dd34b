/*
 * Appends columns to the inherited list in call order and returns itself so calls chain; create
 * then writes them in that same order.
 */
package com.melvenix.android.data.database;

/**
 * Builds a table schema column by column.
 */
public class TableSchemaBuilder extends TableSchema {

    public TableSchemaBuilder(String tableName) {
        super(tableName);
    }

    public TableSchemaBuilder addColumn(String name, Column.DataType type) {
        // A null constraint makes create write only the column's name and type.
        return addColumn(name, type, null);
    }

    public TableSchemaBuilder addColumn(String name, Column.DataType type, String constraint) {
        columns.add(new Column(name, type, constraint));
        return this;
    }
}
