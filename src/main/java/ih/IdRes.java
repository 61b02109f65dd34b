/*
 * Re-exports view ids from the generated R class as constants under the same names, so the chooser
 * code reads them here. Each holds the identical int.
 */
package ih;

import com.ten.cyzj.R;

/** The views of the app chooser dialog. */
public class IdRes {
    public static final int tvTitle = R.id.tvTitle;
    public static final int tvSetDefault = R.id.tvSetDefault;
    public static final int tvOnlyOnce = R.id.tvOnlyOnce;
    public static final int saMaxRecycleView = R.id.saMaxRecycleView;
    public static final int ll_detail = R.id.ll_detail;
    public static final int ll_simple = R.id.ll_simple;
    public static final int tv_yzj_sort = R.id.tv_yzj_sort;
    public static final int tv_other_sort = R.id.tv_other_sort;
    public static final int tv_phone_sort = R.id.tv_phone_sort;
}
