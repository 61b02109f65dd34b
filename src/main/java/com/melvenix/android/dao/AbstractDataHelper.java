/*
 * The base for table helpers that reach their table through a ContentResolver. Each protected
 * insert, delete, query, bulkInsert and update call passes the subclass's getContentUri to the
 * resolver. The entity-level abstract methods are what callers use, and subclasses build them on
 * top of those row-level calls.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.loader.content.CursorLoader;

import java.util.List;

/**
 * A table reached through the app's content provider at getContentUri(); the subclasses map their
 * entities to rows.
 */
public abstract class AbstractDataHelper<T> {

    /**
     * Held for the helper's lifetime and used for every resolver call.
     */
    protected final Context context;

    /** The category that the helper's rows are tagged with, where its table has one. */
    protected String mCategory = "";

    public AbstractDataHelper(Context context) {
        this.context = context;
    }

    public AbstractDataHelper(Context context, String category) {
        this(context);
        this.mCategory = category;
    }

    protected abstract Uri getContentUri();

    public Context getContext() {
        return context;
    }

    /**
     * Returns the URI of the new row, or null if the provider reports the insert failed.
     */
    protected Uri insert(ContentValues values) {
        return context.getContentResolver().insert(getContentUri(), values);
    }

    public abstract void bulkInsert(List<T> list);

    public abstract int deleteAll();

    public abstract int deleteMore(int i);

    public abstract CursorLoader getCursorLoader();

    public abstract T query(String str);

    public abstract int delelteItem(T item);

    public abstract int update(T item);

    /**
     * Returns the number of rows deleted.
     */
    protected int delete(String selection, String[] selectionArgs) {
        return context.getContentResolver().delete(getContentUri(), selection, selectionArgs);
    }

    /**
     * The returned cursor belongs to the caller, who must close it, and it may be null.
     */
    protected Cursor query(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return context.getContentResolver().query(getContentUri(), projection, selection, selectionArgs, sortOrder);
    }

    /**
     * Returns how many rows were inserted, as counted by the provider.
     */
    protected int bulkInsert(ContentValues[] values) {
        return context.getContentResolver().bulkInsert(getContentUri(), values);
    }

    /**
     * Returns the number of rows changed.
     */
    protected int update(ContentValues values, String selection, String[] selectionArgs) {
        return context.getContentResolver().update(getContentUri(), values, selection, selectionArgs);
    }
}
