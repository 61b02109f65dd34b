/*
 * Drawable resource ids named cast_help_01 to cast_help_04, each holding the R.drawable id of the
 * same name.
 */
package castkit;

import com.ten.cyzj.R;

public final class Images {
    public static final int cast_help_01 = R.drawable.cast_help_01;
    public static final int cast_help_02 = R.drawable.cast_help_02;
    public static final int cast_help_03 = R.drawable.cast_help_03;
    public static final int cast_help_04 = R.drawable.cast_help_04;
}
