/*
 * Holds one drawable resource id from the app's R class, under the same name.
 */
package meetingres;

import com.ten.cyzj.R;

public final class Drawables {
    public static final int meeting_rect_avatar = R.drawable.meeting_rect_avatar;
}
