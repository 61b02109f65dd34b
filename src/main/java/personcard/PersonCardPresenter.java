/*
 * Shows a dialog on the attached activity with the person's name as title and job title,
 * department and default phone as lines, leaving out the empty ones.
 */
package personcard;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.PersonDetail;

/**
 * A person's card over the chat: name, job, department and phone.
 */
public class PersonCardPresenter {
    private Activity activity;

    /**
     * Must run before show, which builds its dialog on this activity.
     */
    public void attach(Activity activity) {
        this.activity = activity;
    }

    public void show(PersonDetail person) {
        StringBuilder text = new StringBuilder();
        for (String line : new String[]{person.jobTitle, person.department, person.defaultPhone}) {
            if (!TextUtils.isEmpty(line)) {
                text.append(line).append('\n');
            }
        }
        // trim drops the last newline; with all three fields empty the message is empty.
        new AlertDialog.Builder(activity).setTitle(person.name).setMessage(text.toString().trim()).show();
    }
}
