package res;

import com.ten.cyzj.R;

/**
 * Colour ids of the attendance pages.
 */
public class ResColor {
    public static final int sa_bg_gray = R.color.sa_bg_gray;
}
