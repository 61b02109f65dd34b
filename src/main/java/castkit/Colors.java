/*
 * Colour resource ids under castkit, each constant holding the R.color id of the same name.
 */
package castkit;

import com.ten.cyzj.R;

public final class Colors {
    public static final int cast_4598f0 = R.color.cast_4598f0;
    public static final int cast_eeeff5 = R.color.cast_eeeff5;
    public static final int cast_f6f7f8 = R.color.cast_f6f7f8;
    public static final int fc7 = R.color.fc7;
}
