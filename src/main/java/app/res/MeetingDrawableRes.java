/*
 * Republishes one drawable id from R as a public constant under the same name.
 */
package app.res;

import com.ten.cyzj.R;

public final class MeetingDrawableRes {
    public static final int common_img_people = R.drawable.common_img_people;
}
