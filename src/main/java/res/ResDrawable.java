/*
 * Drawable resource ids copied from R under their exact names. Each field is a direct copy with no
 * lookup or fallback, so a drawable that is removed or renamed breaks compilation here rather than
 * at run time.
 */
package res;

import com.ten.cyzj.R;

/**
 * Drawable ids of the attendance pages.
 */
public class ResDrawable {
    /**
     * Callers choose among these ids themselves; this class only names them and maps no state to
     * any picture.
     */
    public static final int ic_attend_suc_big = R.drawable.ic_attend_suc_big;
    public static final int ic_attend_alert_big = R.drawable.ic_attend_alert_big;
    public static final int ic_attend_suc_small = R.drawable.ic_attend_suc_small;
    public static final int ic_mask_photo_offline = R.drawable.ic_mask_photo_offline;
    public static final int ic_mask_photo_inner = R.drawable.ic_mask_photo_inner;
    public static final int ic_mask_photo_outside = R.drawable.ic_mask_photo_outside;
    public static final int ic_attend_add_photo = R.drawable.ic_attend_add_photo;
    /**
     * The ic_empty_ ids are kept together. Adding one needs its drawable file in place first, or
     * the R field does not exist.
     */
    public static final int ic_empty_free = R.drawable.ic_empty_free;
    public static final int ic_empty_no_group = R.drawable.ic_empty_no_group;
    public static final int ic_empty_no_network = R.drawable.ic_empty_no_network;
    public static final int ic_empty_no_shift = R.drawable.ic_empty_no_shift;
    public static final int ic_empty_rest = R.drawable.ic_empty_rest;
    public static final int ic_mask_convert = R.drawable.ic_mask_convert;
    public static final int ic_network_failed_shift = R.drawable.ic_network_failed_shift;
    public static final int ic_tip_error = R.drawable.ic_tip_error;
    public static final int ic_tip_location = R.drawable.ic_tip_location;
    public static final int ic_tip_relocation = R.drawable.ic_tip_relocation;
    public static final int ic_tip_wifi_normal = R.drawable.ic_tip_wifi_normal;
}
