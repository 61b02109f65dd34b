/*
 * Two drawable ids copied from R under their own names. A class with this simple name also exists
 * in package rk, so imports must name the package.
 */
package res;

import com.ten.cyzj.R;

/**
 * Drawables of the base screens.
 */
public class ParamOperationBase {
    public static final int selector_nav_btn_back_dark = R.drawable.selector_nav_btn_back_dark;
    public static final int shadow_left = R.drawable.shadow_left;
}
