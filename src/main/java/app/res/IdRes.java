/*
 * Copies view ids from the generated R class into constants, so code can reach the meeting toast's
 * text view and the large meeting dialog's content, buttons and ring views through this class.
 */
package app.res;

import com.ten.cyzj.R;

public final class IdRes {
    public static final int meeting_toast_tv = R.id.meeting_toast_tv;
    public static final int mydialog_metting_large_content = R.id.mydialog_metting_large_content;
    public static final int mydialog_metting_large_btn_left = R.id.mydialog_metting_large_btn_left;
    public static final int mydialog_metting_large_btn_right = R.id.mydialog_metting_large_btn_right;
    public static final int mydialog_metting_large_iv_ring = R.id.mydialog_metting_large_iv_ring;
    public static final int mydialog_metting_large_ll_ring = R.id.mydialog_metting_large_ll_ring;
}
