/*
 * Mirrors string resource ids from the generated R class under unchanged names, so the
 * file-handling code reads them through this class instead of R directly.
 */
package ih;

import com.ten.cyzj.R;

/** The file opening's strings. */
public class StringRes2 {
    /**
     * Each constant is bound to its R.string field, so renaming or deleting that string resource
     * stops this class compiling until the matching line changes too.
     */
    public static final int fm_file_not_exist = R.string.fm_file_not_exist;
    public static final int fm_open_file_error = R.string.fm_open_file_error;
    public static final int fm_file_open_unsupported = R.string.fm_file_open_unsupported;
    public static final int fm_file_share_unsupported = R.string.fm_file_share_unsupported;
    public static final int fm_file_preview_unsupported = R.string.fm_file_preview_unsupported;
    public static final int fm_file_need_clear_default = R.string.fm_file_need_clear_default;
    public static final int fm_tip = R.string.fm_tip;
    public static final int common_util_permission_confirm = R.string.common_util_permission_confirm;
    public static final int fm_choose_open = R.string.fm_choose_open;
    public static final int fm_share = R.string.fm_share;
    public static final int fm_phone_remain_sort_format = R.string.fm_phone_remain_sort_format;
    public static final int fm_other_sort_format = R.string.fm_other_sort_format;
    public static final int fm_yzj_sort_format = R.string.fm_yzj_sort_format;
}
