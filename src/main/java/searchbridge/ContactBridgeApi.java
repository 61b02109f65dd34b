/*
 * Declares the host services the search module calls to open apps, read and save images, load
 * persons and groups, return a search result and pick people. Most calls answer at once. Picking a
 * group member gives no return value, and picking a person answers later through its callback.
 */
package searchbridge;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.search.entity.SearchInfo;

import java.util.List;

import searchcache.CacheInterface;

/**
 * Contact, search, image and picker services the search module asks of the host; the Application
 * registers bridge.ContactBridge for them in ContactBridgeRegistry.
 */
public interface ContactBridgeApi {
    void openApp(Context context, String appId, String token, String from);

    void saveImage(Context context, Bitmap bitmap, String desPath);

    PersonDetail getPersonDetail(String personId);

    void returnSearchResult(Activity activity, SearchInfo info);

    List<PersonDetail> loadPersons(String groupId);

    void scanCode(Activity activity, String result);

    void pickGroupMember(Activity activity, String groupId);

    /**
     * Takes a file path and answers with an int, not with image data.
     */
    int getImageDegree(String path);

    Group getGroup(String groupId);

    CacheInterface getCache();

    PersonDetail getSinglePerson(Group group);

    int getImageOrientation(String path, boolean dip);

    /**
     * The chosen person comes back later through the callback, not as a return value.
     */
    void pickPerson(Context context, String from, PersonSelectCallback callback);

    interface PersonSelectCallback {
        void onSelected(PersonDetail personDetail);
    }
}
