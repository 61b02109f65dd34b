package text;

import android.content.Context;

/**
 * Text as a list shows it: a missing text shows as empty.
 */
public class TextFormatter {
    public static CharSequence format(Context context, String text) {
        return text == null ? "" : text;
    }
}
