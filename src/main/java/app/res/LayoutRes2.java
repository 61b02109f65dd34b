/*
 * Exposes the meeting calling, phone icon, toast and large dialog layouts as constants copied from
 * the generated R class.
 */
package app.res;

import com.ten.cyzj.R;

public final class LayoutRes2 {
    public static final int meeting_vs_calling = R.layout.meeting_vs_calling;
    public static final int meeting_ly_phone_icon = R.layout.meeting_ly_phone_icon;
    public static final int meeting_toast = R.layout.meeting_toast;
    public static final int mydialog_meeting_large = R.layout.mydialog_meeting_large;
}
