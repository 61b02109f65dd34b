package com.melvenix.android.util;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import cb.PersonSelectCache;
import picker.GroupMemberPicker;

/**
 * Opens the person picker for a result: it offers the people of the address book but those given,
 * and leaves the people picked in PersonSelectCache.
 */
public class ContactSelectHelper {

    public static void pickPersons(Activity activity, List<String> excludedIds, int requestCode) {
        PersonSelectCache.getInstance().clear();
        Intent intent = new Intent(activity, GroupMemberPicker.class);
        intent.putStringArrayListExtra("intent_extra_chosen_wbUserIds", new ArrayList<>(excludedIds));
        activity.startActivityForResult(intent, requestCode);
    }
}
