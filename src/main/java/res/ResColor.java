/*
 * Colour resource ids copied from R under their exact names, for code that sets colours through
 * this class. Each field is a direct copy with no fallback, so a removed colour shows up as a
 * compile error here.
 */
package res;

import com.ten.cyzj.R;

/**
 * Colour ids of the attendance pages.
 */
public class ResColor {
    public static final int sa_bg_gray = R.color.sa_bg_gray;
    public static final int fc18 = R.color.fc18;
    public static final int fc2 = R.color.fc2;
    /**
     * Holds the same R.color.fc6 value as ColorResources.fc6, so the two are interchangeable.
     */
    public static final int fc6 = R.color.fc6;
    public static final int fc7 = R.color.fc7;
    public static final int sa_common_mask_bg = R.color.sa_common_mask_bg;
    public static final int sa_status_fc18_blue = R.color.sa_status_fc18_blue;
    public static final int sa_status_fc7_green = R.color.sa_status_fc7_green;
    public static final int transparent = R.color.transparent;
    public static final int fc16 = R.color.fc16;
    public static final int fc17 = R.color.fc17;
    public static final int fc18_10 = R.color.fc18_10;
    public static final int sa_common_bg = R.color.sa_common_bg;
    public static final int sa_status_fc16_purple = R.color.sa_status_fc16_purple;
}
