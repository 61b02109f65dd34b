package sj;

import android.content.Context;
import android.widget.Toast;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.ten.cyzj.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The limit of a person selection (a negative maximum is none): each test answers true, and says
 * so, where the pick would go over it.
 */
public class ContactSelectionHelper {
    private static final ContactSelectionHelper INSTANCE = new ContactSelectionHelper();

    public static ContactSelectionHelper instance() {
        return INSTANCE;
    }

    /** Whether adding all of the people to those selected would go over the maximum. */
    public boolean canSelectAll(Context context, int max, List<PersonDetail> selected, List<PersonDetail> persons) {
        Set<PersonDetail> all = new HashSet<>(selected);
        all.addAll(persons);
        return over(context, max, all.size());
    }

    /** Whether one more person would go over the maximum. */
    public boolean canSelect(Context context, int max, List<PersonDetail> selected) {
        return over(context, max, selected.size() + 1);
    }

    private static boolean over(Context context, int max, int count) {
        if (max < 0 || count <= max) {
            return false;
        }
        Toast.makeText(context, context.getString(R.string.contact_select_max, max), Toast.LENGTH_SHORT).show();
        return true;
    }
}
