package res;

import com.ten.cyzj.R;

/**
 * View ids of the file manager's screens and rows.
 */
public final class IdRes {
    public static final int tvName = R.id.tvName;
    public static final int tvInfo = R.id.tvInfo;
    public static final int ivCheck = R.id.ivCheck;
    public static final int fe_path = R.id.fe_path;
    public static final int fe_empty = R.id.fe_empty;
    public static final int fe_list = R.id.fe_list;
    public static final int fe_send = R.id.fe_send;
    public static final int fs_list = R.id.fs_list;
    public static final int fs_empty = R.id.fs_empty;
    public static final int fs_delete = R.id.fs_delete;
}
