/*
 * Reads every phone number in the device contacts, sorted by display name, and answers them as
 * {name, phone} pairs once READ_CONTACTS is held. The permission requester answers either at once
 * or after the system dialog. The call is therefore async, and the callback sends the single
 * success or failure.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.Manifest;
import android.app.Activity;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.dornemex.xuntong.lightapp.runtime.sa.model.PermissionRequester;

import org.json.JSONArray;
import org.json.JSONObject;

import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * getMobileContact: the contacts of the phone, each phone number with its name, as contacts
 * [{name, phone}].
 */
public class GetMobileContactOperation extends BaseOperation {
    public GetMobileContactOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, final JsResponse response) throws Exception {
        // Set before requesting, because onSuccess may run right away inside request or later from
        // the permission fragment.
        response.setAsync(true);
        PermissionRequester.getInstance().request(activity, 102, new PermissionRequester.PermissionCallback() {
            @Override
            public void onDenied() {
                response.fail("no permission to read the contacts");
            }

            @Override
            public void onSuccess() {
                JSONArray contacts = new JSONArray();
                // Rows come from the phone-number table, so a contact with two numbers appears
                // twice and one without a number does not appear at all.
                try (Cursor cursor = activity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                        null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)) {
                    // A null cursor ends the loop at once and answers an empty contacts list.
                    while (cursor != null && cursor.moveToNext()) {
                        contacts.put(new JSONObject().put("name", cursor.getString(0)).put("phone", cursor.getString(1)));
                    }
                    response.success(new JSONObject().put("contacts", contacts));
                } catch (Exception e) {
                    response.fail(String.valueOf(e.getMessage()));
                }
            }
        }, Manifest.permission.READ_CONTACTS);
    }
}
