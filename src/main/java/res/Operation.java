package res;

import com.ten.cyzj.R;

/**
 * View ids shared by the base screens, and the clock-in feedback sound.
 */
public class Operation {
    public static final int titlebar = R.id.titlebar;
    public static final int calypso = R.raw.calypso;
}
