package person;

import com.dornemex.eas.eclite.model.PersonDetail;

/**
 * Loading a person's detail: the callback gets the person, or null and the error.
 */
public class PersonDetailLoader {

    public interface PersonDetailCallback {
        void onResult(PersonDetail detail, String errorMessage);
    }
}
