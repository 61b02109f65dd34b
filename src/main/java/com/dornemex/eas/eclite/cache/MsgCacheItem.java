package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dornemex.eas.eclite.model.RecMessageItem;

import java.util.ArrayList;
import java.util.List;

import database.DatabaseManager;

/**
 * The messages kept on the device, per group, in the app's database (table MsgCacheItem), in the
 * order of their send time.
 */
public class MsgCacheItem {

    static final String CREATE = "CREATE TABLE MsgCacheItem (msgId TEXT PRIMARY KEY, groupId TEXT, fromUserId TEXT,"
            + " toUserId TEXT, content TEXT, msgType INTEGER, msgLen INTEGER, param TEXT, sendTime TEXT, status INTEGER,"
            + " direction INTEGER, syncFlag INTEGER)";

    private static SQLiteDatabase db() {
        return DatabaseManager.getInstance().getHelper().getWritableDatabase();
    }

    public static void create(SQLiteDatabase db) {
        db.execSQL(CREATE);
    }

    /** Keeps the message, replacing one of the same id. */
    public static void save(RecMessageItem item) {
        ContentValues values = new ContentValues();
        values.put("msgId", item.msgId);
        values.put("groupId", item.groupId);
        values.put("fromUserId", item.fromUserId);
        values.put("toUserId", item.toUserId);
        values.put("content", item.content);
        values.put("msgType", item.msgType);
        values.put("msgLen", item.msgLen);
        values.put("param", item.paramJson);
        values.put("sendTime", item.sendTime);
        values.put("status", item.status);
        values.put("direction", item.direction);
        values.put("syncFlag", item.syncFlag);
        db().insertWithOnConflict("MsgCacheItem", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The message of that id (ids are unique over all groups), or null. */
    public static RecMessageItem loadMsg(String groupId, String msgId) {
        List<RecMessageItem> found = query("msgId = ?", new String[]{msgId}, null);
        return found.isEmpty() ? null : found.get(0);
    }

    public static void delete(String groupId, RecMessageItem item) {
        db().delete("MsgCacheItem", "msgId = ?", new String[]{item.msgId});
    }

    /** The group's messages, oldest first. */
    public static List<RecMessageItem> loadGroup(String groupId) {
        return query("groupId = ?", new String[]{groupId}, null);
    }

    /** The group's picture and file messages (types 4, 8, 10 and 15) sent before the time, newest first, at most {@code limit}. */
    public static List<RecMessageItem> queryImageMsgsBeforeTime(String groupId, String sendTime, int limit) {
        return query("groupId = ? AND msgType IN (4, 8, 10, 15) AND sendTime < ?", new String[]{groupId, sendTime},
                "sendTime DESC, msgId DESC", String.valueOf(limit));
    }

    /** The group's picture and file messages (types 4, 8, 10 and 15) sent after the time, oldest first, at most {@code limit}. */
    public static List<RecMessageItem> queryImageMsgsAfterTime(String groupId, String sendTime, int limit) {
        return query("groupId = ? AND msgType IN (4, 8, 10, 15) AND sendTime > ?", new String[]{groupId, sendTime},
                "sendTime, msgId", String.valueOf(limit));
    }

    /**
     * The id of the message {@code offset} places before the newest of the group's messages from
     * {@code startId} to {@code endId} (0 is {@code endId} itself), or null where there is none.
     */
    public static String getOffsetMsgIdInRange(String groupId, String startId, String endId, int offset) {
        RecMessageItem start = loadMsg(groupId, startId);
        RecMessageItem end = loadMsg(groupId, endId);
        if (start == null || end == null || offset < 0) {
            return null;
        }
        List<RecMessageItem> found = query("groupId = ? AND sendTime >= ? AND sendTime <= ?",
                new String[]{groupId, start.sendTime, end.sendTime}, "sendTime DESC, msgId DESC", offset + ",1");
        return found.isEmpty() ? null : found.get(0).msgId;
    }

    private static List<RecMessageItem> query(String where, String[] args, String limit) {
        return query(where, args, "sendTime, msgId", limit);
    }

    private static List<RecMessageItem> query(String where, String[] args, String order, String limit) {
        List<RecMessageItem> items = new ArrayList<>();
        try (Cursor c = db().query("MsgCacheItem", null, where, args, null, null, order, limit)) {
            while (c.moveToNext()) {
                RecMessageItem item = new RecMessageItem();
                item.msgId = c.getString(c.getColumnIndexOrThrow("msgId"));
                item.groupId = c.getString(c.getColumnIndexOrThrow("groupId"));
                item.fromUserId = c.getString(c.getColumnIndexOrThrow("fromUserId"));
                item.toUserId = c.getString(c.getColumnIndexOrThrow("toUserId"));
                item.content = c.getString(c.getColumnIndexOrThrow("content"));
                item.msgType = c.getInt(c.getColumnIndexOrThrow("msgType"));
                item.msgLen = c.getInt(c.getColumnIndexOrThrow("msgLen"));
                item.paramJson = c.getString(c.getColumnIndexOrThrow("param"));
                item.sendTime = c.getString(c.getColumnIndexOrThrow("sendTime"));
                item.status = c.getInt(c.getColumnIndexOrThrow("status"));
                item.direction = c.getInt(c.getColumnIndexOrThrow("direction"));
                item.syncFlag = c.getInt(c.getColumnIndexOrThrow("syncFlag"));
                items.add(item);
            }
        }
        return items;
    }
}
