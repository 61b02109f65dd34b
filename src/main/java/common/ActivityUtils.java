package common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.delegate.DelegateHelper;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.JSONRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.data.prefs.UserPrefs;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.prefs.StoreProvider;
import app.prefs.TeamConfig;
import config.Constants;
import locator.ServiceLocator;

/**
 * What the app's screens and push commands do across features: opening screens by their routes,
 * the address book's refresh, the forced sign-out.
 */
public class ActivityUtils {

    /** The server's time of the address book that a push reported newer than the kept one. */
    private static String staleAddressBookTs;

    /**
     * The address book is stale when the server's time of it is later (as text) than the time kept
     * with the local one; an empty time is never later.
     */
    public static boolean isAddressBookStale(Context context, String serverTs) {
        if (TextUtils.isEmpty(serverTs) || serverTs.compareTo(UserPrefs.getAddressBookUpdateTime()) <= 0) {
            return false;
        }
        staleAddressBookTs = serverTs;
        return true;
    }

    /** Fetches the company's people into the cache and keeps the time that made the book stale. */
    public static void refreshAddressBook(Context context) {
        final String updateTime = staleAddressBookTs;
        NetManager.getInstance().sendRequest(new JSONRequest("openaccess/user/addressBook", "{}",
                new Response.Listener<String>() {
            @Override
            protected void onSuccess(String result) {
                try {
                    JSONArray persons = new JSONArray(result);
                    List<PersonDetail> book = new ArrayList<>();
                    for (int i = 0; i < persons.length(); i++) {
                        book.add(new Gson().fromJson(persons.getString(i), PersonDetail.class));
                        Cache.putPersonDetail(book.get(i));
                    }
                    PersonDao.getInstance().savePersons(book, false);
                    UserPrefs.setAddressBookUpdateTime(updateTime);
                } catch (JSONException e) {
                    onFail(new NetworkException(-1, e.getMessage(), e));
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
            }
        }));
    }

    /**
     * Fetches the people of the ids (external ones end in "_ext") from the server into the device's
     * store, waiting for the answer; false when the server could not be asked.
     */
    public static boolean syncPersons(List<String> ids) {
        Response<String> response = NetManager.getInstance().performRequest(new JSONRequest("openaccess/user/persons",
                new Gson().toJson(Collections.singletonMap("ids", ids)), null));
        if (!response.isSuccess()) {
            return false;
        }
        List<PersonDetail> persons = new Gson().fromJson(response.getResult(), new TypeToken<List<PersonDetail>>() {
        }.getType());
        List<PersonDetail> outer = new ArrayList<>();
        for (PersonDetail person : new ArrayList<>(persons)) {
            if (person.id.endsWith(Constants.OUTER_ENDING)) {
                persons.remove(person);
                outer.add(person);
            }
        }
        PersonDao.getInstance().savePersons(persons, false);
        PersonDao.getInstance().savePersons(outer, true);
        return true;
    }

    /**
     * Signs the user out as the server demands: the session is dropped (with the user's kept data
     * when erase is set) and sign-in is shown with the server's reason.
     */
    public static void handleForceLogout(Context context, String path, boolean erase) {
        UserPrefs.setToken("", "");
        NetManager.getInstance().setTokenWithSecret(null, null);
        NetClient.setToken(null, null);
        DelegateHelper.INSTANCE.parseUserLogout(context);
        if (erase) {
            UserPrefs.setMe("");
            TeamConfig.clearAll();
        }
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        if (!TextUtils.isEmpty(path)) {
            Toast.makeText(context, path, Toast.LENGTH_LONG).show();
        }
    }

    /** Opens a person's detail, found by any of the ids given. */
    public static void forward(Activity activity, String wbUserId, String targetUserId, String openId,
                               String extId, String cloudId, String phoneNum, int defVisitMode) {
        Bundle data = new Bundle();
        data.putString("wbUserId", wbUserId);
        data.putString("targetUserId", targetUserId);
        data.putString("openId", openId);
        data.putString("extId", extId);
        data.putString("cloudId", cloudId);
        data.putString("phoneNum", phoneNum);
        data.putInt("defVisitMode", defVisitMode);
        ServiceLocator.openUrl(activity, "cloudhub://person/detail", data, false);
    }

    /** Keeps the server time of the newest todo notice, for the todo list to fetch from. */
    public static void updateTodoNoticeTime(long time) {
        if (time > StoreProvider.personStore().getLong("todoNoticeUpdateTime")) {
            StoreProvider.personStore().putLong("todoNoticeUpdateTime", time);
        }
    }

    /** Marks that messages from other networks (companies) wait. */
    public static void onCrossNetworkMsg() {
        StoreProvider.personStore().putBoolean("crossNetworkNewMsg", true);
    }

    /** Keeps the count of unread colleague posts as of the server time. */
    public static void updateColleagueUnread(long lastUpdateTime, int unreadCount) {
        if (lastUpdateTime >= StoreProvider.personStore().getLong("colleagueUpdateTime")) {
            StoreProvider.personStore().putLong("colleagueUpdateTime", lastUpdateTime);
            StoreProvider.personStore().putInt("colleagueUnreadCount", unreadCount);
        }
    }

    /** Keeps the server time of the newest call record. */
    public static void updateYzjCall(long updateTime) {
        if (updateTime > StoreProvider.personStore().getLong("yzjCallUpdateTime")) {
            StoreProvider.personStore().putLong("yzjCallUpdateTime", updateTime);
        }
    }
}
