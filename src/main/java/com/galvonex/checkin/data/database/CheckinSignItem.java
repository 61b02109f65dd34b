/*
 * Supplies the SQL that creates the checkinsigndb table: an autoincrement _id plus id, category
 * and one VARCHAR column for each name in CheckinSignHelperV1.SignDBInfo. Renaming a column here
 * without renaming its constant breaks the helper's writes and CheckinSignData.fromCursor.
 */
package com.galvonex.checkin.data.database;

import com.dornemex.eas.eclite.storage.db.StoreItem;

public class CheckinSignItem extends StoreItem {

    private static final long serialVersionUID = 1L;

    public static final CheckinSignItem DUMY = new CheckinSignItem();

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE checkinsigndb" + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "id VARCHAR"
                + " ,category VARCHAR"
                + " ,config_id VARCHAR"
                + " ,longitude VARCHAR"
                + " ,latitude VARCHAR"
                + " ,ssid VARCHAR"
                + " ,bssid VARCHAR"
                + " ,photoids VARCHAR"
                + " ,token VARCHAR"
                + " ,configid VARCHAR"
                + " ,feature VARCHAR"
                + " ,featuredetail VARCHAR"
                + " ,remark VARCHAR"
                + " ,recordid VARCHAR"
                + " ,time VARCHAR"
                + " ,clockintype VARCHAR"
                + " ,sign_date VARCHAR"
                + " ,pointId VARCHAR"
                + " ,pointIndex VARCHAR"
                + " ,pointType VARCHAR"
                + " )";
    }

    @Override
    public String getStoreName() {
        // Must equal SignDBInfo.TABLE_NAME and the table name in getCreateSQL.
        return "checkinsigndb";
    }

    @Override
    public String getPostCreatSQL() {
        // Returns null, so no statements are supplied to run after creation.
        return null;
    }

}
