/*
 * Layout resource ids copied from R under their exact names. Callers inflate them by these
 * constants instead of referring to R directly.
 */
package res;

import com.ten.cyzj.R;

/**
 * Each field keeps its R.layout entry's name, so searching for a layout name finds both its XML
 * and its use here.
 */
public class ResLayout {
    public static final int portal_fra_vs_console = R.layout.portal_fra_vs_console;
    public static final int act_upload_offline = R.layout.act_upload_offline;
    public static final int layout_comm_toast = R.layout.layout_comm_toast;
    public static final int sa_dialog_clock_upload = R.layout.sa_dialog_clock_upload;
    public static final int sa_item_offline_rescue = R.layout.sa_item_offline_rescue;
    public static final int act_attend_select_location = R.layout.act_attend_select_location;
    public static final int act_sa_photo_filter = R.layout.act_sa_photo_filter;
    public static final int act_smart_attend_home = R.layout.act_smart_attend_home;
    public static final int act_submit_attend_form = R.layout.act_submit_attend_form;
    public static final int item_clock_comm = R.layout.item_clock_comm;
    public static final int item_clock_empty = R.layout.item_clock_empty;
    public static final int item_clock_inner_free = R.layout.item_clock_inner_free;
    public static final int item_clock_outside_free = R.layout.item_clock_outside_free;
    public static final int sa_dialog_clock_success = R.layout.sa_dialog_clock_success;
    public static final int sa_item_photo = R.layout.sa_item_photo;
}
