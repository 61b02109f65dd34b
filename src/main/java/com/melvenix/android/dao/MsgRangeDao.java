package com.melvenix.android.dao;

import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.RecMessageItem;

import java.util.List;

import range.MsgRange;

/**
 * The run of a group's messages kept on the device.
 */
public class MsgRangeDao {

    /** The group's kept messages from the oldest to the newest, or null where none is kept. */
    public static MsgRange queryRange(String groupId) {
        List<RecMessageItem> kept = MsgCacheItem.loadGroup(groupId);
        if (kept.isEmpty()) {
            return null;
        }
        MsgRange range = new MsgRange();
        range.startId = kept.get(0).msgId;
        range.endId = kept.get(kept.size() - 1).msgId;
        return range;
    }
}
