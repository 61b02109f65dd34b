package com.galvonex.utils;

import android.app.Activity;

import com.galvonex.group.at.AtMemberActivity;

/**
 * Picks the person whose card is sent in a chat: a member of the group, for a result.
 */
public class PersonCardUtils {
    public static void selectPersonCard(Activity activity, String groupId, Boolean multiple, int requestCode) {
        activity.startActivityForResult(AtMemberActivity.createIntent(activity, groupId)
                .putExtra("multiple", Boolean.TRUE.equals(multiple)), requestCode);
    }
}
