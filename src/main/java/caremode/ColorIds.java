package caremode;

import com.ten.cyzj.R;

/**
 * Colours of the care mode screens.
 */
public class ColorIds {
    public static final int bg1 = R.color.bg1;
}
