package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import com.galvonex.utils.StoragePaths;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.dao.XTMessageDataHelper;

/**
 * The people and groups the app has loaded, by id, for the screens that show them; null for one
 * not loaded.
 */
public class Cache {
    private static final Map<String, PersonDetail> PERSONS = new ConcurrentHashMap<>();
    private static final Map<String, Group> GROUPS = new ConcurrentHashMap<>();
    private static final Map<String, String> MSG_LAST_UPDATE_TIMES = new ConcurrentHashMap<>();
    private static volatile String captureName;

    public static PersonDetail getPersonDetail(String personId) {
        return personId == null ? null : PERSONS.get(personId);
    }

    public static void putPersonDetail(PersonDetail person) {
        PERSONS.put(person.id, person);
    }

    /** The loaded person, else the one kept on the device (which the cache then holds); null for neither. */
    public static PersonDetail loadPersonDetail(String personId) {
        PersonDetail person = getPersonDetail(personId);
        if (person == null && personId != null && !personId.isEmpty()) {
            person = PersonDao.getInstance().queryPerson(personId, personId.endsWith("_ext"));
            if (person != null) {
                putPersonDetail(person);
            }
        }
        return person;
    }

    /** The time of the latest message of the session's cache ("" when none is kept). */
    public static String getMsgLastUpdateTime(String sessionId) {
        return MSG_LAST_UPDATE_TIMES.getOrDefault(String.valueOf(sessionId), "");
    }

    public static void putGroup(Group group) {
        GROUPS.put(group.groupId, group);
    }

    /** The public accounts kept on the device whose chats are folded ({@code fold} 1) or not (0). */
    public static List<PersonDetail> getPublicAccounts(int fold) {
        List<PersonDetail> accounts = new ArrayList<>();
        for (PersonDetail person : PersonDao.getInstance().queryByCondition("id LIKE ? OR id LIKE ?", "XT-%", "EXT_%")) {
            if (person.isPublicAccount() && person.fold == fold) {
                accounts.add(person);
            }
        }
        return accounts;
    }

    /** The group as last loaded, else as the device keeps it (then it is loaded), else null. */
    public static Group getGroup(String groupId) {
        if (groupId == null) {
            return null;
        }
        Group group = GROUPS.get(groupId);
        if (group == null) {
            group = XTMessageDataHelper.queryGroup(groupId, null, true);
            if (group != null) {
                GROUPS.put(groupId, group);
            }
        }
        return group;
    }

    /** The name of the photo being taken, kept until its result comes back. */
    public static void saveCaptureName(String name) {
        captureName = name;
    }

    public static String getCaptureName() {
        return captureName;
    }

    /** Where a picture that was cut out goes. */
    public static String getClipImagePath() {
        return StoragePaths.getImageCacheDir() + "clip.jpg";
    }

    public static void removeGroup(String groupId) {
        GROUPS.remove(groupId);
    }

    /** The id of the one-to-one chat with the person, loaded or kept on the device; null where there is none. */
    public static String getGroupIdByUserId(String userId) {
        Group group = getGroupByPersonId(userId);
        return group == null ? XTMessageDataHelper.findGroupIdByPersonId(userId) : group.groupId;
    }

    /** The loaded one-to-one chat (type 1) with the person; null where there is none. */
    public static Group getGroupByPersonId(String personId) {
        for (Group group : GROUPS.values()) {
            if (group.groupType == 1 && group.paticipantIds != null && group.paticipantIds.contains(personId)) {
                return group;
            }
        }
        return null;
    }
}
