package ih;

import com.ten.cyzj.R;

/** The app chooser dialog's layout. */
public class LayoutRes2 {
    public static final int layout_intent_chooser = R.layout.layout_intent_chooser;
}
