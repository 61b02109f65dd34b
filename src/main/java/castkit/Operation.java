/*
 * Holds selector_nav_btn_close, the R.drawable id of the same name.
 */
package castkit;

import com.ten.cyzj.R;

public final class Operation {
    public static final int selector_nav_btn_close = R.drawable.selector_nav_btn_close;
}
