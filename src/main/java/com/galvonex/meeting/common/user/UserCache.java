/*
 * Turns the persons that PersonCache loads asynchronously into LiveMember objects, which member
 * stores by user id so that a later lookup for the same id hands back the stored object; clear
 * empties that store and releases the PersonCache.
 */
package com.galvonex.meeting.common.user;

import com.galvonex.meeting.live.ing.model.LiveMember;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.live.LivePerson;
import app.meeting.PersonCache;

/**
 * The live room's members by user id, their persons looked up through the meeting's PersonCache;
 * answers on the main thread, the same member each time for one id.
 */
public class UserCache {

    public interface UserCallback {
        void onUser(LiveMember member);
    }

    public interface UsersCallback {
        void onMissingIds(List<String> missingIds);

        void onUsers(List<LiveMember> users);
    }

    private final PersonCache personCache = new PersonCache();
    private final Map<String, LiveMember> members = new HashMap<>();

    public void fetchUser(final String uid, final UserCallback callback) {
        personCache.getPersonAsync(uid, new PersonCache.PersonCallback() {
            @Override
            public void onPersonLoaded(LivePerson person) {
                callback.onUser(member(uid, person));
            }
        });
    }

    public void fetchUsers(final List<String> ids, final UsersCallback callback) {
        personCache.getPersonsAsync(ids, new PersonCache.PersonsCallback() {
            @Override
            public void onPersonsLoaded(List<LivePerson> persons) {
                List<LiveMember> users = new ArrayList<>();
                // Starts from every requested id and strikes out each id a loaded person answers
                // for; remove takes only the first match, so an id asked twice and loaded once
                // stays listed once.
                List<String> missing = new ArrayList<>(ids);
                for (LivePerson person : persons) {
                    // The person's live id is used when present, else the id in its person detail.
                    String id = person.getLiveId() != null ? person.getLiveId() : person.getPersonDetail().id;
                    users.add(member(id, person));
                    missing.remove(id);
                }
                callback.onMissingIds(missing);
                callback.onUsers(users);
            }
        });
    }

    private LiveMember member(String uid, LivePerson person) {
        LiveMember member = members.get(uid);
        if (member == null) {
            // The first person seen for an id fixes the member's detail; later persons for that id
            // do not replace it.
            member = new LiveMember(uid, person.getPersonDetail());
            members.put(uid, member);
        }
        return member;
    }

    public void clear() {
        members.clear();
        personCache.release();
    }
}
