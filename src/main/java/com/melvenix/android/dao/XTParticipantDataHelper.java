package com.melvenix.android.dao;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.melvenix.android.config.MelvenixApplication;

import java.util.List;

/**
 * The members of the groups kept on the device.
 */
public class XTParticipantDataHelper {

    /** Takes the people out of the kept group's members. */
    public static void deleteParticipants(List<String> personIds, String groupId) {
        Group group = Cache.getGroup(groupId);
        if (group == null || group.paticipantIds == null) {
            return;
        }
        group.paticipantIds.removeAll(personIds);
        new XTMessageDataHelper(MelvenixApplication.getAppContext()).update(group);
    }
}
