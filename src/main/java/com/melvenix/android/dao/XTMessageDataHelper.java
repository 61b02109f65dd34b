package com.melvenix.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;

import com.google.gson.Gson;

import java.util.HashSet;
import java.util.Set;
import java.util.ArrayList;
import java.util.List;

import database.DatabaseManager;

/**
 * The IM conversations kept in the app's database.
 */
public class XTMessageDataHelper {

    private final Context context;

    /** Whether the groups written are external ones; both kinds are kept in the one group cache. */
    private boolean extGroup;

    public XTMessageDataHelper(Context context) {
        this.context = context;
    }

    /** For a chat of a public account (type 3) as well; its kept data is found by its group. */
    public XTMessageDataHelper(Context context, int publicType, String publicId) {
        this(context);
    }

    public void setExtGroup(boolean extGroup) {
        this.extGroup = extGroup;
    }

    /** Keeps the group's new name for the chat list and the chat. */
    public void updateGroupName(com.dornemex.eas.eclite.model.Group group) {
        update(group);
    }

    public void update(com.dornemex.eas.eclite.model.Group group) {
        updateGroup(group);
    }

    /**
     * The unread messages over all conversations.
     */
    public int getUnreadCount() {
        Cursor cursor = DatabaseManager.getInstance().getHelper().getReadableDatabase()
                .rawQuery("SELECT SUM(unreadCount) FROM GroupCacheItem", null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * The loaded people among a group's members; empty for a group not loaded.
     */
    public static java.util.List<com.dornemex.eas.eclite.model.PersonDetail> queryPersonsByGroupId(String groupId) {
        java.util.List<com.dornemex.eas.eclite.model.PersonDetail> persons = new java.util.ArrayList<>();
        com.dornemex.eas.eclite.model.Group group = com.dornemex.eas.eclite.cache.Cache.getGroup(groupId);
        if (group != null && group.paticipantIds != null) {
            for (String id : group.paticipantIds) {
                com.dornemex.eas.eclite.model.PersonDetail person = com.dornemex.eas.eclite.cache.Cache.getPersonDetail(id);
                if (person != null) {
                    persons.add(person);
                }
            }
        }
        return persons;
    }

    /** A group's messages kept on the device, oldest first. */
    public static java.util.List<RecMessageItem> getGroupMessages(String groupId) {
        return MsgCacheItem.loadGroup(groupId);
    }

    /**
     * Keeps what is left typed in a chat (with its marks as JSON) as the chat's draft, under its
     * group, or its public account where it has no group yet; empty text drops the draft.
     */
    public static void sendTextMessage(Context context, String groupId, String publicId, String text, String marks) {
        String key = TextUtils.isEmpty(groupId) ? publicId : groupId;
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            DraftDao.removeDraft(key);
            return;
        }
        ContentValues values = new ContentValues();
        values.put("groupId", key);
        values.put("text", text);
        values.put("marks", marks);
        DatabaseManager.getInstance().getHelper().getWritableDatabase()
                .insertWithOnConflict("Draft", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The chat's draft text (under its group, else its public account), or null. */
    public static String getDraft(Context context, String groupId, String publicId) {
        return draftColumn(TextUtils.isEmpty(groupId) ? publicId : groupId, "text");
    }

    /** The marks of the chat's draft as JSON, or null. */
    public static String getDraftMarks(String groupId) {
        return draftColumn(groupId, "marks");
    }

    private static String draftColumn(String groupId, String column) {
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        try (Cursor cursor = DatabaseManager.getInstance().getHelper().getReadableDatabase()
                .query("Draft", new String[]{column}, "groupId = ?", new String[]{groupId}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /** Writes the group as it stands, in place of the one kept. */
    public void updateGroup(Group group) {
        writeGroup(group, true);
    }

    /** Writes the groups; with {@code replace} false, only those not kept yet. */
    public void saveGroups(List<Group> groups, boolean replace) {
        for (Group group : groups) {
            writeGroup(group, replace);
        }
    }

    /** A kept group's row is updated in place, so that its unread count stays. */
    private static void writeGroup(Group group, boolean replace) {
        ContentValues values = new ContentValues();
        values.put("json", new Gson().toJson(group));
        SQLiteDatabase db = DatabaseManager.getInstance().getHelper().getWritableDatabase();
        if (replace && db.update("GroupCacheItem", values, "groupId = ?", new String[]{group.groupId}) > 0) {
            Cache.putGroup(group);
            return;
        }
        values.put("groupId", group.groupId);
        if (db.insertWithOnConflict("GroupCacheItem", null, values, SQLiteDatabase.CONFLICT_IGNORE) != -1) {
            Cache.putGroup(group);
        }
    }

    /**
     * The kept group of the chat (its group, else its public account), or null; its members (their
     * ids, and the persons kept on the device) only {@code withMembers}.
     */
    public static Group queryGroup(String groupId, String publicId, boolean withMembers) {
        String key = TextUtils.isEmpty(groupId) ? publicId : groupId;
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        try (Cursor cursor = DatabaseManager.getInstance().getHelper().getReadableDatabase()
                .query("GroupCacheItem", new String[]{"json"}, "groupId = ?", new String[]{key}, null, null, null)) {
            if (!cursor.moveToFirst() || cursor.getString(0) == null) {
                return null;
            }
            Group group = new Gson().fromJson(cursor.getString(0), Group.class);
            if (!withMembers) {
                group.paticipantIds = null;
            } else {
                group.paticipant = PersonDao.getInstance().queryPersons(group.paticipantIds, false, false);
                group.paticipant.addAll(PersonDao.getInstance().queryPersons(group.paticipantIds, true, false));
            }
            return group;
        }
    }

    /** The person ids of the kept group's members; empty for a group not kept. */
    public static List<String> getParticipantIds(String groupId) {
        Group group = queryGroup(groupId, null, true);
        return group == null || group.paticipantIds == null ? new ArrayList<>() : group.paticipantIds;
    }

    /** Keeps the group's input mode (0 text, 2 voice), which the chat opens in. */
    public void updateInputType(String groupId, int inputType) {
        Group group = queryGroup(groupId, null, true);
        if (group != null) {
            group.inputType = inputType;
            updateGroup(group);
        }
    }

    /** Drops the kept message of the group. */
    public void deleteById(String groupId, String msgId) {
        DatabaseManager.getInstance().getHelper().getWritableDatabase()
                .delete("MsgCacheItem", "groupId = ? AND msgId = ?", new String[]{groupId, msgId});
    }

    /** All kept chats. */
    public static List<Group> queryGroups() {
        List<Group> groups = new ArrayList<>();
        try (Cursor cursor = DatabaseManager.getInstance().getHelper().getReadableDatabase()
                .query("GroupCacheItem", new String[]{"json"}, "json IS NOT NULL", null, null, null, null)) {
            while (cursor.moveToNext()) {
                groups.add(new Gson().fromJson(cursor.getString(0), Group.class));
            }
        }
        return groups;
    }

    /** The ids of the public accounts whose chats are kept (the account is the chat's member). */
    public static Set<String> queryXtIdsInGroupTable() {
        Set<String> ids = new HashSet<>();
        for (Group group : queryGroups()) {
            if (group.isPublicAccount() && group.paticipantIds != null) {
                ids.addAll(group.paticipantIds);
            }
        }
        return ids;
    }

    /** The kept chat of two (type 1) with the person, or null. */
    public static String findGroupIdByPersonId(String personId) {
        if (TextUtils.isEmpty(personId)) {
            return null;
        }
        try (Cursor cursor = DatabaseManager.getInstance().getHelper().getReadableDatabase()
                .query("GroupCacheItem", new String[]{"json"}, "json IS NOT NULL", null, null, null, null)) {
            while (cursor.moveToNext()) {
                Group group = new Gson().fromJson(cursor.getString(0), Group.class);
                if (group.groupType == 1 && group.paticipantIds != null && group.paticipantIds.contains(personId)) {
                    return group.groupId;
                }
            }
        }
        return null;
    }
}
