package persons;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;

/**
 * People of chat groups.
 */
public class PersonHelper {

    /**
     * The other person of a one-to-one chat (its one participant), or null when unknown.
     */
    public static PersonDetail getSinglePerson(Group group) {
        if (group == null || group.paticipantIds == null || group.paticipantIds.isEmpty()) {
            return null;
        }
        return Cache.getPersonDetail(group.paticipantIds.get(0));
    }
}
