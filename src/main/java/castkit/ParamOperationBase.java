/*
 * Dimension resource ids, each constant holding the R.dimen id of the same name.
 */
package castkit;

import com.ten.cyzj.R;

public final class ParamOperationBase {
    public static final int cast_dp_0 = R.dimen.cast_dp_0;
    public static final int common_dp_divider = R.dimen.common_dp_divider;
    public static final int v10_spacing_dz4 = R.dimen.v10_spacing_dz4;
}
