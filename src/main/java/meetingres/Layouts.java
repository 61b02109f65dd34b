/*
 * Two layout resource ids from the app's R class, under the same names.
 */
package meetingres;

import com.ten.cyzj.R;

public final class Layouts {
    public static final int meeting_item_linked = R.layout.meeting_item_linked;
    public static final int meeting_item_main_guest = R.layout.meeting_item_main_guest;
}
