package common;

import android.app.Activity;

import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivity;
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
import org.json.JSONObject;

import java.lang.ref.WeakReference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.prefs.StoreProvider;
import app.prefs.TeamConfig;
import config.Constants;
import locator.ServiceLocator;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.utils.StoragePaths;
import com.dornemex.eas.eclite.model.ShareConstants;
import com.dornemex.eas.eclite.ui.DialogShareChoiceActivity;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.galvonex.im.chat.entity.MsgLabels;
import com.galvonex.im.forward.ForwardDialog;
import com.galvonex.im.forward.ForwardDialogs;
import com.galvonex.service.ISelectorService;
import com.ten.cyzj.R;

import bo.ForwardTarget;
import bo.ShareMessageSender;

/**
 * What the app's screens and push commands do across features: opening screens by their routes,
 * the address book's refresh, the forced sign-out.
 */
public class ActivityUtils {

    /** Starts the screen with the extras. */
    public static void startActivity(Activity activity, Class<? extends Activity> screen, Bundle extras) {
        activity.startActivity(new Intent(activity, screen).putExtras(extras));
    }

    /** Starts the screen with the extras for a result of the request code. */
    public static void startActivityForResult(Activity activity, Class<? extends Activity> screen, Bundle extras, int requestCode) {
        activity.startActivityForResult(new Intent(activity, screen).putExtras(extras), requestCode);
    }

    /**
     * Makes the company eid the signed-in user's current one, kept for the next start, and brings
     * the home screen up for it.
     */
    public static void switchEnterprise(Activity activity, String eid) {
        try {
            String kept = UserPrefs.getMe();
            com.dornemex.eas.eclite.model.Me.signIn(new org.json.JSONObject(TextUtils.isEmpty(kept) ? "{}" : kept).put("eid", eid));
        } catch (JSONException e) {
            return;
        }
        com.melvenix.android.ui.fragment.HomeMainFragmentActivity.showWorkBench(activity);
    }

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

    /** Opens the details of the person of the id (an external one's ends with "_ext"). */
    public static void openPersonInfoById(Activity activity, String id, int from) {
        activity.startActivity(new Intent(activity, XTUserInfoFragmentNewActivity.class).putExtra("userId", id));
    }

    /** Opens the chat with the person of the id; a requestCode below 0 wants no result back. */
    public static void openChat(Activity activity, String userId, int requestCode) {
        activity.startActivityForResult(new Intent(activity, com.galvonex.im.chat.ui.ChatActivity.class).putExtra("userId", userId), requestCode);
    }

    /** Opens the person's detail from a member list; linkSpace where the list is a link space's group. */
    public static void startPersonDetail(Activity activity, PersonDetail person, boolean linkSpace) {
        Bundle data = new Bundle();
        data.putString(person.isExtPerson() ? "extId" : "targetUserId", person.id);
        data.putString("wbUserId", person.wbUserId);
        data.putBoolean("linkSpace", linkSpace);
        ServiceLocator.openUrl(activity, "cloudhub://person/detail", data, false);
    }

    // the chat's helpers: pictures it sends, the group it opens, screens it starts

    public static void open(Activity activity, Class<? extends Activity> screen) {
        activity.startActivity(new Intent(activity, screen));
    }

    /** Whether the file is a GIF picture (its header says so). */
    public static boolean isGif(Context context, String path) {
        byte[] head = new byte[4];
        try (java.io.InputStream in = new java.io.FileInputStream(path)) {
            return in.read(head) == 4 && new String(head, java.nio.charset.StandardCharsets.US_ASCII).equals("GIF8");
        } catch (java.io.IOException e) {
            return false;
        }
    }

    /** A traceless picture is sent from a copy of its own, named by its message, which goes once sent. */
    public static String getTracelessImagePath(Context context, RecMessageItem message, java.io.File file) {
        java.io.File copy = new java.io.File(StoragePaths.getImageCacheDir(), "traceless_" + message.msgId);
        try {
            java.nio.file.Files.copy(file.toPath(), copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            return copy.getAbsolutePath();
        } catch (java.io.IOException e) {
            return file.getAbsolutePath();
        }
    }

    /** The group was opened: its messages count as seen, so it has none unread. */
    public static void onGroupOpened(Group group) {
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("unreadCount", 0);
        database.DatabaseManager.getInstance().getHelper().getWritableDatabase()
                .update("GroupCacheItem", values, "groupId = ?", new String[]{group.groupId});
    }

    /**
     * Sends the message on to a chat that the user picks (the share screen): its text, or its
     * picture where it is one (type 4) kept on the device.
     */
    public static void forwardMessage(Activity activity, RecMessageItem message, int from, Group group, boolean useAppCollection) {
        Intent intent = new Intent(activity, DialogShareChoiceActivity.class);
        if (message.msgType == 4 && !TextUtils.isEmpty(message.localPath)) {
            intent.putExtra("shareType", ShareConstants.ShareTypes.IMAGE.value()).putExtra("imageDataFile", message.localPath);
        } else {
            intent.putExtra("shareType", ShareConstants.ShareTypes.TEXT.value()).putExtra("text", message.content);
        }
        activity.startActivity(intent);
    }

    /**
     * Sends the messages on as one merged record (type 16) to the people that the user picks, after
     * the forward dialog: its params name the messages of the chat, of which the server keeps the
     * record under a mergeId, with the record's title and its lines ("name: text") that the bubble
     * shows.
     */
    public static void mergeForwardMessages(Activity activity, List<RecMessageItem> messages, Group group, int requestCode) {
        SendMessageItem merged = new SendMessageItem();
        merged.msgType = 16;
        String title = group.groupType == 1 ? activity.getString(R.string.forward_from_single_chat, group.groupName, Me.get().name) : group.groupName;
        merged.content = MsgLabels.forward_from + title;
        JSONArray msgIds = new JSONArray();
        for (RecMessageItem message : messages) {
            msgIds.put(message.msgId);
        }
        try {
            merged.param = new JSONObject().put("title", title).put("content", record(messages))
                    .put("groupId", group.groupId).put("msgIds", msgIds).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        ISelectorService selector = ServiceLocator.getInstance().getService(ISelectorService.NAME);
        selector.selectPerson(activity, null, persons -> {
            if (persons.isEmpty()) {
                return kotlin.Unit.INSTANCE;
            }
            final List<ForwardTarget> targets = new ArrayList<>(persons);
            ForwardDialog dialog = ForwardDialogs.showForward(activity, targets, new Intent().putExtra("ShareMsg", merged).putExtra("forwardGroupId", group.groupId), requestCode, () -> { });
            dialog.setOnSendListener(content -> {
                ShareMessageSender sender = new ShareMessageSender();
                sender.setActivity(activity);
                sender.setMessages(Collections.singletonList(merged), group.groupId);
                sender.setTargets(targets);
                sender.setLeaveMessage(content, new WeakReference<>(dialog));
                sender.send();
                dialog.dismiss();
                ToastUtils.show(activity, activity.getString(R.string.share_dialog_success_tv_share_text));
            });
            return kotlin.Unit.INSTANCE;
        });
    }

    /** Shares the messages' record with another app. */
    public static void shareMessages(Activity activity, List<RecMessageItem> messages, int from, Group group) {
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, record(messages)), null));
    }

    private static String record(List<RecMessageItem> messages) {
        StringBuilder record = new StringBuilder();
        for (RecMessageItem message : messages) {
            PersonDetail sender = Cache.getPersonDetail(message.fromUserId);
            record.append(sender == null ? message.fromUserId : sender.name).append(": ").append(message.content).append('\n');
        }
        return record.toString().trim();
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
