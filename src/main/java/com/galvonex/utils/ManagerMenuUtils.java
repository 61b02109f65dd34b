package com.galvonex.utils;

import android.net.Uri;

import com.dornemex.eas.eclite.model.XtMenu;

/**
 * The menu of the group managers' app (10541) for a group: its id, type and whether it is external.
 */
public class ManagerMenuUtils {
    public static XtMenu createMenu(String groupId, String groupType, String extType) {
        return new XtMenu("10541", "", Uri.parse("cloudhub://lightapp?appid=10541").buildUpon()
                .appendQueryParameter("groupId", groupId).appendQueryParameter("groupType", groupType)
                .appendQueryParameter("extType", extType).build().toString());
    }
}
