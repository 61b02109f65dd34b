/*
 * One dimension resource id copied from R under the same name.
 */
package res;

import com.ten.cyzj.R;

public final class MeetingDimenRes {
    public static final int meeting_common_toast_margin_bottom_phone = R.dimen.meeting_common_toast_margin_bottom_phone;
}
