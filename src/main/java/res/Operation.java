package res;

import com.ten.cyzj.R;

/**
 * View ids shared by the base screens.
 */
public class Operation {
    public static final int titlebar = R.id.titlebar;
}
