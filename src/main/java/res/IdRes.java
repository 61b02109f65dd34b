/*
 * Constants that copy view ids from com.ten.cyzj.R under the same names, so screens and row
 * binders can refer to them through this class. Each field is a plain copy taken when the class
 * loads, with no logic of its own.
 */
package res;

import com.ten.cyzj.R;

/**
 * View ids of the file manager's screens and rows.
 */
public final class IdRes {
    public static final int tvName = R.id.tvName;
    public static final int tvInfo = R.id.tvInfo;
    public static final int ivCheck = R.id.ivCheck;
    /**
     * Fields that share a prefix are kept together, so a new id belongs next to its group.
     */
    public static final int fe_path = R.id.fe_path;
    public static final int fe_empty = R.id.fe_empty;
    public static final int fe_list = R.id.fe_list;
    public static final int fe_send = R.id.fe_send;
    public static final int ivIcon = R.id.ivIcon;
    public static final int fs_list = R.id.fs_list;
    public static final int fs_empty = R.id.fs_empty;
    public static final int fs_delete = R.id.fs_delete;
    public static final int sm_sort = R.id.sm_sort;
    public static final int sm_cache_size = R.id.sm_cache_size;
    public static final int sm_clear_cache = R.id.sm_clear_cache;
    public static final int sm_download_size = R.id.sm_download_size;
    public static final int sm_edit = R.id.sm_edit;
    public static final int sm_list = R.id.sm_list;
    public static final int sm_edit_bar = R.id.sm_edit_bar;
    public static final int sm_select_all = R.id.sm_select_all;
    public static final int sm_delete = R.id.sm_delete;
    /**
     * These four use underscore names, unlike the camel-case ids at the top. Each field keeps the
     * exact name of its R.id entry, so renaming the view id in its layout means renaming it here
     * too.
     */
    public static final int tv_title = R.id.tv_title;
    public static final int iv_icon = R.id.iv_icon;
    public static final int iv_select = R.id.iv_select;
    public static final int divider = R.id.divider;
}
