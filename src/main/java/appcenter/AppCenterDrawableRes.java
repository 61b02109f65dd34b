/*
 * Republishes three drawable ids from R as public constants under their R names.
 */
package appcenter;

import com.ten.cyzj.R;

/**
 * The app centre's pictures.
 */
public class AppCenterDrawableRes {
    public static final int app_img_app_normal = R.drawable.app_img_app_normal;
    public static final int vector_app_hide = R.drawable.vector_app_hide;
    public static final int vector_app_show = R.drawable.vector_app_show;
}
