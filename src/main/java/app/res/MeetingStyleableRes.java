/*
 * Mirrors one styleable set from R: the array lists its attribute ids, and each int constant gives
 * one attribute's index into that array.
 */
package app.res;

import com.ten.cyzj.R;

public final class MeetingStyleableRes {
    public static final int[] PhoneIconView = R.styleable.PhoneIconView;
    /**
     * These indexes are read against a TypedArray obtained with the PhoneIconView array.
     */
    public static final int PhoneIconView_piv_background = R.styleable.PhoneIconView_piv_background;
    public static final int PhoneIconView_piv_icon = R.styleable.PhoneIconView_piv_icon;
    public static final int PhoneIconView_piv_text = R.styleable.PhoneIconView_piv_text;
}
