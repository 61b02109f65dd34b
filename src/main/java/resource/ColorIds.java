package resource;

import com.ten.cyzj.R;

/**
 * Colours of the crop screen.
 */
public class ColorIds {
    public static final int black = R.color.black;
}
