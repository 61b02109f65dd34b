/*
 * Stores records of downloaded files in a content-provider table through AbstractDataHelper and
 * returns them as YzjStorageData. Most reads and writes run inside synchronized blocks on the
 * shared DatabaseLock.LOCK. Rows become objects through fromCursor and objects become rows through
 * toContentValues, so the two must agree on column names. contains and getDisplayName first narrow
 * rows by fileName, then compare source URIs by their fileId or urlmd5 query parameter.
 * deleteMore, delelteItem, query by key and update return 0 or null without touching the table.
 */
package com.galvonex.filestore.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.loader.content.CursorLoader;

import common.ResourceUtils;

import com.melvenix.android.dao.AbstractDataHelper;
import com.melvenix.android.dao.DatabaseLock;
import com.melvenix.android.dao.XTMelvenixProvider;
import com.galvonex.filemanager.bean.YzjStorageData;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;

import wl.FileDownloadPersistence;

public class FileDownloadPersistOperator extends AbstractDataHelper<YzjStorageData> implements FileDownloadPersistence {
    public FileDownloadPersistOperator(Context context) {
        super(context);
    }

    /**
     * Fills each field from its named column. A failure part-way, such as a non-numeric fileSize,
     * is logged and the partly filled object is still returned. A null or empty size or time
     * string becomes 0.
     */
    public static YzjStorageData fromCursor(Cursor c) {
        YzjStorageData persistItem = new YzjStorageData();
        try {
            persistItem.fileKey = c.getString(c.getColumnIndex("fileKey"));
            persistItem.fileName = c.getString(c.getColumnIndex("fileName"));
            persistItem.displayName = c.getString(c.getColumnIndex("displayName"));
            persistItem.fileExt = c.getString(c.getColumnIndex("fileExt"));
            String size = c.getString(c.getColumnIndex("fileSize"));
            persistItem.fileSize = TextUtils.isEmpty(size) ? 0 : Long.parseLong(size);
            String time = c.getString(c.getColumnIndex("downloadTime"));
            persistItem.downloadTime = TextUtils.isEmpty(time) ? 0 : Long.parseLong(time);
            persistItem.source = c.getString(c.getColumnIndex("source"));
            persistItem.sourceName = c.getString(c.getColumnIndex("sourceName"));
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
        return persistItem;
    }

    /**
     * Column names mirror fromCursor. Size and time are written as longs, and fromCursor reads
     * them back as strings and parses them.
     */
    private ContentValues toContentValues(YzjStorageData item) {
        ContentValues values = new ContentValues();
        values.put("fileKey", item.fileKey);
        values.put("fileName", item.fileName);
        values.put("displayName", item.displayName);
        values.put("fileExt", item.fileExt);
        values.put("fileSize", item.fileSize);
        values.put("source", item.source);
        values.put("downloadTime", item.downloadTime);
        values.put("sourceName", item.sourceName);
        return values;
    }

    /**
     * Collects every row whose fileName matches exactly. Returns an empty list, never null, when
     * nothing matches or the query fails.
     */
    private List<YzjStorageData> queryByFileName(String fileName) {
        synchronized (DatabaseLock.LOCK) {
            List<YzjStorageData> itemList = new ArrayList<>();
            Cursor c = null;
            try {
                String where = "fileName=?";
                c = query(null, where, new String[]{fileName}, null);
                if (c != null && c.getCount() > 0) {
                    while (c.moveToNext()) {
                        itemList.add(fromCursor(c));
                    }
                    // The finally block checks isClosed, so this early close is not repeated.
                    c.close();
                }
            } catch (Exception e) {
                Logger.error(e.getMessage());
            } finally {
                if (c != null && !c.isClosed()) {
                    c.close();
                }
            }
            return itemList;
        }
    }

    /**
     * Returns only the first row whose displayName matches, or null when none does or the query
     * throws.
     */
    private YzjStorageData queryByDisplayName(String fileName) {
        synchronized (DatabaseLock.LOCK) {
            Cursor c = null;
            YzjStorageData file = null;
            try {
                String where = "displayName=?";
                c = query(null, where, new String[]{fileName}, null);
                if (c != null && c.getCount() > 0) {
                    if (c.moveToFirst()) {
                        file = fromCursor(c);
                    }
                    c.close();
                }
            } catch (Exception e) {
                Logger.error(e.getMessage());
            } finally {
                if (c != null && !c.isClosed()) {
                    c.close();
                }
            }
            return file;
        }
    }

    @Override
    public String getDisplayName(String date, String source) {
        List<YzjStorageData> itemList = queryByFileName(date);
        if (!ResourceUtils.isEmpty(itemList)) {
            for (YzjStorageData item : itemList) {
                if (TextUtils.isEmpty(source) || TextUtils.isEmpty(item.source)) {
                    continue;
                }
                Uri inputUri = Uri.parse(source);
                Uri queryUri = Uri.parse(item.source);
                String inputFileId = inputUri.getQueryParameter("fileId");
                String inputMd5 = inputUri.getQueryParameter("urlmd5");
                String existFileId = queryUri.getQueryParameter("fileId");
                String existMd5 = queryUri.getQueryParameter("urlmd5");
                // A match needs a non-empty fileId equal on both URIs, or else a non-empty urlmd5
                // equal on both. Two URIs that both lack a fileId do not match on that alone. For
                // example, sources carrying fileId=a1 on both sides match even when their urlmd5
                // values differ.
                if ((!TextUtils.isEmpty(inputFileId) && TextUtils.equals(inputFileId, existFileId)) ||
                        (!TextUtils.isEmpty(inputMd5) && TextUtils.equals(inputMd5, existMd5))) {
                    date = item.displayName;
                    break;
                }
            }
        }

        return date;
    }

    @Override
    public void save(YzjStorageData item) {
        insertOrUpdate(item);
    }

    /**
     * Null items are dropped. An empty input still issues a bulkInsert with a zero-length array.
     */
    @Override
    public void bulkInsert(List<YzjStorageData> mListData) {
        synchronized (DatabaseLock.LOCK) {
            List<ContentValues> itemValueList = new ArrayList<>();
            for (YzjStorageData item : mListData) {
                if (item != null) {
                    itemValueList.add(toContentValues(item));
                }
            }
            bulkInsert(itemValueList.toArray(new ContentValues[itemValueList.size()]));
            Logger.log("FileDownloadDB", "批量写入文件数据到database.");
        }
    }

    @Override
    public List<YzjStorageData> getAll() {
        return queryAll();
    }

    @Override
    public List<YzjStorageData> getByFileName(String fileName) {
        return queryByFileName(fileName);
    }

    /**
     * Deletes by fileKey and returns the row count the helper reports.
     */
    public int delete(String key) {
        synchronized (DatabaseLock.LOCK) {
            String where = "fileKey=?";
            int deleteCount = delete(where, new String[]{key});
            Logger.log("FileDownloadDB", "删除指定文件 key =" + key + ",result=" + deleteCount);
            return deleteCount;
        }
    }

    @Override
    public int deleteAll() {
        synchronized (DatabaseLock.LOCK) {
            // A null selection removes every row.
            int deleteResult = delete(null, null);
            Logger.log("FileDownloadDB", "删除全部文件数据，返回状态:" + deleteResult);
            return deleteResult;
        }
    }

    @Override
    public boolean contains(String fileName, String source) {
        List<YzjStorageData> itemList = queryByFileName(fileName);
        if (!ResourceUtils.isEmpty(itemList)) {
            for (YzjStorageData item : itemList) {
                if (TextUtils.isEmpty(source) || TextUtils.isEmpty(item.source)) {
                    continue;
                }
                Uri inputUri = Uri.parse(source);
                Uri queryUri = Uri.parse(item.source);
                String inputFileId = inputUri.getQueryParameter("fileId");
                String inputMd5 = inputUri.getQueryParameter("urlmd5");
                String existFileId = queryUri.getQueryParameter("fileId");
                String existMd5 = queryUri.getQueryParameter("urlmd5");
                if ((!TextUtils.isEmpty(inputFileId) && TextUtils.equals(inputFileId, existFileId)) ||
                        (!TextUtils.isEmpty(inputMd5) && TextUtils.equals(inputMd5, existMd5))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void clearAll() {
        deleteAll();
    }

    @Override
    public YzjStorageData getByDisplayName(String displayName) {
        return queryByDisplayName(displayName);
    }

    @Override
    protected Uri getContentUri() {
        return XTMelvenixProvider.v;
    }

    @Override
    public CursorLoader getCursorLoader() {
        // Loads the whole table at the provider URI, with no projection, selection or sort order.
        return new CursorLoader(getContext(), getContentUri(), null, null, null, null);
    }

    @Override
    public void deleteByKey(String key) {
        delete(key);
    }

    /**
     * Because update in this class returns 0, the insert branch is always taken. A non-zero update
     * count would skip the insert and log null.
     */
    public void insertOrUpdate(YzjStorageData item) {
        synchronized (DatabaseLock.LOCK) {
            ContentValues contentValues = toContentValues(item);
            int upResult = update(item);
            Uri insertResult = upResult == 0 ? insert(contentValues) : null;
            Logger.log("FileDownloadDB", "insert result：" + insertResult);
        }
    }

    /**
     * Uses the same cursor handling as queryByFileName but with no filter. Returns an empty list
     * for an empty table or a failed query.
     */
    public List<YzjStorageData> queryAll() {
        synchronized (DatabaseLock.LOCK) {
            List<YzjStorageData> itemList = new ArrayList<>();
            Cursor c = null;
            try {
                c = query(null, null, null, null);
                if (c != null && c.getCount() > 0) {
                    while (c.moveToNext()) {
                        itemList.add(fromCursor(c));
                    }
                    c.close();
                }
            } catch (Exception e) {
                Logger.error(e.getMessage());
            } finally {
                if (c != null && !c.isClosed()) {
                    c.close();
                }
            }
            return itemList;
        }
    }

    @Override
    public int deleteMore(int size) {
        return 0;
    }

    @Override
    public int delelteItem(YzjStorageData item) {
        return 0;
    }

    @Override
    public YzjStorageData query(String key) {
        return null;
    }

    @Override
    public int update(YzjStorageData item) {
        return 0;
    }
}
