/*
 * Republishes five layout ids from R as public constants under their R names; a caller inflates
 * one by passing the id to a layout inflater.
 */
package appcenter;

import com.ten.cyzj.R;

/**
 * The app centre's layouts.
 */
public class AppCenterLayoutRes {
    public static final int m_appcenter_act_appcenter_edit = R.layout.m_appcenter_act_appcenter_edit;
    public static final int m_appcenter_app_category_item = R.layout.m_appcenter_app_category_item;
    public static final int m_appcenter_app_sort_item = R.layout.m_appcenter_app_sort_item;
    public static final int m_appcenter_item_app_list = R.layout.m_appcenter_item_app_list;
    public static final int m_appcenter_layout_edit_hint = R.layout.m_appcenter_layout_edit_hint;
}
