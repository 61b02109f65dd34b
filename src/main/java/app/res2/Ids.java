/*
 * Copies six view ids from R into public constants, each equal to the R field of the same name, so
 * callers can look up dialog views without naming R.
 */
package app.res2;

import com.ten.cyzj.R;

/**
 * View ids of the common dialog layouts.
 */
public class Ids {
    public static final int corefoundation_dialog_title = R.id.corefoundation_dialog_title;
    public static final int corefoundation_dialog_tip = R.id.corefoundation_dialog_tip;
    public static final int corefoundation_dialog_vs = R.id.corefoundation_dialog_vs;
    public static final int corefoundation_dialog_sure = R.id.corefoundation_dialog_sure;
    public static final int corefoundation_dialog_left = R.id.corefoundation_dialog_left;
    public static final int corefoundation_dialog_right = R.id.corefoundation_dialog_right;
}
