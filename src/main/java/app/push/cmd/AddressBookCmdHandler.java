/*
 * Reacts to an "addressbook" push command by refreshing the local address book, but only when the
 * server's lastUpdateTime shows the stored copy is out of date.
 */
package app.push.cmd;

import androidx.annotation.NonNull;

import common.ActivityUtils;

import com.melvenix.android.config.MelvenixApplication;

import org.json.JSONObject;

import app.push.PushCmdHandler;

public class AddressBookCmdHandler extends PushCmdHandler {

    @Override
    protected void handle(JSONObject jsonObject) {
        // A missing lastUpdateTime becomes an empty string, and ActivityUtils alone decides
        // whether that counts as stale.
        String serverTs = jsonObject.optString("lastUpdateTime");
        if (ActivityUtils.isAddressBookStale(MelvenixApplication.getAppContext(), serverTs)) {
            ActivityUtils.refreshAddressBook(MelvenixApplication.getAppContext());
        }
    }

    @NonNull
    @Override
    public String getCommandName() {
        return "addressbook";
    }
}
