package res;

import com.ten.cyzj.R;

public class ResLayout {
    public static final int portal_fra_vs_console = R.layout.portal_fra_vs_console;
    public static final int act_upload_offline = R.layout.act_upload_offline;
    public static final int layout_comm_toast = R.layout.layout_comm_toast;
    public static final int sa_dialog_clock_upload = R.layout.sa_dialog_clock_upload;
    public static final int sa_item_offline_rescue = R.layout.sa_item_offline_rescue;
}
