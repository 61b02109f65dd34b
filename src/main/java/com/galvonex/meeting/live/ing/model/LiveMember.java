package com.galvonex.meeting.live.ing.model;

import com.dornemex.eas.eclite.model.PersonDetail;

/**
 * A member of a live room: their person id and their person record.
 */
public class LiveMember {

    private final String userId;
    private final PersonDetail personDetail;

    public LiveMember(String userId, PersonDetail personDetail) {
        this.userId = userId;
        this.personDetail = personDetail;
    }

    public String getUserId() {
        return userId;
    }

    public PersonDetail getPersonDetail() {
        return personDetail;
    }

    /** Two records of the same person id are the same member. */
    @Override
    public boolean equals(Object o) {
        return o instanceof LiveMember && userId.equals(((LiveMember) o).userId);
    }

    @Override
    public int hashCode() {
        return userId.hashCode();
    }

    @Override
    public String toString() {
        return "LiveMember{" + userId + "|" + personDetail.name + "}";
    }
}
