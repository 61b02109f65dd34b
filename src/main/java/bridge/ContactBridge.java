/*
 * Implements the search module's ContactBridgeApi, mostly by forwarding each call to host-side
 * helpers: caches for people and groups, message storage for group members, image utilities, the
 * scan handler and person pickers. A pick made through pickGroupMember comes back as a
 * PersonSelectedEvent on the EventDispatcher, while pickPerson reports through the caller's own
 * callback. The only state held is the search cache.
 */
package bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import common.ImageSaver;

import com.melvenix.android.dao.XTMessageDataHelper;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.galvonex.scan.ScanSuccessUtil;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.forwardingselect.SearchForwardingSelectActivity;
import com.galvonex.utils.PersonPicker;
import com.galvonex.web.ui.LightAppUIHelper;
import com.galvonex.framework.router.Router2;
import app.bridge2.BaseCallback;
import events.EventDispatcher;
import searchevents.PersonSelectedEvent;
import persons.PersonHelper;
import searchcache.CacheInterface;
import searchcache.DefaultCache;
import searchbridge.ContactBridgeApi;

import java.util.List;

public class ContactBridge implements ContactBridgeApi {
    /**
     * Created up front and re-created by getCache if it is ever null, so getCache never returns
     * null.
     */
    private CacheInterface cache = new DefaultCache();

    @Override
    public void openApp(Context context, String appId, String token, String from) {
        LightAppUIHelper.goToApp(context, appId, token, from);
    }

    @Override
    public void saveImage(Context context, Bitmap bitmap, String desPath) {
        ImageSaver.saveBitmap(context, bitmap, desPath);
    }

    @Override
    public PersonDetail getPersonDetail(String personId) {
        return Cache.getPersonDetail(personId);
    }

    @Override
    public void returnSearchResult(Activity activity, SearchInfo info) {
        // Only a SearchForwardingSelectActivity can take the result; for any other activity the
        // info is dropped without effect.
        if (activity instanceof SearchForwardingSelectActivity) {
            final Intent intent = new Intent();
            intent.putExtra("search_info", info);
            final SearchForwardingSelectActivity searchActivity = (SearchForwardingSelectActivity) activity;
            // The result is set on the activity before handleSelectResult runs, and both use the
            // same intent, which carries the info under "search_info".
            searchActivity.setResult(Activity.RESULT_OK, intent);
            searchActivity.handleSelectResult(intent);
        }
    }

    @Override
    public List<PersonDetail> loadPersons(String groupId) {
        return XTMessageDataHelper.queryPersonsByGroupId(groupId);
    }

    @Override
    public void scanCode(Activity activity, String result) {
        new ScanSuccessUtil(activity).handleResult(result);
    }

    @Override
    public void pickGroupMember(Activity activity, String groupId) {
        final Bundle bundle = new Bundle();
        bundle.putString("groupId", groupId);
        // The group id goes to the routed picker under "groupId", and the picked group and person
        // arrive later in the callback below.
        Router2.open(activity, "cloudhub://group_person_one/select/data/back")
                .setParams(bundle)
                .setCallback(new BaseCallback<Pair<Group, PersonDetail>>() {
                    @Override
                    public void onResult(boolean success, Pair<Group, PersonDetail> result) {
                        // A failed or empty pick posts no event.
                        if (!success || result == null) {
                            return;
                        }
                        // When the picked group is external and the picked person is the current
                        // user, the user's external id is posted; in every other case the picked
                        // person's own id is used.
                        String personId = result.first != null && result.first.isExtGroup() && TextUtils.equals(Me.get().id, result.second.id) ? Me.get().getExtId() : result.second.id;
                        EventDispatcher.getDefault().post(new PersonSelectedEvent(result.second.name, personId));
                    }

                    // Picker errors are ignored, so no event is posted for them.
                    @Override
                    public void onError(Object error) {
                    }
                });
    }

    @Override
    public int getImageDegree(String path) {
        return ImageUitls.getImageDegree(path, false);
    }

    @Override
    public Group getGroup(String groupId) {
        return Cache.getGroup(groupId);
    }

    @Override
    public CacheInterface getCache() {
        if (cache == null) {
            cache = new DefaultCache();
        }
        return cache;
    }

    @Override
    public PersonDetail getSinglePerson(Group group) {
        return PersonHelper.getSinglePerson(group);
    }

    @Override
    public int getImageOrientation(String path, boolean dip) {
        return ImageUitls.getImageOrientation(path, false, false, dip);
    }

    /**
     * The callback fires only on a selection, and cancelling the picker reports nothing to the
     * caller.
     */
    @Override
    public void pickPerson(Context context,String from, PersonSelectCallback callback) {
        new PersonPicker(context, from, null, new PersonPicker.Listener() {
            @Override
            public void onSelected(PersonDetail personDetail, String desc) {
                callback.onSelected(personDetail);
            }

            @Override
            public void onCancel(PersonDetail personDetail) {
                // ignore
            }
        }).show();
    }
}
