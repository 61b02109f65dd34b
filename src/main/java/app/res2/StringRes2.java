/*
 * Seven string resource ids copied from R under their R names; a caller passes one to getString or
 * a text view's setText.
 */
package app.res2;

import com.ten.cyzj.R;

/**
 * Strings of the base screens and common dialogs.
 */
public class StringRes2 {
    public static final int nav_back = R.string.nav_back;
    public static final int tip_no_storage_perm = R.string.tip_no_storage_perm;
    /**
     * The btn_dialog_* pair and the corefoundation_dialog_* pair point at separate R entries, so
     * editing one string's text leaves the other unchanged.
     */
    public static final int btn_dialog_cancel = R.string.btn_dialog_cancel;
    public static final int btn_dialog_ok = R.string.btn_dialog_ok;
    public static final int corefoundation_dialog_cancel = R.string.corefoundation_dialog_cancel;
    public static final int corefoundation_dialog_sure = R.string.corefoundation_dialog_sure;
    public static final int ext_271 = R.string.ext_271;
}
