package caremode;

import com.ten.cyzj.R;

/**
 * Layouts of the care mode screens.
 */
public class LayoutIds {
    public static final int care_act_demo = R.layout.care_act_demo;
}
