/*
 * Supplies the SQL that creates the checkinpointdb table: an autoincrement _id plus id, category
 * and the seven point columns, all VARCHAR. The table and column names must stay in step with
 * CheckinPointHelper.PointDBInfo.
 */
package com.galvonex.checkin.data.database;

import com.dornemex.eas.eclite.storage.db.StoreItem;

public class CheckinPointItem extends StoreItem {

    private static final long serialVersionUID = 1L;

    public static final CheckinPointItem DUMY = new CheckinPointItem();

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE checkinpointdb"
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "id VARCHAR"
                + " ,category VARCHAR"
                + " ,point_id VARCHAR"
                + " ,point_index VARCHAR"
                + " ,point_name VARCHAR"
                + " ,point_type VARCHAR"
                + " ,point_start_time VARCHAR"
                + " ,point_end_time VARCHAR"
                + " ,point_middle_time VARCHAR" + " )";
    }

    @Override
    public String getStoreName() {
        return "checkinpointdb";
    }

    @Override
    public String getPostCreatSQL() {
        // Returns null, so no statements are supplied to run after creation.
        return null;
    }
}
