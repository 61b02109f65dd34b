package res;

import com.ten.cyzj.R;

/**
 * Colours of the base screens.
 */
public class ColorResources {
    public static final int fc6 = R.color.fc6;
}
