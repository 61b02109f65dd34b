package com.melvenix.android.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The people kept on the device, in the table "PersonCacheItem" of the app's database: colleagues
 * (ext 0) and external contacts (ext 1, ids ending in "_ext"), each row the person's JSON with the
 * columns that lookups match on.
 */
public class PersonDao {

    static final String TABLE = "PersonCacheItem";

    private static final PersonDao INSTANCE = new PersonDao();

    private final Gson gson = new Gson();

    public static PersonDao getInstance() {
        return INSTANCE;
    }

    static void create(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY, ext INTEGER, wbUserId TEXT,"
                + " defaultPhone TEXT, status INTEGER, sychFlag INTEGER, json TEXT)");
    }

    private SQLiteDatabase db() {
        return XTDatabaseHelper.getInstance().getWritableDatabase();
    }

    /** Stores the people, replacing any kept under the same id. */
    public void savePersons(List<PersonDetail> persons, boolean ext) {
        if (persons == null) {
            return;
        }
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (PersonDetail person : persons) {
                if (person == null || person.id == null) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("id", person.id);
                values.put("ext", ext ? 1 : 0);
                values.put("wbUserId", person.wbUserId);
                values.put("defaultPhone", person.defaultPhone);
                values.put("status", person.status);
                values.put("sychFlag", person.sychFlag);
                values.put("json", gson.toJson(person));
                db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Stores the people who joined the group, colleagues and external contacts each in their place. */
    public void saveGroupMembers(List<PersonDetail> members, Group group) {
        List<PersonDetail> colleagues = new ArrayList<>();
        List<PersonDetail> outer = new ArrayList<>();
        for (PersonDetail person : members) {
            (person.isExtPerson() ? outer : colleagues).add(person);
        }
        savePersons(colleagues, false);
        savePersons(outer, true);
    }

    /** The person of the id among colleagues or (ext) external contacts; null when not kept. */
    public PersonDetail queryPerson(String id, boolean ext) {
        List<PersonDetail> found = query("id=? and ext=?", id, ext ? "1" : "0");
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * The kept people of the ids (matched on wbUserId when byWbUserId), in the order of the ids;
     * ids not kept are left out.
     */
    public List<PersonDetail> queryPersons(List<String> ids, boolean ext, boolean byWbUserId) {
        List<PersonDetail> result = new ArrayList<>();
        if (ids == null) {
            return result;
        }
        String column = byWbUserId ? "wbUserId" : "id";
        for (String id : ids) {
            List<PersonDetail> found = query(column + "=? and ext=?", id, ext ? "1" : "0");
            if (!found.isEmpty()) {
                result.add(found.get(0));
            }
        }
        return result;
    }

    /** All the kept colleagues, or (ext) external contacts. */
    public List<PersonDetail> queryPersons(boolean ext) {
        return query("ext=?", ext ? "1" : "0");
    }

    /** Colleagues matching the condition, its values given as arguments. */
    public List<PersonDetail> queryByCondition(String selection, String... args) {
        return query("ext=0 and (" + selection + ")", args);
    }

    /** The first person among colleagues or (ext) external contacts with the phone number. */
    public PersonDetail findOutPerson(String phone, boolean ext) {
        List<PersonDetail> found = query("defaultPhone=? and ext=?", phone, ext ? "1" : "0");
        return found.isEmpty() ? null : found.get(0);
    }

    /** The group's external members kept on the device, by id. */
    public HashMap<String, PersonDetail> getExtPersonMap(Group group) {
        HashMap<String, PersonDetail> map = new HashMap<>();
        for (PersonDetail person : queryPersons(group.paticipantIds, true, false)) {
            map.put(person.id, person);
        }
        return map;
    }

    /** Removes the public accounts kept on the device (the ids that Cache.getPublicAccounts reads); colleagues stay. */
    public int deleteAll() {
        return db().delete(TABLE, "id LIKE ? OR id LIKE ?", new String[]{"XT-%", "EXT_%"});
    }

    private List<PersonDetail> query(String selection, String... args) {
        List<PersonDetail> result = new ArrayList<>();
        try (Cursor cursor = db().query(TABLE, new String[]{"json"}, selection, args, null, null, null)) {
            while (cursor.moveToNext()) {
                result.add(gson.fromJson(cursor.getString(0), PersonDetail.class));
            }
        }
        return result;
    }
}
