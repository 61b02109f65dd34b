package com.melvenix.android.data.database;

/**
 * Builds a table schema column by column.
 */
public class TableSchemaBuilder extends TableSchema {

    public TableSchemaBuilder(String tableName) {
        super(tableName);
    }

    public TableSchemaBuilder addColumn(String name, Column.DataType type) {
        columns.add(new Column(name, type));
        return this;
    }
}
