package res;

import com.ten.cyzj.R;

public class ResLayout {
    public static final int portal_fra_vs_console = R.layout.portal_fra_vs_console;
}
