/*
 * Republishes two colour resource ids from R as public constants, each under its R field's name.
 */
package app.res;

import com.ten.cyzj.R;

public final class MeetingColorRes {
    public static final int fcu3_70 = R.color.fcu3_70;
    public static final int fcu4_95 = R.color.fcu4_95;
}
