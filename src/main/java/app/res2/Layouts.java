/*
 * Holds three layout resource ids from R, each equal to the R field of the same name; a caller
 * inflates one by passing the id to a layout inflater.
 */
package app.res2;

import com.ten.cyzj.R;

/**
 * The common dialog layouts.
 */
public class Layouts {
    public static final int corefoundation_dialog = R.layout.corefoundation_dialog;
    public static final int corefoundation_dialog_select_single = R.layout.corefoundation_dialog_select_single;
    public static final int corefoundation_dialog_select_double = R.layout.corefoundation_dialog_select_double;
}
