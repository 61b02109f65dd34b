/*
 * Pairs a live id with a person's detail. Instances are compared and hashed by live id alone, so
 * two instances with the same live id but different details count as the same person in sets, maps
 * and list lookups.
 */
package app.live;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.PersonDetail;

public class LivePerson {
    private String liveId;
    private PersonDetail personDetail;
    private String extraValue;

    public LivePerson(String liveId, PersonDetail personDetail){
        this.liveId = liveId;
        this.personDetail = personDetail;
    }

    public String getLiveId() {
        return liveId;
    }

    public PersonDetail getPersonDetail() {
        return personDetail;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof LivePerson){
            LivePerson person = (LivePerson) obj;
            // TextUtils.equals also treats two null live ids as equal.
            return TextUtils.equals(person.getLiveId(),this.liveId);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return liveId.hashCode();
    }

    @Override
    public String toString() {
        // extraValue appears only here in the shown code.
        return "LivePerson{" +
                "liveId='" + liveId + '\'' +
                ", personDetail=" + personDetail +
                ", extraValue='" + extraValue + '\'' +
                '}';
    }
}
