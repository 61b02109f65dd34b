/*
 * Copies sixteen view ids from R into public constants, each under its R field's name, so
 * app-centre code can find its views without naming R. The five with the app_center_list_item_
 * prefix share a naming scheme; the rest carry no common prefix. Renaming a view id in a layout
 * means renaming the matching constant here.
 */
package appcenter;

import com.ten.cyzj.R;

/**
 * The app centre's views.
 */
public class AppCenterIdRes {
    public static final int app_center_list_item_iv_more = R.id.app_center_list_item_iv_more;
    public static final int app_center_list_item_logo = R.id.app_center_list_item_logo;
    public static final int app_center_list_item_tv_detail = R.id.app_center_list_item_tv_detail;
    public static final int app_center_list_item_tv_name = R.id.app_center_list_item_tv_name;
    public static final int app_center_list_item_tv_open = R.id.app_center_list_item_tv_open;
    public static final int fl_show_control = R.id.fl_show_control;
    public static final int iv_app_logo = R.id.iv_app_logo;
    public static final int iv_hide_mask = R.id.iv_hide_mask;
    public static final int iv_show_control = R.id.iv_show_control;
    public static final int ll_app_tv_content = R.id.ll_app_tv_content;
    public static final int rv_app_list = R.id.rv_app_list;
    public static final int rv_category_list = R.id.rv_category_list;
    public static final int tv_app_name = R.id.tv_app_name;
    public static final int tv_app_support = R.id.tv_app_support;
    public static final int tv_category = R.id.tv_category;
    public static final int view_divide = R.id.view_divide;
}
