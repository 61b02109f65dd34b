package res;

import com.ten.cyzj.R;

public class ResId {
    public static final int portal_fra_vs_console_fl = R.id.portal_fra_vs_console_fl;
    public static final int tvRescueTip = R.id.tvRescueTip;
    public static final int iv_back = R.id.iv_back;
    public static final int recordRV = R.id.recordRV;
    public static final int bottomBar = R.id.bottomBar;
    public static final int tvUploadTip = R.id.tvUploadTip;
    public static final int btnUpload = R.id.btnUpload;
    public static final int llUploadAll = R.id.llUploadAll;
    public static final int rootLayout = R.id.rootLayout;
    public static final int tvToast = R.id.tvToast;
    public static final int ivToast = R.id.ivToast;
    public static final int tvDialogTitle = R.id.tvDialogTitle;
    public static final int tvDialogContent = R.id.tvDialogContent;
    public static final int ivDialogIcon = R.id.ivDialogIcon;
    public static final int btnDialogConfirm = R.id.btnDialogConfirm;
    public static final int tvClockTime = R.id.tvClockTime;
    public static final int tvRemark = R.id.tvRemark;
    public static final int tvUploadStatus = R.id.tvUploadStatus;
    public static final int ivPhoto = R.id.ivPhoto;
    public static final int btnDelete = R.id.btnDelete;
}
