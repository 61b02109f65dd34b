package ih;

import com.ten.cyzj.R;

/** The file dialogs' colours. */
public class ColorRes2 {
    public static final int transparent = R.color.transparent;
}
