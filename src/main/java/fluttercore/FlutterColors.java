package fluttercore;

import com.ten.cyzj.R;

/** Colour ids that the Flutter screens' settings give: the theme colour and the clear one. */
public class FlutterColors {
    public static final int fc18 = R.color.fc18;
    public static final int transparent = R.color.transparent;
}
