/*
 * Copies seventeen string ids from R into public constants, each under its R field's name; all but
 * the first carry the m_appcenter_ prefix. A caller passes one to getString or a text view's
 * setText.
 */
package appcenter;

import com.ten.cyzj.R;

/**
 * The app centre's strings.
 */
public class AppCenterStringRes {
    /**
     * The same R entry that StringRes2.btn_dialog_cancel holds, so both constants have one value
     * and show the same text.
     */
    public static final int btn_dialog_cancel = R.string.btn_dialog_cancel;
    public static final int m_appcenter_custom = R.string.m_appcenter_custom;
    public static final int m_appcenter_custom_hide_hint = R.string.m_appcenter_custom_hide_hint;
    public static final int m_appcenter_custom_show_hint = R.string.m_appcenter_custom_show_hint;
    public static final int m_appcenter_dont_remind = R.string.m_appcenter_dont_remind;
    public static final int m_appcenter_edit_leave = R.string.m_appcenter_edit_leave;
    public static final int m_appcenter_edit_not_saved = R.string.m_appcenter_edit_not_saved;
    public static final int m_appcenter_edit_not_saved_content = R.string.m_appcenter_edit_not_saved_content;
    public static final int m_appcenter_edit_not_support = R.string.m_appcenter_edit_not_support;
    public static final int m_appcenter_edit_only_support = R.string.m_appcenter_edit_only_support;
    public static final int m_appcenter_edit_save_success_content = R.string.m_appcenter_edit_save_success_content;
    public static final int m_appcenter_edit_save_success_title = R.string.m_appcenter_edit_save_success_title;
    public static final int m_appcenter_edit_support_desktop = R.string.m_appcenter_edit_support_desktop;
    public static final int m_appcenter_edit_support_mobile = R.string.m_appcenter_edit_support_mobile;
    public static final int m_appcenter_edit_support_support_web = R.string.m_appcenter_edit_support_support_web;
    public static final int m_appcenter_i_know = R.string.m_appcenter_i_know;
    public static final int m_appcenter_save = R.string.m_appcenter_save;
}
