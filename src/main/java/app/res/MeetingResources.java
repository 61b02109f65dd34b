/*
 * Republishes one string resource id from R as a public constant under its R name.
 */
package app.res;

import com.ten.cyzj.R;

public final class MeetingResources {
    public static final int meeting_common_toast_ing = R.string.meeting_common_toast_ing;
}
