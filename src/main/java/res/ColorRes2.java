package res;

import com.ten.cyzj.R;

/**
 * Colours of the file manager's screens.
 */
public final class ColorRes2 {
    public static final int bg2 = R.color.bg2;
    public static final int selector_btn_send_color = R.color.selector_btn_send_color;
}
