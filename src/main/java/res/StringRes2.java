/*
 * String resource ids copied from R under the same names. IdRes also has a field named fe_send,
 * but that one holds an R.id value while this one holds an R.string value, so the two are not
 * interchangeable.
 */
package res;

import com.ten.cyzj.R;

/**
 * Texts of the file manager's screens.
 */
public final class StringRes2 {
    /**
     * Values are fixed when the class loads; renaming a string entry means renaming the field here
     * as well.
     */
    public static final int fe_title = R.string.fe_title;
    public static final int fe_send = R.string.fe_send;
    public static final int fe_folder_count = R.string.fe_folder_count;
    public static final int fe_file_amount_over_limit = R.string.fe_file_amount_over_limit;
    public static final int fe_file_length_over_limit = R.string.fe_file_length_over_limit;
    public static final int fm_download_file_manage = R.string.fm_download_file_manage;
    public static final int fm_select_all = R.string.fm_select_all;
    public static final int fm_title_storage = R.string.fm_title_storage;
    public static final int fm_edit = R.string.fm_edit;
    public static final int fm_done = R.string.fm_done;
}
