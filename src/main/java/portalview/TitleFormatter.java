package portalview;

import android.content.Context;

/**
 * The portal title as the title bar shows it: at most 10 characters, then an ellipsis.
 */
public class TitleFormatter {
    public static CharSequence format(Context context, String title) {
        if (title == null) {
            return "";
        }
        return title.length() > 10 ? title.substring(0, 10) + "…" : title;
    }
}
