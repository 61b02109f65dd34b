package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The people and groups the app has loaded, by id, for the screens that show them; null for one
 * not loaded.
 */
public class Cache {
    private static final Map<String, PersonDetail> PERSONS = new ConcurrentHashMap<>();
    private static final Map<String, Group> GROUPS = new ConcurrentHashMap<>();

    public static PersonDetail getPersonDetail(String personId) {
        return personId == null ? null : PERSONS.get(personId);
    }

    public static Group getGroup(String groupId) {
        return groupId == null ? null : GROUPS.get(groupId);
    }
}
