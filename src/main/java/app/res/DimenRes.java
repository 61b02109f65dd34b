/*
 * Exposes one generated meeting dimension resource id as a constant of this class.
 */
package app.res;

import com.ten.cyzj.R;

public final class DimenRes {
    public static final int meeting_common_toast_margin_bottom = R.dimen.meeting_common_toast_margin_bottom;
}
