package com.melvenix.android.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.galvonex.robot.request.bean.RobotCtoModel;
import com.google.gson.Gson;

import java.util.List;

/**
 * The groups' robots kept on the device, in the table "GroupRobot": each row a robot's JSON.
 */
public class GroupRobotDao {

    static void create(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE GroupRobot (robotId TEXT PRIMARY KEY, groupId TEXT, json TEXT)");
    }

    /** Keeps the group's robots, replacing any kept under the same id. */
    public static void saveRobots(String groupId, List<RobotCtoModel> robots) {
        SQLiteDatabase db = XTDatabaseHelper.getInstance().getWritableDatabase();
        for (RobotCtoModel robot : robots) {
            ContentValues values = new ContentValues();
            values.put("robotId", robot.robotId);
            values.put("groupId", groupId);
            values.put("json", new Gson().toJson(robot));
            db.insertWithOnConflict("GroupRobot", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }
}
