/*
 * Layout ids copied from R under the same names, for the screens and list rows that inflate them.
 * The values are fixed when the class loads.
 */
package res;

import com.ten.cyzj.R;

/**
 * Layouts of the file manager's screens and rows.
 */
public final class LayoutRes2 {
    /**
     * Renaming a layout file renames its R.layout field, and this line then stops compiling until
     * it is updated.
     */
    public static final int act_file_explorer = R.layout.act_file_explorer;
    public static final int item_file_explorer = R.layout.item_file_explorer;
    public static final int item_file_open_chooser = R.layout.item_file_open_chooser;
    public static final int act_file_store = R.layout.act_file_store;
    public static final int act_storage_manage = R.layout.act_storage_manage;
    public static final int item_open_mode_select = R.layout.item_open_mode_select;
}
